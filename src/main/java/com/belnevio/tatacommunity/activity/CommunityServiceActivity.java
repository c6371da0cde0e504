/*
 * Builds the community service screen: a grid of service tiles whose rows are sized from the
 * screen width, each tile opening another screen only after checks on login, the community's bound
 * state, the user's role flags and a support flag from the server. On setup it requests the
 * community head picture and the support flag. On each resume it reloads the role, requests
 * notices when certain role flags are set, sets the red dots from stored flags, and registers a
 * broadcast receiver that onPause unregisters. onRequestSucess shows the picture, stores and
 * counts unread notices into the badge, and records the support flag that the open-door tile
 * reads.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

import unnamed.Announcement;
import unnamed.AppUtils;
import unnamed.DebugLog;
import unnamed.ImageUtils2;
import unnamed.SerializableList;
import unnamed.PropertyNoticeDao;
import unnamed.RequestFactory;

/**
 * 小区服务
 * 
 */
@SuppressLint("CutPasteId")
public class CommunityServiceActivity extends  RequestActivity {
	private TextView titleText;
	private LinearLayout communityLayout;
	private RelativeLayout consultingLayout;
	private RelativeLayout propertyNoticeLayout;
	private RelativeLayout announcementLayout;
	private LinearLayout repairLayout;
	private LinearLayout propertyFeeLayout;
	private LinearLayout repairRecordLayout;
	private LinearLayout complaintLayout;
	private LinearLayout identityLayout;
	private LinearLayout openDoorLayout;
	private LinearLayout workOrderLayout;
	private LinearLayout visitorRecordLayout;
	private LinearLayout meterReadLayout;
	private LinearLayout myWorkOrderLayout;
	private LinearLayout visitorQrLayout;
	private TextView propertyRedPoint;
	private ImageView consultingRedPoint;
	private ImageView announcementRedPoint;
	private ImageView headImage;
	private LinearLayout houseInspectLayout;
	private LinearLayout communityLayoutHeight1;
	private LinearLayout communityLayoutHeight2;
	private LinearLayout communityLayoutHeight3;

	private LinearLayout rentalLayout;//出租代办
	private PropertyNoticeDao announcementDao;
	
	/**
	 * Reassigned by most tile clicks to hold the intent of the screen being started.
	 */
	Intent launchIntent;
	/**
	 * Set at construction to this activity and used as the Context for intents, toasts and
	 * AppUtils lookups.
	 */
	Context context=this;

	/**
	 * Request code for tiles opened with startActivityForResult; it serves both the login screen
	 * and several service screens.
	 */
	private final int requestCodeLogin = 1001;
	/**
	 * Request code used only for the login screen opened from the open-door tile.
	 */
	private final int requestCodeOpenDoor = 1002;
	
    /**
     * Role string reloaded from AppUtils in onResume and at the start of every click. The gates
     * test flags in it by index, and index 6 is tested only when the string is longer than 6
     * characters.
     */
    private String role="";
    
    private TimelyUpdateReceive updateReceiver;
    private Handler updateHandler;
    /**
     * Notices of the current user; replaced by the stored query on each notice reply and counted
     * for the badge.
     */
    private SerializableList<Announcement> announcements = new SerializableList<Announcement>();
    private int unreadCount;
    /**
     * Starts at "1", so the open-door tile shows the not-supported toast until a reply sets this
     * to "0".
     */
    private String supportFlag ="1";// 是否是喵兜小区
    @Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("小区服务");
		((Button)findViewById(R.id.btn_title_right)).setVisibility(View.INVISIBLE);
		communityLayoutHeight1 = (LinearLayout) findViewById(R.id.ll_yzfw);
		communityLayout = (LinearLayout) findViewById(R.id.ll_wygl);
		communityLayoutHeight2 = (LinearLayout) findViewById(R.id.ll_wygl_height);
		communityLayoutHeight3 = (LinearLayout) findViewById(R.id.ll_wygl_height_2);

