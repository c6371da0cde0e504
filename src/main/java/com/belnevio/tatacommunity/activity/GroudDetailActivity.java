/*
 * Shows one group-buy deal. The initial request fetches the deal, and showDetail fills the page,
 * wires the buttons and records where the buy row sits. Once the page scrolls past that row, a
 * copy of the buy row is added as a separate window through WindowManager. That window is removed
 * when scrolling back, or when the activity stops or is destroyed. Collect and buy clicks send
 * data requests, and a collect reply flips the stored collectState and heart icon only when the
 * server answers "1". floatView and floatParams are static, so every instance shares one overlay
 * view and one set of window parameters.
 */
package com.belnevio.tatacommunity.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.MyScrollView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.DealInfo;
import unnamed.ImageLoader2;
import unnamed.RequestFactory;

/**
 * 团购详情
 */
public class GroudDetailActivity extends RequestActivity implements MyScrollView.OnScrollListener {
	String businessId;
	String dealId;
	/**
	 * Set by showDetail. While it is null onClick ignores all clicks; showFloat and the collect
	 * reply also read it.
	 */
	DealInfo dealInfo;
	Button collectButton;
	
	private MyScrollView scrollView;
	private RelativeLayout buyLayout;
	
	/**
	 * The buy row's size and offsets, read once in captureLayout when showDetail runs and never
	 * refreshed. onScroll and floatParams use them.
	 */
	private int buyLayoutHeight;
	private int buyLayoutTop;
	private int scrollViewTop;
	private int screenWidth;
	
	private WindowManager windowManager;
	/**
	 * Null means no overlay is attached. hideFloat sets it back to null, so the next showFloat
	 * inflates a fresh view.
	 */
	private static View floatView;
	/**
	 * Built on the first showFloat only, so its width, height and y come from whichever instance
	 * showed the overlay first.
	 */
	private static WindowManager.LayoutParams floatParams;
	private TextView telText;
	LinearLayout allImages = null;//详情介绍图
	
	/**
	 * Guards showDetailImages so the detail images load on the first tap only.
	 */
	private boolean imagesShown = false;
	/**
	 * True while the overlay is attached; hideFloat clears it.
	 */
	boolean floatShown = false;
	
