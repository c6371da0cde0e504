/*
 * Shows one business's details, deals, impressions and paged reviews from a DetailInfo passed in
 * the "detailinfo" extra, and routes each action on the page to another screen or a request.
 * initAllMembers sets up the title bar and the review list. initHeaderViews then inflates the
 * header into that list, and bindDetailData fills it; the same bind runs again when the comment or
 * reply screen returns a fresh DetailInfo. page and reviewList hold the paging state, and both
 * grow as load-more responses arrive in onRequestSucess. The collect toggle and the call button
 * change state that onBackPressed sends back to the caller.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.ConvenienceCommentListAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.belnevio.tatacommunity.utils.view.CheckableImageButton;
import com.belnevio.tatacommunity.utils.view.ImpressionView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.BusinessListInfo;
import unnamed.CommonResponse;
import unnamed.DebugLog;
import unnamed.DetailInfo;
import unnamed.ImageUtils2;
import unnamed.RequestFactory;
import unnamed.StringUtils2;

public class ConvenientDetailInfoActivity extends RequestActivity{
	/**
	 * className serves only as the log tag in the reply branch of onClick.
	 */
	private final String className = ConvenientDetailInfoActivity.class.getSimpleName();
	//滑动键顶部控件引用
	private View detailHeader;
	private XListView commentList;
	private ConvenienceCommentListAdapter commentListAdapter;
	private TextView titleText;
	private ImageButton backButton;
	private ImageButton shareButton;
	/**商户数据，从上一个Activity传递来得*/
	private DetailInfo detailInfo;
	/**
	 * The same impression list that was bound is kept here so it can be passed on to the comment
	 * screen.
	 */
	private List<DetailInfo.Appraise> appraises;
	private boolean fromCollection; //是否来自收藏，用于界面恢复刷新的判断
	/**
	 * business is the company taken from detailInfo; it is replaced whenever detailInfo is, and
	 * the call button raises its callSum locally.
	 */
	private BusinessListInfo.BusinessInfo business;
	/**切换是否收藏的View*/
	private CheckableImageButton collectButton;
	/**商户ID*/
	private String businessId;
	//商户点评列表的当前页码
	private int page = 1;
	private final String defaultType = "1";
	/**
	 * reviewList is the single list the comment adapter holds; paging appends to it and
	 * bindDetailData resets it.
	 */
	private List<DetailInfo.ReviewItem> reviewList = new ArrayList<DetailInfo.ReviewItem>();
	/**
	 * commentRequestCode and replyRequestCode tell the two returning screens apart in
	 * onActivityResult.
	 */
	private final int commentRequestCode = 1, replyRequestCode = 2, initialType = 1;
	/**DetailHeader中控件*/
	private ImageView photoView,reviewSourceIcon;
	private ImpressionView impressionView;
	private TextView nameView, addressView,commentCountView, 
		openTimeView,openScopeView, reviewSourceView,distanceView;
	private ImageButton callButton;
	
	private RatingBar ratingBar;
	private Button editButton;
	
	/**
	 * 优惠部分:包含所有团购和优惠券
	 */
	private LinearLayout favorableEntire,favorableGroup;
	private View impressionContainer;

	@Override
	public int getContentViewId() {
		return R.layout.activity_covenience_detail;
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("商户详情");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("商户详情");
		MobclickAgent.onPause(this);
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		titleText = (TextView) findViewById(R.id.title_text);
		backButton = (ImageButton) findViewById(R.id.btn_title_left);
		backButton.setOnClickListener(this);
		titleText.setText(getString(R.string.detailinfo));
		collectButton = (CheckableImageButton) findViewById(R.id.img_right);
		collectButton.setImageResource(R.drawable.selector_collection);
		collectButton.setVisibility(View.VISIBLE);
		
		shareButton = (ImageButton) findViewById(R.id.img_share);
		shareButton.setVisibility(View.VISIBLE);
		shareButton.setOnClickListener(this);
		fromCollection = getIntent().getBooleanExtra("from_collection", false);
		commentList = (XListView) findViewById(R.id.list_comment);
		commentList.setPullRefreshEnable(false);
		commentList.setPullLoadEnable(false);
		// Pull-to-refresh stays off; updatePaging later turns load-more on only while more pages
		// exist.
		commentList.setXListViewListener(new XListView.IXListViewListener() {

			@Override
			public void onRefresh() {
			}

			@Override
			public void onLoadMore() {
				// Requests the page after the last loaded one, e.g. page 2 loads page 3; page
				// itself changes only when the response reaches updatePaging.
				int pagesize = page+1; //当前页数value
				loadComments(pagesize);
			}
		});
		// detailInfo has to be present here, because initHeaderViews reads its company right away.
		detailInfo = (DetailInfo) getIntent().getSerializableExtra("detailinfo");
		// The header is inflated without a parent because it is added to commentList as a list
		// header, not to the activity layout.
		detailHeader = ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.layout_convenience_detail, null, false);
		//DetailHeader中数据绑定到控件上
		initHeaderViews();
	}

	/**
	 * 初始化detailHeader中的控件
	 */
	private void initHeaderViews() {
		// With no company, the header is never built or attached and no listeners are set; only a
		// toast appears.
		business = detailInfo.getCommpany();
		if(business == null)
			Toast.makeText(this, R.string.query_no_data, Toast.LENGTH_SHORT).show();
		else {
			photoView = (ImageView)detailHeader.findViewById(R.id.img_photo);
			detailHeader.findViewById(R.id.rl_business_photos).setOnClickListener(this);
			reviewSourceView = (TextView) detailHeader.findViewById(R.id.tv_dazhong);
			reviewSourceIcon = (ImageView) detailHeader.findViewById(R.id.iv_dazhong);
			nameView = (TextView)detailHeader.findViewById(R.id.tv_name);
			ratingBar = (RatingBar) detailHeader.findViewById(R.id.ratingbar);
			commentCountView = (TextView)detailHeader.findViewById(R.id.tv_comment_count);
			detailHeader.findViewById(R.id.rl_business_address).setOnClickListener(this);
			addressView = (TextView)detailHeader.findViewById(R.id.tv_bussiness_address);
			distanceView = (TextView)detailHeader.findViewById(R.id.tv_distance);
			openTimeView = (TextView)detailHeader.findViewById(R.id.tv_open_time);
			openScopeView = (TextView)detailHeader.findViewById(R.id.tv_open_scope_name);
			editButton = (Button)detailHeader.findViewById(R.id.btn_edit);
			impressionContainer = detailHeader.findViewById(R.id.ll_impress);
			impressionView = (ImpressionView) detailHeader.findViewById(R.id.ll_impression);
			// These three buttons are looked up in the activity layout, not in the header.
			findViewById(R.id.ll_comments_btn).setOnClickListener(this);
			findViewById(R.id.ll_upload_btn).setOnClickListener(this);
			findViewById(R.id.ll_error_btn).setOnClickListener(this);
			callButton = (ImageButton) detailHeader.findViewById(R.id.imgbtn_call);
			
			collectButton.setOnClickListener(this);
			
			// The header is added before bindDetailData calls setAdapter, the order ListView
			// requires on older platform versions.
			commentList.addHeaderView(detailHeader);
			//团购部分
			favorableEntire = (LinearLayout)detailHeader.findViewById(R.id.layout_entire_group_favorable);
			favorableGroup = (LinearLayout)detailHeader.findViewById(R.id.ll_group_favorable);
			updatePaging(detailInfo.getPage(), detailInfo.getTotal());
			bindDetailData();
		}
	}
	
	/**
	 * Stores the current page and turns load-more on only while total is larger, so total works as
	 * a page count: page 1 of 3 enables it, page 3 of 3 disables it.
	 */
	private void updatePaging(int page, int total) {
		this.page = page;
		if (total > this.page) {
			commentList.setPullLoadEnable(true);
		} else {
			commentList.setPullLoadEnable(false);
		}
	}
	

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * DetailData绑定到xml上
	 */
	private void bindDetailData() {
		// Runs at start and again after the comment or reply screen returns, each time from the
		// current detailInfo and business.
		businessId = business.getbId();
		String userId = AppUtils.getUserIdOrEmpty(this);
		// The edit button works only for the user who created the business; an empty user id hides
		// it.
		if (StringUtils2.isNotEmpty(userId) && business.getCreateUserId().equals(userId)) {
			editButton.setOnClickListener(this);
		} else {
			editButton.setVisibility(View.GONE);
		}
		collectButton.setmChecked(detailInfo.isCollection());
		nameView.setText(business.getbName());
		ratingBar.setRating(business.getScore());
		addressView.setText(business.getAddress());
		// Without a phone number, the call button shows the inactive image and gets no listener,
		// so tapping it starts no call.
		if (StringUtils2.isNotEmpty(business.getPhone())) {
			callButton.setImageResource(R.drawable.phone_pre);
			callButton.setOnClickListener(this);
		} else {
			callButton.setImageResource(R.drawable.phone_s);
		}
		String imageUrl = business.getPictureUrl();
		if (StringUtils2.isNotEmpty(imageUrl)) {
			if (imageUrl.contains("http")) {
				ImageUtils2.displayImageWithStub(photoView, imageUrl,
						R.drawable.pic, true, true);
			} else {
				ImageUtils2.displayImageWithStub(photoView, imageUrl,
						R.drawable.pic, true, true);
			}
		}
		distanceView.setText(business.getDistance());
		openTimeView.setText(business.getBusinessHours());
		openScopeView.setText(business.getBusinessScope());
		List<DetailInfo.DealItem> dealList = detailInfo.getOtoList();
		// The deal section is made visible only when there is at least one deal.
		if (dealList != null && !dealList.isEmpty()) {
			favorableEntire.setVisibility(View.VISIBLE);
			fillFavorableItems(dealList);
		}
		// The count text uses the company's review count and is set only when the detail carries a
		// review list at all.
		if (detailInfo.getReviewList() != null) {
			commentCountView.setText("(" + business.getReviewCount() + "条评论)");
		}
		reviewSourceIcon.setVisibility(View.GONE);
		reviewSourceView.setText("");
		appraises = detailInfo.getAppraiseCount();
		// With no impressions, the whole impression block is hidden.
		if (appraises != null && !appraises.isEmpty()) {
			impressionView.addImpression(appraises);
		} else {
			impressionContainer.setVisibility(View.GONE);
		}
		// reviewList is reset to the list bound here and grows with every page loaded later.
		// A missing review list leaves it empty.
		reviewList.clear();
		if (detailInfo.getReviewList() != null) {
			reviewList.addAll(detailInfo.getReviewList());
		}
		// Paging is reset to the values carried by this detail, matching the freshly reset
		// reviewList.
		updatePaging(detailInfo.getPage(), detailInfo.getTotal());
		if (commentListAdapter == null) {
			commentListAdapter = new ConvenienceCommentListAdapter(this, reviewList);
			commentList.setAdapter(commentListAdapter);
		} else {
			// The adapter holds reviewList itself, so it only needs redrawing.
			commentListAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * Requests the given review page of businessId, reading the user id, IMEI, chosen community
	 * and city fresh on each call; the result comes back through onRequestSucess.
	 */
	private void loadComments(int page) {
		String userId = AppUtils.getUserIdOrEmpty(this);
		String imei = AppUtils.getDeviceImei(this);
		String communityId = AppUtils.getChosenCommunityId(this);
		String cityId = AppUtils.getCityId(this);
		launchRequest(RequestFactory.createBusinessPageRequest(userId, imei, businessId,
				communityId, page, cityId, this));
	}
	
	@Override
	public void onClick(View view) {
		// super.onClick runs first, so the base class sees every click before the cases below.
		super.onClick(view);
		switch (view.getId()) {
		// Id 1 is the id fillFavorableItems gives every deal row, whose tag holds its DealItem.
		// Data type "1" opens the group-deal screen with dealId; any other type opens the coupon
		// screen with couponId.
		case 1:
			/**
			 * tag 标记点击的团购还是优惠券，其中 referId相应记录相应的id～～
			 * */
			DetailInfo.DealItem item = (DetailInfo.DealItem) view.getTag();
			Intent favorable = new Intent();
			favorable.putExtra("businessId", business.getbId());
			if (item.getDataType().equals("1")) {
				favorable.setClass(ConvenientDetailInfoActivity.this, GroudDetailActivity.class);
				favorable.putExtra("dealId", item.getReferId());
			} else {
				favorable.setClass(ConvenientDetailInfoActivity.this, PreferentialDetailActivity.class);
				favorable.putExtra("couponId", item.getReferId());
			}
			startActivity(favorable);
			break;
		case R.id.btn_title_left:
			this.onBackPressed();
			break;
		case R.id.ll_comments_btn:
			Intent comments = new Intent();
			comments.setClass(ConvenientDetailInfoActivity.this, ConvenienceCommentActivity.class);
			if (appraises != null && !appraises.isEmpty()) {
				comments.putExtra("appraises", (Serializable) appraises);
			}
			business = detailInfo.getCommpany();
			if (business != null) {
				comments.putExtra("bid", business.getbId());
			}
			// The comment screen answers under commentRequestCode, and onActivityResult then
			// rebinds the page.
			startActivityForResult(comments, commentRequestCode);
			break;
			
			
		case R.id.ll_upload_btn:
			// Uploading needs a signed-in user; with no user id, the login screen opens instead.
			// The upload screen gets the business id as "bid".
			if("".equals(AppUtils.getUserIdOrEmpty(this))){
				startActivity(new Intent(ConvenientDetailInfoActivity.this,LoginActivity.class));
			}else{
				Intent upload = new Intent();
				upload.setClass(ConvenientDetailInfoActivity.this, ConvenienceUploadPic.class);
				upload.putExtra("bid", detailInfo.getCommpany().getbId());
				startActivity(upload);
			}
			break;
		case R.id.ll_error_btn:
			Intent error = new Intent(ConvenientDetailInfoActivity.this, ConvenienceCommitError.class);
			business = detailInfo.getCommpany();
			if (business != null) {
				error.putExtra("bid", business.getbId());
			}
			startActivity(error);
			break;
		case R.id.img_right: {
			Map<String,String> map = new HashMap<String,String>();
			map.put("type", "收藏商户");
			MobclickAgent.onEvent(this, "click_collect",map);
			// statusEnum is set before the request is launched and cleared in onRequestSucess.
			statusEnum = LoadStatus.COMMIT_FORM_DATA;
			String userId = AppUtils.getUserIdOrEmpty(this);
			if (userId.equals("")) {
				Intent gotoLogin = new Intent(ConvenientDetailInfoActivity.this,
						LoginActivity.class);
				startActivity(gotoLogin);
			} else {
				String imei = AppUtils.getDeviceImei(this);
				// The request asks for the opposite of the button's current state; the button
				// itself flips only after a successful response.
				launchRequest(RequestFactory.createCollectToggleRequest(userId,
						imei, detailInfo.getCommpany().getbId(), "1",
						!collectButton.ismChecked(), this));
			}
			
			break;
		}
		case R.id.img_share: {
			Map<String, String> map = new HashMap<String, String>();
			map.put("type", "商户分享");
			MobclickAgent.onEvent(this, "click_share", map);
			// Sharing uses the business name, so nothing happens when there is no company.
			if (business != null) {
				AppUtils.showShareDialog(this,
						"",
						business
								.getbName(),
						"快来看看，真的很给力",
						"http://203.0.113.10:8090/pmcs/masterController/loadimg.json?path=app_icon.png",
						null, null, false,
						false, false);
			}
		}
			break;
		case R.id.rl_business_photos: {
			if (business != null) {
				String bid = business.getbId();
				if (!StringUtils2.isEmpty(bid)) {
					Intent cIntent = new Intent();
					cIntent.setClass(ConvenientDetailInfoActivity.this, ConvenienceShowPicListActivity.class);
					cIntent.putExtra("bid", bid);
					startActivity(cIntent);
				}
			}
		}
		break;
		case R.id.btn_edit: {
			Intent editIntent = new Intent(ConvenientDetailInfoActivity.this,
					ConvenienceAddBusinessActivity.class);
			editIntent.putExtra("editmode", true);
			editIntent.putExtra("companyinfo", business);
			startActivity(editIntent);
		}
		break;
		case R.id.imgbtn_call: {
			//拨打电话
			AppUtils.callPhoneWithRecord(this, business.getPhone(),
					business.getbId());
			// Counts one more call locally and sets needRefresh, so onBackPressed returns the
			// updated business with RESULT_OK.
			setNeedRefresh(true);
			business.setCallSum(business.getCallSum() + 1);
		}
		break;
		case R.id.rl_business_address: {
			Intent mapIntent = new Intent();
			mapIntent.setClass(ConvenientDetailInfoActivity.this,
					ShowAddressMapActivity.class);
			mapIntent
					.putExtra("longitude", detailInfo.getCommpany().getLongitude());
			mapIntent
					.putExtra("latitude", detailInfo.getCommpany().getLatitude());
			mapIntent.putExtra("bname", detailInfo.getCommpany().getbName());
			mapIntent.putExtra("address", detailInfo.getCommpany().getAddress());
			startActivity(mapIntent);
		}
		break;
		case R.id.img_reply: {
			Intent it = new Intent();
			it.setClass(ConvenientDetailInfoActivity.this, ReplyActivity.class);
				// The reply icon carries its ReviewItem as the view tag; a missing tag is logged
				// and the click ends there.
				DetailInfo.ReviewItem reviewInfo = (DetailInfo.ReviewItem) view
						.getTag();
			if (reviewInfo == null) {
				DebugLog.logError(className, "reviewInfo is null");
				break;
			}
			it.putExtra("bid", reviewInfo.getbId());
			it.putExtra("reviewType", "2");
			String reviewUserId = reviewInfo.getReviewUserId();
			// An empty review user id is sent as "-1" in quoteUserId.
			it.putExtra("quoteUserId", StringUtils2.isEmpty(reviewUserId) ? "-1"
					: reviewUserId);
			startActivityForResult(it, replyRequestCode);
		}
		default:
			break;
		}
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		// statusEnum is cleared for every response, whatever its type.
		statusEnum = null;
		// This branch reads a CommonResponse and flips the collect button only when the code is
		// "0000".
		if (request.getRequestType() == 1007) {
			String str;
			// The label is chosen before the flip. A checked button means the request removed the
			// favorite, so the cancel text is used and the button then becomes unchecked.
			if (collectButton.ismChecked()) {
				str = getString(R.string.cancle);
			} else {
				str = getString(R.string.collection);
			}
			CommonResponse result = (CommonResponse) resultData
					.getSerializable("data");
			String resultCode = result.getResultCode();
			if (resultCode.equals("0000")) {
				Toast.makeText(this, str + getString(R.string.success),
						Toast.LENGTH_SHORT).show();
				collectButton.setmChecked(!collectButton.ismChecked());
			} else {
				Toast.makeText(this, str + getString(R.string.failure),
						Toast.LENGTH_SHORT).show();
			}
		}
		if (request.getRequestType() == 1004) {
			// The page's reviews are appended to reviewList and the adapter gets the grown list; a
			// null page shows a toast and leaves paging as it was.
			DetailInfo pageInfo = (DetailInfo)resultData.getSerializable("data");
			if (pageInfo == null) {
				Toast.makeText(this, R.string.query_no_data, Toast.LENGTH_SHORT).show();
			} else {
				List<DetailInfo.ReviewItem> newList = pageInfo.getReviewList();
				if (commentListAdapter != null) {
					reviewList.addAll(newList); 
						commentListAdapter.setItems(reviewList);
				}
				// updatePaging takes the page number returned, so the next load-more asks for the
				// page after it.
				updatePaging(pageInfo.getPage(),pageInfo.getTotal());
			}
		}
	}
	
	/**
	 * 填充套餐和优惠券
	 */
	
	private void fillFavorableItems(List<DetailInfo.DealItem> dealList) {
		// Old rows are removed first so that a rebind does not show each deal twice.
		favorableGroup.removeAllViews();
		for (DetailInfo.DealItem item : dealList) {
			View favorableItem = View.inflate(this, R.layout.list_item_convenience_tuan_you, null); 
			ImageView iv = (ImageView)favorableItem.findViewById(R.id.icon_business_icon);
			TextView tv_title = (TextView)favorableItem.findViewById(R.id.tv_name);
			// Data types "1" and "2" get their own icons; any other type keeps the icon from the
			// layout.
			if (item.getDataType().equals("1")) {
				iv.setImageResource(R.drawable.btn_tuan);
			} else if (item.getDataType().equals("2")) {
				iv.setImageResource(R.drawable.btn_quan);
			}
			tv_title.setText(item.getTitle());
			// Every row shares id 1 so onClick sends them all to one case, and the tag tells them
			// apart.
			favorableItem.setId(1);
			favorableItem.setOnClickListener(this);
			favorableItem.setTag(item);
			favorableGroup.addView(favorableItem);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Both returning screens are handled the same way: their DetailInfo replaces the current
		// one, and when a company is present the page is marked for refresh and rebound.
		if (resultCode == RESULT_OK) {
			if (requestCode == commentRequestCode) {
				detailInfo = (DetailInfo) data.getSerializableExtra("detailinfo");
				business = detailInfo.getCommpany();
				if (business == null) {
					Toast.makeText(this, R.string.query_no_data, Toast.LENGTH_SHORT).show();
				} else {
					setNeedRefresh(true);
					bindDetailData();
				}

			} else if (requestCode == replyRequestCode) {
				detailInfo = (DetailInfo) data.getSerializableExtra("detailinfo");
				business = detailInfo.getCommpany();
				if (business == null) {
					Toast.makeText(this, R.string.query_no_data, Toast.LENGTH_SHORT).show();
				} else {
					setNeedRefresh(true);
					bindDetailData();
				}
			}
		}
	}
	
	/**
	 * 详情页面数据回传修改标志～~
	 * */
	private boolean needRefresh;
	
	/**
	 * needRefresh is set by the call button and by the returning screens; onBackPressed reads it
	 * to decide whether to return RESULT_OK.
	 */
	public void setNeedRefresh(boolean needRefresh) {
		this.needRefresh = needRefresh;
	}

	@Override
	public void onBackPressed() {
		// The result carries the current business under "data". RESULT_OK is set when a business
		// opened from the collection is no longer collected, or when needRefresh is set; otherwise
		// no result is set here.
		Intent temp = new Intent();
		temp.putExtra("data", business);
		if (fromCollection && !collectButton.ismChecked())
			this.setResult(RESULT_OK, temp);
	    if(needRefresh)
	    	this.setResult(RESULT_OK, temp);
		super.onBackPressed();
	}
}