		DisplayMetrics dm = getResources().getDisplayMetrics();
		// A quarter of the screen width less 2 pixels, used as one row height. On a
		// 1080-pixel-wide screen this is 268, giving the first block 804 pixels (three rows) and
		// each of the other two blocks 268.
		int wValue =  (dm.widthPixels/4)-2;
		
			communityLayoutHeight1.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, wValue * 3));
			communityLayoutHeight2.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, wValue));
			communityLayoutHeight3.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, wValue));
		
		communityLayoutHeight1.invalidate();
		communityLayout.invalidate();
		
		identityLayout = (LinearLayout) findViewById(R.id.ll_yzrz);
		identityLayout.setOnClickListener(this);
		repairLayout = (LinearLayout) findViewById(R.id.ll_wybx);
		repairLayout.setOnClickListener(this);
		repairRecordLayout = (LinearLayout) findViewById(R.id.ll_wdbxjl);
		repairRecordLayout.setOnClickListener(this);
		propertyFeeLayout = (LinearLayout) findViewById(R.id.ll_wdwyf);
		propertyFeeLayout.setOnClickListener(this);
		announcementLayout = (RelativeLayout)findViewById(R.id.rl_xqgg);
		announcementLayout.setOnClickListener(this);
		announcementRedPoint = (ImageView)findViewById(R.id.rl_xqgg_redpoint);
		visitorRecordLayout = (LinearLayout) findViewById(R.id.ll_wyts);
		visitorRecordLayout.setOnClickListener(this);
		visitorQrLayout = (LinearLayout) findViewById(R.id.ll_xjewm);// 扫一扫功能
		visitorQrLayout.setOnClickListener(this);
		meterReadLayout = (LinearLayout) findViewById(R.id.ll_xjls);// 历史记录
		meterReadLayout.setOnClickListener(this);
		myWorkOrderLayout = (LinearLayout) findViewById(R.id.ll_wdgd);
		myWorkOrderLayout.setOnClickListener(this);
		workOrderLayout = (LinearLayout) findViewById(R.id.ll_wygd);
		workOrderLayout.setOnClickListener(this);
		complaintLayout = (LinearLayout) findViewById(R.id.ll_wycb);
		complaintLayout.setOnClickListener(this);
		
		// 入户巡检
		houseInspectLayout = (LinearLayout)findViewById(R.id.houce_inspect_layout_inn);
		houseInspectLayout.setOnClickListener(this);
		
		propertyNoticeLayout = (RelativeLayout) findViewById(R.id.rl_wytongz);
		propertyNoticeLayout.setOnClickListener(this);
		consultingLayout = (RelativeLayout) findViewById(R.id.rl_yzzx);
		consultingLayout.setOnClickListener(this);
		consultingRedPoint = (ImageView)findViewById(R.id.rl_yzzx_redpoint);
		rentalLayout = (LinearLayout)findViewById(R.id.ll_onclick_rental_commissioned);
		rentalLayout.setOnClickListener(this);
		openDoorLayout = (LinearLayout) findViewById(R.id.ll_open_door);
		
		openDoorLayout.setOnClickListener(this);
		
		headImage = (ImageView) findViewById(R.id.iv_community_head);
		
		String communityId = AppUtils.getChosenCommunityId(this);
		String cityId = AppUtils.getCityId(this);
		// The head picture is requested only when both a community id and a city id are stored.
		if(!TextUtils.isEmpty(communityId) && !TextUtils.isEmpty(cityId)){// 获取小区喵头
			launchRequest(RequestFactory.createPropertyPictureRequest(this, communityId,cityId));
		}
		propertyRedPoint = (TextView)findViewById(R.id.tv_wytz_redpoint);
        
		// Sent on every setup with the chosen community id; its reply sets supportFlag.
		launchRequest(RequestFactory.createMiaodouKeyRequest(AppUtils.getChosenCommunityId(this)));
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause for the analytics session.
		MobclickAgent.onResume(this);
		role = AppUtils.getUserRole(this);
		DebugLog.logDebug("role", role);
		// Any of flags 0 to 3, or flag 6 when the role string is long enough, shows the property
		// management block and asks for notices, passing the stored notice create time. Nothing
		// here hides the block again.
		if(AppUtils.isFlagSet(role, 0)||AppUtils.isFlagSet(role,2)||AppUtils.isFlagSet(role,1)||AppUtils.isFlagSet(role,3)||role.length()>6&&AppUtils.isFlagSet(role,6)) {
			communityLayout.setVisibility(View.VISIBLE);
			// 获取消息
			String timeES =AppUtils.getNoticeCreateTime(this);
			launchRequest(RequestFactory.createUserCellTimeRequest(AppUtils.getUserIdOrEmpty(this), AppUtils.getChosenCommunityId(this),timeES));
		}
		// 查看是否有新消息
		if(AppUtils.getConsultingFlag(this)){//获取咨询室红点flag
        	// Dots are reset from the stored flags on every resume. While the screen is in front,
        	// broadcasts can turn them on through updateHandler.
        	consultingRedPoint.setVisibility(View.VISIBLE);
        }else{
        	consultingRedPoint.setVisibility(View.GONE);
        }
		if (AppUtils.isNoticeFlagSet(this)) {//如果有公告
			announcementRedPoint.setVisibility(View.VISIBLE);
		}else{
			announcementRedPoint.setVisibility(View.GONE);
		}
		// Registered on every resume and unregistered in onPause, so each registration is paired
		// with one removal.
		registerUpdateReceiver();
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		
		unregisterUpdateReceiver();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_community_service;
	}

	@Override
	public void onClick(View view) {
        // The role is reread on each click, so the gates use the latest stored value rather than
        // the one read at resume.
        role = AppUtils.getUserRole(this);
        switch (view.getId()) {
		case R.id.ll_yzrz:// 切换小区,认证
			// A user counts as logged out when the id is empty or null; such a user is sent to
			// login with request code 1001 and source communityServ.
			if("".equals(AppUtils.getUserId(context)) || AppUtils.getUserId(context) == null){// 需要登录
				launchIntent = new Intent(context, LoginActivity.class);
				launchIntent.putExtra("Source", "communityServ");
				startActivityForResult(launchIntent, requestCodeLogin);
			}else{
				launchIntent = new Intent(context, IdentityActivity.class);
				startActivityForResult(launchIntent, requestCodeLogin);
			}
			break;
		case R.id.ll_wybx:// 物业报修				
			if("".equals(AppUtils.getUserId(context)) || AppUtils.getUserId(context) == null){// 需要登录
				launchIntent = new Intent(context, LoginActivity.class);
				launchIntent.putExtra("Source", "communityServ");
				startActivityForResult(launchIntent, requestCodeLogin);
			}else{
				// A bound state of "0" blocks repair and repair records with a toast; any other
				// value, null included, lets the user through.
				if ("0".equals(AppUtils.getBoundState(context))) {
					Toast.makeText(context, "您所在的小区物业尚未开通该服务", Toast.LENGTH_SHORT).show();
				}else{
					launchIntent = new Intent(context, RepairTypeActivity.class);					
					startActivityForResult(launchIntent, requestCodeLogin);
				}
			}
			break;
		case R.id.ll_wdbxjl:// 我的报修记录
			if("".equals(AppUtils.getUserId(context)) || AppUtils.getUserId(context) == null){// 需要登录
				launchIntent = new Intent(context, LoginActivity.class);
				launchIntent.putExtra("Source", "communityServ");
				startActivityForResult(launchIntent, requestCodeLogin);
			}else{
				if ("0".equals(AppUtils.getBoundState(context))) {
					Toast.makeText(context, "您所在的小区物业尚未开通该服务", Toast.LENGTH_SHORT).show();
				}else{
					Intent intent = new Intent(context,XListViewActivity.class);
					intent.putExtra("type", "1");
					startActivity(intent);
				}
			}
			break;
		case R.id.ll_wdwyf:// 我的物业费，仅支持业主列表的内容
			// Property fee needs a user id and role flag 5. A logged-in user without flag 5 gets a
			// toast, and only a missing id leads to login.
			if(!TextUtils.isEmpty(AppUtils.getUserId(context))&&AppUtils.isFlagSet(role, 5)) {
				startActivity(new Intent(context, PropertyFeeTypeActivity.class));
			}else {
				if(!TextUtils.isEmpty(AppUtils.getUserId(context))){
					Toast.makeText(context, "请联系物业管理处进行业主认证", Toast.LENGTH_SHORT).show();
				}else{
					launchIntent = new Intent(context, LoginActivity.class);
					launchIntent.putExtra("Source", "communityServ");
					startActivityForResult(launchIntent, requestCodeLogin);
				}
			}
			break;
		case R.id.ll_wyts:// 物业投诉
			if("".equals(AppUtils.getUserId(context))||AppUtils.getUserId(context) == null) {// 需要登录
				launchIntent = new Intent(context, LoginActivity.class);
				launchIntent.putExtra("Source", "communityServ");
				startActivityForResult(launchIntent, requestCodeLogin);
			} else {
				if(AppUtils.isFlagSet(role, 5)) {
					launchIntent = new Intent(context, ComplaintsActivity.class);
					startActivityForResult(launchIntent, requestCodeLogin);
				} else {// 仅支持业主列表的内容
					Toast.makeText(this, "请联系物业管理处进行业主认证", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.rl_xqgg:// 小区公告 --消息中心
			AIClickAgent.onEvent(this, "物业服务-小区公告点击", "2", new HashMap<String, String>());
			launchIntent = new Intent(context, MessageListActivity.class);
			startActivity(launchIntent);
			break;
		case R.id.rl_yzzx:// 业主咨询
			// Consulting checks the bound state before login, the reverse of the repair tiles, so
			// an unbound community shows the toast even to a logged-out user.
			if("0".equals(AppUtils.getBoundState(context))) {
				Toast.makeText(context, "您所在的小区物业尚未开通该服务", Toast.LENGTH_SHORT).show();
			} else {
				if(!TextUtils.isEmpty(AppUtils.getUserId(context))) {
					launchIntent = new Intent(context, ConsultingActivity.class);
					startActivity(launchIntent);
				} else {// 登录
					launchIntent = new Intent(context, LoginActivity.class);
					launchIntent.putExtra("Source", "communityServ");
					startActivityForResult(launchIntent, requestCodeLogin);
				}
			}
			break;
			
		case R.id.ll_onclick_rental_commissioned://出租代办
			if("".equals(AppUtils.getUserId(context)) || AppUtils.getUserId(context) == null) {// 需要登录
				launchIntent = new Intent(context, LoginActivity.class);
				launchIntent.putExtra("Source", "communityServ");
				startActivityForResult(launchIntent, requestCodeLogin);		
			} else{								
				if(AppUtils.isFlagSet(role, 5)) {	
					launchIntent = new Intent(context, RentalCommissionedActivity.class);
					startActivity(launchIntent);		
				} else {// 仅支持业主列表的内容
					Toast.makeText(this, "请联系物业管理处进行业主认证", Toast.LENGTH_SHORT).show();
				}
			}			
			break;

		case R.id.ll_open_door://开门
			if("".equals(AppUtils.getUserId(context))||AppUtils.getUserId(context)==null) {// 需要登录
				launchIntent = new Intent(context, LoginActivity.class);
				// Open door marks its login with source openDoor and its own request code, so its
				// return can be told apart from the other tiles.
				launchIntent.putExtra("Source", "openDoor");
				startActivityForResult(launchIntent, requestCodeOpenDoor);			
			} else {
				// Open door needs the support flag to be "0", and then any of role flags 5, 0, 1,
				// 2 or 3, or flag 6 when present.
				if(supportFlag.equals("0")) {// 喵兜小区
					DebugLog.logVerbose("LoginOfRphoneActivity", "role------>" + role);
					if(AppUtils.isFlagSet(role, 5)||AppUtils.isFlagSet(role,0)||AppUtils.isFlagSet(role, 2)||AppUtils.isFlagSet(role, 1)||AppUtils.isFlagSet(role, 3)||(role.length()>6&&AppUtils.isFlagSet(role,6))) {
						Intent intent = new Intent();
						intent.setClass(this, OpenDoorActivity.class);
						startActivity(intent);
					} else {// 仅支持业主列表的内容
						Toast.makeText(context, "请联系物业管理处进行业主认证", Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(context, "您所在的小区物业尚未开通该服务！", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case R.id.ll_wygd://物业工单
			// This tile and the next three skip the login check and rely on role flags only: 0 for
			// property work orders, 2 for the QR patrol, 2 or 0 for patrol history, and 1 for my
			// work orders.
			if(AppUtils.isFlagSet(role,0)){
				launchIntent = new Intent(context,XListViewActivity.class);
				launchIntent.putExtra("type", "3");
				startActivity(launchIntent);
			}else{
				Toast.makeText(context,"无权限操作",Toast.LENGTH_LONG).show();
			}
			
			break;
		case R.id.ll_xjewm:// 二维码
			if(AppUtils.isFlagSet(role,2)){
				launchIntent=new Intent(context,PatrolActivity.class);
				startActivity(launchIntent);
			}else{
				Toast.makeText(context,"无权限操作",Toast.LENGTH_LONG).show();
			}
			 
			break;
		case R.id.ll_xjls:// 历史
			if(AppUtils.isFlagSet(role,2)||AppUtils.isFlagSet(role, 0)){
				launchIntent=new Intent(context,PatrolInfoListActivity.class);
				startActivity(launchIntent);
			}else{
				Toast.makeText(context,"无权限操作",Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.ll_wdgd://我的工单
			if(AppUtils.isFlagSet(role,1)){		
				launchIntent=new Intent(context,XListViewActivity.class);
				launchIntent.putExtra("type", "2");
				startActivity(launchIntent);
			}else{
				Toast.makeText(context,"无权限操作",Toast.LENGTH_LONG).show();
			}						
			break;
		case R.id.ll_wycb://抄表
			DebugLog.logVerbose("LoginOfRphoneActivity", "role.length-----》"+role.length());
			// Meter reading needs flag 6, and the length check keeps a role string of 6 or fewer
			// characters from being tested at index 6.
			if(role.length()>6&&AppUtils.isFlagSet(role,6)) {
				launchIntent=new Intent(context,MeterReadTaskActivity.class);
				launchIntent.putExtra("type", "2");
				startActivity(launchIntent);
			}else
				Toast.makeText(context,"对不起，您没有抄表权限！",Toast.LENGTH_LONG).show();
			break;
		case R.id.rl_wytongz://物业通知
			// Notices and home inspection share the same gate as the resume check that shows the
			// property block.
			if(AppUtils.isFlagSet(role,0)||AppUtils.isFlagSet(role,2)||AppUtils.isFlagSet(role,1)||AppUtils.isFlagSet(role,3)||(role.length()>6&&AppUtils.isFlagSet(role,6))){
				startActivity(new Intent(this,PropertyNoticeActivity.class));
			}else{
				Toast.makeText(context,"无权限操作",Toast.LENGTH_LONG).show();
			}
			
			break;
		case R.id.houce_inspect_layout_inn:
			if(AppUtils.isFlagSet(role,0)||AppUtils.isFlagSet(role,2)||AppUtils.isFlagSet(role,1)||AppUtils.isFlagSet(role,3)||(role.length()>6&&AppUtils.isFlagSet(role,6))){
				startActivity(new Intent(this,HouceInspectActivity.class));
			}else{
				Toast.makeText(context,"无权限操作",Toast.LENGTH_LONG).show();
			}
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// Any reply carrying paramUrl updates the head image, whatever its request type, and is
		// then also checked against the type branches below.
		if (resultData.containsKey("paramUrl")) {
			String picUrl = resultData.getString("paramUrl");

			ImageUtils2.displayImage2(headImage, picUrl, true, true);
		}
		if(request.getRequestType() == 65335) {
			// A value of 0 under bundle_extra_login is required before notices are handled, and
			// Bundle.getInt also returns 0 when the key is absent. Other values leave the badge as
			// it was.
			if(resultData.getInt("bundle_extra_login") == 0) {
				String noticeCreateTime = resultData.getString("announcementUrl");
				List<Announcement> announcementList = (List<Announcement>)resultData.get("innerAnnouncement");
				// New notices are saved only when the create time is not empty and the list has at
				// least one item. The stored list is read back either way.
				if(!"".equals(noticeCreateTime)) {
					if(announcementList != null && announcementList.size() >= 1) {
						// The DAO is created on the first notice reply and kept for later ones.
						if(announcementDao == null) {
							announcementDao = new PropertyNoticeDao(this, "oarecord");
						}
						announcementDao.saveNotices(announcementList, AppUtils.getUserIdOrEmpty(this), noticeCreateTime);
					}
				}
				if(announcementDao == null) {
					announcementDao = new PropertyNoticeDao(this, "oarecord");
				}
				announcements.clear();
				// The field is replaced by the query result, so the badge reflects every stored
				// notice of this user, not just the ones in this reply.
				announcements = announcementDao.queryByUser(AppUtils.getUserIdOrEmpty(this));
				if (announcements.size() > 0) {
					// The create time of the first stored notice becomes the value passed with the
					// next notice request from onResume.
					AppUtils.saveNoticeCreateTime(this,announcements.get(0).getCreateTime());
				}
				unreadCount = 0;
				for (Announcement announcement : announcements) {
					// A notice counts as unread when its state is "0". For example, states 0, 1, 0
					// give a badge of 2, while a count of 0 hides and empties the badge.
					if (announcement.getState().equals("0")) {
						unreadCount++;
					}
				}
				if(unreadCount != 0) {
					propertyRedPoint.setVisibility(View.VISIBLE);
					propertyRedPoint.setText(unreadCount+"");
				} else {
					propertyRedPoint.setVisibility(View.GONE);
					propertyRedPoint.setText("");
				}
			}
		}else if(request.getRequestType() == 65378){
			// Overwrites the default with whatever the reply carries, which is null when the key
			// is absent.
			supportFlag = resultData.getString("response_miaodou_key_is_support");
		}
	}
	
	private void registerUpdateReceiver() {
		// The receiver is built once with updateHandler and reused across resume cycles.
		if (updateReceiver == null) {
			updateReceiver = new TimelyUpdateReceive(updateHandler);
		}
		// Only the consulting message and notice actions are listened for.
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.belnevio.tatacommunity.CONSUTING_MESSAGE");
		filter.addAction("com.belnevio.tatacommunity.NOTICE");
		registerReceiver(updateReceiver, filter);
	}

	private void unregisterUpdateReceiver() {
		// Skips unregistering when no receiver was ever built.
		if (updateReceiver != null)
			unregisterReceiver(updateReceiver);
	}
	{
		// Instance initializer, so it runs during construction, before onResume passes
		// updateHandler to the receiver. The no-argument Handler binds to the looper of the
		// constructing thread, which is the main thread where activities are created.
		updateHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// A what of 0 shows the notice dot and 1 shows the consulting dot; other values
				// are ignored, and nothing here hides a dot.
				switch(msg.what) {
				case 0:// 小区公告
					announcementRedPoint.setVisibility(View.VISIBLE);
					break;
				case 1:// 业主咨询
					consultingRedPoint.setVisibility(View.VISIBLE);
					break;
				}
			}
		};
	}
	
}