	@Override
	public void onDestroy() {
		// Removes the overlay window before the activity goes, since it was added to the
		// WindowManager rather than to the activity's layout.
		hideFloat();
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one given to onPageEnd so the two calls pair up.
		MobclickAgent.onPageStart("团购列表");
	    MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("团购列表");
		MobclickAgent.onPause(this);
	}

	
	@Override
	public int getContentViewId() {
		return R.layout.groud_detail_layout;
	}
	
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		businessId=getIntent().getStringExtra("businessId");
		dealId=getIntent().getStringExtra("dealId");
		windowManager=(WindowManager)getSystemService(Context.WINDOW_SERVICE);
		// Used as the overlay's width.
		screenWidth=windowManager.getDefaultDisplay().getWidth();
	}
	
	@Override
	public Request getInitialRequest() {
       // The request is launched here directly. The user id is concatenated to a string, so a null
       // id is sent as "null".
       Request request = RequestFactory.createGroupOrderRequest(businessId,dealId,""+AppUtils.getUserId(this));
       launchRequest(request); 
       return super.getInitialRequest();
	}
	
	@Override
       public void onRequestSucess(Request request, Bundle resultData) {
              super.onRequestSucess(request, resultData);
              // The two replies are told apart by which key the result Bundle holds; both carry
              // their payload under "response_grouddetail_info".
              if(resultData.containsKey("response_grouddetail")){//接口请求成功
            	  // This local shadows the field; showDetail copies it into the field.
            	  DealInfo dealInfo=(DealInfo)resultData.getParcelable("response_grouddetail_info");
                  if(dealInfo!=null){
                	  Log.e(TAG, "日期:"+dealInfo.publishDate);
                	  showDetail(dealInfo);
                  }else{
                	  Toast.makeText(GroudDetailActivity.this, "团购详情不存在！", Toast.LENGTH_LONG).show();
                  }
              }else if(resultData.containsKey("response_groudcollection")){
            	  String res=resultData.getString("response_grouddetail_info");
            	  // "1" means the server accepted the toggle, and only then are collectState and
            	  // the heart icon flipped. "0" becomes "1" with top_heart_1; "1" becomes "0" with
            	  // top_heart_2.
            	  if(res.equals("1")){//request status
            		  if(dealInfo.collectState.equals("0")){
                    	  dealInfo.collectState="1";
                      	  collectButton.setBackgroundResource(R.drawable.top_heart_1);
                      	  Toast.makeText(GroudDetailActivity.this, "收藏成功！", Toast.LENGTH_LONG).show();
                    }else{
                  	  	  dealInfo.collectState="0";
                  	  	  collectButton.setBackgroundResource(R.drawable.top_heart_2);
                          Toast.makeText(GroudDetailActivity.this, "取消收藏成功！", Toast.LENGTH_LONG).show();
                    }
            	  }else{
            		  Toast.makeText(GroudDetailActivity.this, "操作失败！", Toast.LENGTH_LONG).show();
            	  }
              }
	}
	//停止
	@Override
	protected void onStop() {
		super.onStop();
		// hideFloat also resets floatShown to false.
		if(floatShown)hideFloat();
		Log.v(TAG, "onStop"+floatShown);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-adds the overlay only if floatShown is still true at this point.
		if(floatShown)showFloat();
		Log.v(TAG, "onRestart"+floatShown);
	}
	
	private void showDetail(DealInfo dealInfo) {
		// Stored first so onClick, showFloat and the collect reply can use the deal.
		this.dealInfo=dealInfo;
		TextView title=(TextView)findViewById(R.id.title_text);
		title.setText(dealInfo.name);
		collectButton=(Button)findViewById(R.id.collection);collectButton.setOnClickListener(this);
		Button fenxiang=(Button)findViewById(R.id.fenxiang);fenxiang.setOnClickListener(this);
		if(dealInfo.collectState.equals("0")){//没有被收藏
			collectButton.setBackgroundResource(R.drawable.top_heart_2);
		}else{
			collectButton.setBackgroundResource(R.drawable.top_heart_1);
		}
		
		ImageView topimage=(ImageView)findViewById(R.id.topimage);
		loadImage(topimage, dealInfo.imageUrl);
		
		TextView text1=(TextView)findViewById(R.id.text1);
		text1.setText("￥"+dealInfo.currentPrice);
		
		TextView text2=(TextView)findViewById(R.id.text2);
		// Adds strike-through to the list price while keeping any paint flags already set.
		text2.setPaintFlags(text2.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		text2.setText("原价"+dealInfo.listPrice);
		
		TextView text3=(TextView)findViewById(R.id.text3);
		// For example, "6.80" for a list price of 100 and a current price of 68.
		text3.setText(discountText(dealInfo.listPrice, dealInfo.currentPrice)+"折");
		
		Button buy=(Button)findViewById(R.id.buybutton);buy.setOnClickListener(this);
		TextView content=(TextView)findViewById(R.id.content);content.setText("["+dealInfo.title+"]"+dealInfo.description);
		TextView enddate=(TextView)findViewById(R.id.enddate);
		enddate.setText(remainingDaysText(dealInfo.publishDate, dealInfo.purchaseDeadline));
		TextView purchaseCount=(TextView)findViewById(R.id.purchaseCount);purchaseCount.setText("已购"+dealInfo.purchaseCount+"人");
		TextView detail=(TextView)findViewById(R.id.detail);detail.setText(dealInfo.details);//请求中的details
		Button imagedetail=(Button)findViewById(R.id.imagedetail);imagedetail.setOnClickListener(this);
		allImages=(LinearLayout)findViewById(R.id.allimages);
		
		TextView buydetail=(TextView)findViewById(R.id.buydetail);
		String ans=dealInfo.specialTips;
		Log.e(TAG, "specialTips:::"+ans);
		ans.replace("\n", "\\n");
		// specialTips is rendered as HTML, so tags in it format the text.
		buydetail.setText(Html.fromHtml(ans));//请求中的specialTips
		
		TextView buttom_name=(TextView)findViewById(R.id.buttom_name);buttom_name.setText(dealInfo.name);
		telText=(TextView)findViewById(R.id.buttom_tel);telText.setText(dealInfo.telephone);
		TextView buttom_address=(TextView)findViewById(R.id.buttom_address);buttom_address.setText(dealInfo.address);
		RelativeLayout phone=(RelativeLayout)findViewById(R.id.telphone);phone.setOnClickListener(this);
		Button buttondetail=(Button)findViewById(R.id.buttondetail);buttondetail.setOnClickListener(this);
		// buyLayout and scrollView must be looked up before captureLayout reads their positions.
		buyLayout=(RelativeLayout)findViewById(R.id.buylayout);
		scrollView=(MyScrollView)findViewById(R.id.myscrollview);
		scrollView.setOnScrollListener(this);
		//捕获layout参数
		captureLayout();
	}
	
	private void captureLayout(){
		// getHeight and getTop return the results of the last layout pass at the moment this runs;
		// the stored values never change afterwards.
		buyLayoutHeight=buyLayout.getHeight();
		buyLayoutTop=buyLayout.getTop();
		scrollViewTop=scrollView.getTop();
	}
	
	@Override
	public void onScroll(int scrollY) {
		// Shows the overlay once the scroll offset reaches the buy row's top: with buyLayoutTop at
		// 400, scrollY 420 shows it and scrollY 380 hides it. The floatView null checks stop
		// repeated scroll events from adding or removing it twice.
		if(scrollY>=buyLayoutTop){
			if(floatView==null){
				Log.e(TAG, "展示");
				showFloat();
			}
		}else if(scrollY<=(buyLayoutTop+buyLayoutHeight)){
			if(floatView!=null){
				Log.e(TAG, "取消");
				hideFloat();
			}
		}
	}
	
	private void showFloat(){
		if(floatView==null){
			floatView=LayoutInflater.from(this).inflate(R.layout.groud_detail_item,null);
			if(floatParams==null){
				floatParams=new WindowManager.LayoutParams();
				// TYPE_PHONE puts the bar in its own window above the activity. The two flags keep
				// it from taking focus and let touches outside it reach the page below.
				floatParams.type=WindowManager.LayoutParams.TYPE_PHONE;
				floatParams.format=PixelFormat.RGBA_8888;
				floatParams.flags=WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
				// Anchored to the top of the screen and placed scrollViewTop pixels down.
				floatParams.gravity=Gravity.TOP;
				floatParams.width=screenWidth;
				floatParams.height=buyLayoutHeight;
				floatParams.x=0;floatParams.y=scrollViewTop;
				Log.e(TAG, "gaogaogaogaogaogao::"+scrollViewTop+"--");
			}
			// The overlay repeats the price, list price and discount of the in-page buy row, and
			// its buy button goes to the same onClick.
			TextView text1=(TextView)floatView.findViewById(R.id.text1);
			text1.setText("￥"+dealInfo.currentPrice);
			TextView text2=(TextView)floatView.findViewById(R.id.text2);
			text2.setText("原价"+dealInfo.listPrice);
			TextView text3=(TextView)floatView.findViewById(R.id.text3);
			text3.setText(discountText(dealInfo.listPrice, dealInfo.currentPrice)+"折");
			Button buy=(Button)floatView.findViewById(R.id.buybutton);
			buy.setOnClickListener(this);
		}
		floatShown=true;
		windowManager.addView(floatView, floatParams);
		Log.e(TAG, "进入"+floatShown);
	}
	
	private void hideFloat(){
		if(floatView!=null){
			// Removes only when a view exists, so a second call does nothing but log.
			windowManager.removeView(floatView);
			floatView=null;
			floatShown=false;
		}
		Log.e(TAG, "退出"+floatShown);
	}
	
	@Override
       public void onLoadingIndicatorShow(LoadStatus action) {
              // Ignores the passed status and always reports GROUDDETAIL.
              super.onLoadingIndicatorShow(LoadStatus.GROUDDETAIL);
	}
	
	private void loadImage(final ImageView imageView,String url){
		ImageLoader2 imageLoader=new ImageLoader2();
		// The loader may return a drawable at once and may also deliver one later through the
		// listener; both paths skip null.
		Drawable drawable = imageLoader.loadImage(url, new ImageLoader2.ImageLoadListener(){
            @Override
            public void onImageLoaded(Drawable imageDrawable, String imageUrl) {
                if (imageDrawable != null) {
                    imageView.setImageDrawable(imageDrawable);
                }
            }
		});
		if (drawable != null){
			imageView.setImageDrawable(drawable);
		}
	}
	

	private String discountText(String listPrice,String currentPrice){
		float lp=Float.parseFloat(listPrice);
		float cp=Float.parseFloat(currentPrice);
		// Equals currentPrice / listPrice × 10. For list 100 and current 68: (1 − 32/100) × 10 =
		// 6.8, formatted "6.80". "#.00" drops the leading zero, so 0.5 becomes ".50", and
		// non-numeric input throws NumberFormatException.
		float discount=((float)1-((lp-cp)/lp))*10;
		String re=""+new DecimalFormat("#.00").format(discount);
		return re;
	}
	
	private String remainingDaysText(String publishDate,String purchaseDeadline){
		String re="";
		Calendar purchaseDeadlineCalendar=parseDate(purchaseDeadline);
		Calendar publishDateCalendar=parseDate(publishDate);
		if(purchaseDeadlineCalendar!=null&&publishDateCalendar!=null){
			// Measures the span between publish date and deadline, not from today. The difference
			// is absolute, so either order works.
			long gap=Math.abs(purchaseDeadlineCalendar.getTimeInMillis()-publishDateCalendar.getTimeInMillis());
			// Integer division counts whole days. A 3-day span is 259,200,000 ms and gives
			// "剩余3天以上", while anything under 86,400,000 ms gives "小于1天". If either date fails to
			// parse, the result is empty.
			if((gap/(1000*60*60*24))<1){
				Log.e(TAG, (gap/(1000*60*60))+"小时");
				re="小于1天";
			}else{
				Log.e(TAG, (gap/(1000*60*60*24))+"天");
				re="剩余"+(gap/(1000*60*60*24))+"天以上";
			}
		}else{
			Log.e(TAG, "时间格式不正确");
		}
		return re;
	}
	
	@Override
	public void onClick(View v) {
		// Ignores every click until the deal has loaded.
		if(dealInfo!=null){
			switch(v.getId()){
				case R.id.buybutton://购买
					Log.e(TAG, "点击购买!");
					// A null id, or one whose string form is empty, counts as not logged in.
					if(AppUtils.getUserId(this)==null||"".equals(""+AppUtils.getUserId(this))){
						Toast.makeText(GroudDetailActivity.this, "请登录！", Toast.LENGTH_LONG).show();
						break;
					}
					// Removes the overlay before leaving for the web page.
					hideFloat();
					// Flag "1" marks the buy action; the page at dealUrl opens without waiting for
					// this request's reply.
					Request request=RequestFactory.createGroupDataRequest(businessId,dealId,""+AppUtils.getUserId(this),dealInfo.dataFrom,"1");
					launchRequest(request);
					
					Intent intent=new Intent(this,WebViewActivity.class);
					intent.putExtra("webview", dealInfo.dealUrl);
					startActivity(intent);
					break;
				case R.id.imagedetail://点击看图文详情
					if(!imagesShown){
						imagesShown=true;
						showDetailImages();
					}
					break;
				case R.id.telphone:
					String phoneNum=telText.getText().toString();
					callPhone(phoneNum);
					Log.e(TAG, "电话号码："+phoneNum);
					break;
				case R.id.buttondetail:
					Intent intent_1=new Intent(this,WebViewActivity.class);
					intent_1.putExtra("webview", dealInfo.webUrl);
					startActivity(intent_1);
					break;
				case R.id.collection:
				{
					if(AppUtils.getUserId(this)==null||"".equals(""+AppUtils.getUserId(this))){
						Toast.makeText(GroudDetailActivity.this, "请登录！", Toast.LENGTH_LONG).show();
						break;
					}
					// Flag "0" asks to collect and "2" to cancel. collectState changes only when
					// the reply arrives in onRequestSucess.
					if(dealInfo.collectState.equals("0")){//没有被收藏
						Map<String,String> map = new HashMap<String,String>();
						map.put("type", "收藏团购");
						MobclickAgent.onEvent(this, "click_collect", map);
						Request request1=RequestFactory.createGroupDataRequest(businessId,dealId,""+AppUtils.getUserId(this),dealInfo.dataFrom,"0");
						launchRequest(request1);
					}else{
						Map<String,String> map = new HashMap<String,String>();
						map.put("type", "取消收藏团购");
						MobclickAgent.onEvent(this, "click_collect", map);
						Request request1=RequestFactory.createGroupDataRequest(businessId,dealId,""+AppUtils.getUserId(this),dealInfo.dataFrom,"2");
						launchRequest(request1);
					}
				}
					break;
				case R.id.fenxiang:
					Map<String,String> map = new HashMap<String,String>();
					map.put("type", "团购分享");
					MobclickAgent.onEvent(this, "click_share", map);
					// Shares the deal title and description together with a fixed app icon image.
					AppUtils.showShareDialog(this, "", dealInfo.title, dealInfo.description, "http://203.0.113.10:8989/pmcs/masterController/loadimg.json?path=app_icon.png", null, null, false, false, false);
					break;
			}
		}
	}
	
	private void showDetailImages(){
		// Only the first three comma-separated URLs are shown, one in each of the three fixed
		// image views; any further ones are ignored.
		String[] detailImagesStr=dealInfo.moreImageUrls.split(",");
		for(int i=0;i<detailImagesStr.length;i++){
			if(i==0){
				ImageView image1=(ImageView)findViewById(R.id.detail_image1);
				image1.setVisibility(View.VISIBLE);
				loadImage(image1, detailImagesStr[i]);
			}else if(i==1){
				ImageView image2=(ImageView)findViewById(R.id.detail_image2);
				image2.setVisibility(View.VISIBLE);
				loadImage(image2, detailImagesStr[i]);
			}else if(i==2){
				ImageView image3=(ImageView)findViewById(R.id.detail_image3);
				image3.setVisibility(View.VISIBLE);
				loadImage(image3, detailImagesStr[i]);
			}
		}
	}
	
	private Calendar parseDate(String dates){
		Log.e(TAG, "dates::"+dates);
		Calendar calendarRes=null;
		// A new formatter is made per call, so the Calendar returned by getCalendar is not shared
		// between calls.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");  
	    try   
	    {  
	    	// Parse failures are caught and leave the result null, which remainingDaysText treats
	    	// as an unreadable date.
	    	formatter.parse(dates);  
	        calendarRes=formatter.getCalendar();
	        Log.e(TAG, "时间"+calendarRes.getTime());
	    } catch (Exception e)   
	    {  
	        e.printStackTrace();
	    }
	    return calendarRes;
	}
	

	private void callPhone(final String phone) {
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle("提示");
		dialog.setMessage("确认拨打" + phone + "电话吗？");
		dialog.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// A blank number shows a toast instead of dialing.
						if (phone.trim().length() == 0) {
							Toast.makeText(GroudDetailActivity.this, "不能输入为空",
									Toast.LENGTH_LONG).show();
						} else {
							// ACTION_CALL dials straight away without the dialer screen and needs
							// the CALL_PHONE permission.
							Intent callIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
							startActivity(callIntent);
						}
					}
				});
		dialog.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});
		dialog.create().show();
	}
}
