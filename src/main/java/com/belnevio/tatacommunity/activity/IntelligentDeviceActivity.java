/*
 * Shows the current user's own smart devices and devices shared with them in two lists, and keeps
 * each entry's online state current. initAllMembers wires the views and then either starts the
 * device-list and store-config requests or, with no network, loads both lists from cache.
 * onRequestSucess fills the lists, sizes their layouts and calls connectDevice for every entry.
 * connectDevice reports state either from a background SDK login thread or through a further
 * request whose reply returns to onRequestSucess. Both paths end as message 14 on handler, which
 * writes deviceState into the entry named by a "list_index" string and redraws that adapter.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v4.widget.SwipeRefreshLayout.OnRefreshListener;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.ui.widget.ConfirmDialog;
import com.belnevio.tatacommunity.utils.view.BackButton;
import com.belnevio.tatacommunity.utils.view.ConfirmDialogHandler;
import com.daltavia.sdk.DevState;
import com.daltavia.sdk.FosSdkJNI;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadStatus;
import unnamed.AppState;
import unnamed.AppUtils;
import unnamed.CacheUtil;
import unnamed.DeviceInfo3;
import unnamed.DeviceLinkInfo;
import unnamed.FutureMarketData;
import unnamed.ImageLoader3;
import unnamed.RequestFactory;
import unnamed.SwipeMenu;
import unnamed.SwipeMenuCreator;
import unnamed.SwipeMenuItem;

/**
 * 智能设备列表页面
 */
public class IntelligentDeviceActivity extends RequestActivity implements
		OnRefreshListener, OnClickListener, SwipeMenuListView.OnMenuItemClickListener {

	/* 布局 */
	public TextView titleView;
	public ImageView rightImage;
	public ImageView cartImage;
	public ImageView emptyImage;
	public TextView emptyText;
	public BackButton backButton;
	public SwipeMenuListView myDeviceListView;
	public ListView shareDeviceListView;
	public RelativeLayout myDeviceLayout;
	public RelativeLayout shareDeviceLayout;

	public SwipeRefreshLayout refreshLayout;// 下拉刷新
	public FrameLayout emptyLayout;// 空显示页面
	public Button emptyCartButton;

	public DeviceAdapter myDeviceAdapter;
	public DeviceAdapter shareDeviceAdapter;

	/* 数据 */
	public List<DeviceInfo3> myDevices;
	public List<DeviceInfo3> shareDevices;

	/**
	 * Passed as both port arguments to FosSdkJNI.Create in connectDevice; being static, a change
	 * affects every instance of this screen.
	 */
	public static short DevicePort = 88;
	/**
	 * Channel argument for FosSdkJNI.Login; nothing in this class assigns it, so every login uses
	 * -1.
	 */
	private int loginChannel = -1;
	/**
	 * Overwritten by every connectDevice worker thread, so with several devices it holds whichever
	 * login finished last.
	 */
	public int loginResult = -3;
	/**
	 * Y position of the last ACTION_DOWN on the own-device list, compared on each ACTION_MOVE to
	 * decide whether pull-to-refresh is allowed.
	 */
	public float downY;// 按下的y轴
	/**
	 * Stays null until the reply to request type 65399 arrives; until then store taps in onClick
	 * do nothing.
	 */
	public FutureMarketData future_market;// 商城

	public Context context = this;

	/**
	 * Built on the thread that creates the activity, so messages posted from connectDevice's
	 * worker threads are handled on that thread, where the lists and adapters are changed. For
	 * what 0, obj must be a device id String; for what 1, it must be a DeviceInfo3.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0: // 设备删除
				String deviceId = (String) msg.obj;
				// Without a network the delete request is not sent at all, and a toast reports the
				// failure instead.
				if (AppUtils.isNetworkAvailable(context)) {
					launchRequest(RequestFactory.createDeleteDeviceRequest(context, deviceId));
				} else {
					Toast.makeText(context, "网络不给力，删除失败！",
							Toast.LENGTH_SHORT).show();
				}
				break;

			case 1:// 设备重命名
				DeviceInfo3 devices = (DeviceInfo3) msg.obj;
				if (AppUtils.isNetworkAvailable(context)) {
					// The edit request re-sends the device's existing id, type, uid and ddns along
					// with its current deviceName and the current user id.
					launchRequest(RequestFactory.createEditDeviceRequest(context, devices.id,
							devices.deviceName, devices.deviceType,
							AppUtils.getUserId(context), devices.deviceUid,
							devices.deviceDdns, ""));
				} else {
					Toast.makeText(context, "网络不给力，重命名失败！",
							Toast.LENGTH_SHORT).show();
				}
				break;

			case 14://  设备在线状态
				// obj is the position string from connectDevice: the part before "_" picks the
				// list (0 own, 1 shared) and the part after is the index. For "1_2" with arg2 1,
				// the third shared device is marked online and the shared adapter redraws.
				String[] idArr = ((String) msg.obj).split("_");
				int index = Integer.parseInt(idArr[1]);
				// The size check drops a report whose index no longer exists because the list was
				// replaced after the request was sent.
				if (Integer.parseInt(idArr[0]) == 0 && myDevices != null && index < myDevices.size()) {
					myDevices.get(index).deviceState = msg.arg2;
					myDeviceAdapter.notifyDataSetChanged();
				} else if (Integer.parseInt(idArr[0]) == 1 && shareDevices != null
						&& index < shareDevices.size()) {
					shareDevices.get(index).deviceState = msg.arg2;
					shareDeviceAdapter.notifyDataSetChanged();
				}
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Every row of the own-device list gets these two buttons in this order, so onMenuItemClick
	 * receives index 0 for share and 1 for delete; swapping the addMenuItem calls would swap those
	 * actions.
	 */
	SwipeMenuCreator creator = new SwipeMenuCreator() {
		@Override
		public void create(SwipeMenu menu) {
			// create "open" item
			SwipeMenuItem openItem = new SwipeMenuItem(getApplicationContext());
			// set item background
			openItem.setBackground(new ColorDrawable(Color
					.parseColor("#66cc33")));
			// set item width
			openItem.setWidth(100 * 3);
			// set item title
			openItem.setTitle("共享");
			// set item title fontsize
			openItem.setTitleSize(16);
			// set item title font color
			openItem.setTitleColor(Color.WHITE);
			// add to menu
			menu.addMenuItem(openItem);

			// create "delete" item
			SwipeMenuItem deleteItem = new SwipeMenuItem(
					getApplicationContext());
			// set item background
			deleteItem.setBackground(new ColorDrawable(Color
					.parseColor("#ff3b30")));
			// set item width
			deleteItem.setWidth(100 * 3);
			deleteItem.setTitle("删除");
			deleteItem.setTitleSize(16);
			deleteItem.setTitleColor(Color.WHITE);
			// add to menu
			menu.addMenuItem(deleteItem);
		}
	};

	@Override
	public void onBackPressed() {
		// The activity finishes and MainActivity is started with CLEAR_TOP, so MainActivity is
		// brought back instead of this screen staying in the back stack.
		super.onBackPressed();
		Activity activity = (Activity) context;
		if (activity != null) {
			activity.finish();
		}
		Intent intent = new Intent(context, MainActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
				| Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
	}

	@Override
	public int getContentViewId() {
		return R.layout.activity_intelligent_device_list;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		// Both lists start empty rather than null, so the handler and initEmptyView have non-null
		// lists before the first reply.
		myDevices = new ArrayList<DeviceInfo3>();
		shareDevices = new ArrayList<DeviceInfo3>();

		emptyLayout = (FrameLayout) findViewById(R.id.fl_emptylayout);
		myDeviceListView = (SwipeMenuListView) findViewById(R.id.mydevice_listView);
		shareDeviceListView = (ListView) findViewById(R.id.sharedevice_listView);
		myDeviceLayout = (RelativeLayout) findViewById(R.id.my_device_rl);
		shareDeviceLayout = (RelativeLayout) findViewById(R.id.share_device_rl);

		initTitleBar();

		// Two separate adapters are needed because the own and shared lists are sized, refreshed
		// and updated by handler independently.
		myDeviceAdapter = new DeviceAdapter(this);
		shareDeviceAdapter = new DeviceAdapter(this);

		// Only the own-device list gets the swipe menu; the shared list is a plain ListView with
		// no share or delete actions.
		myDeviceListView.setMenuCreator(creator);
		myDeviceListView.setOnMenuItemClickListener(this);
		myDeviceListView.setAdapter(myDeviceAdapter);

		myDeviceListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				openDeviceChecked(myDevices, position, false);
			}
		});

		refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		refreshLayout.setColorSchemeResources(android.R.color.holo_green_dark,
				android.R.color.holo_blue_dark,
				android.R.color.holo_orange_dark);
		refreshLayout.setOnRefreshListener(this);
		// Returning false leaves the event to the list, so swipe menus and item clicks still work;
		// this listener only switches pull-to-refresh.
		myDeviceListView.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					downY = event.getY();
					break;

				case MotionEvent.ACTION_MOVE:
					// With a down at y=400, a move to 480 gives 80 < 120 and pull-to-refresh is
					// disabled; a move to 530 gives 130 and it is enabled again. Small drags such
					// as a sideways swipe therefore do not start a refresh.
					if (Math.abs(event.getY() - downY) < 120) {
						refreshLayout.setEnabled(false);
					} else {
						refreshLayout.setEnabled(true);
					}
					break;

				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					// Refresh is always re-enabled when the gesture ends, so a short drag cannot
					// leave it switched off.
					refreshLayout.setEnabled(true);
					break;
				}
				return false;
			}
		});

		shareDeviceListView.setAdapter(shareDeviceAdapter);

		shareDeviceListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				openDeviceChecked(shareDevices, position, true);
			}
		});

		// With a network, both the device list and the store config are requested; otherwise only
		// the cached lists are shown and future_market stays null.
		if (AppUtils.isNetworkAvailable(this)) {
			launchRequest(RequestFactory.createIdvDeviceRequest(this, AppUtils.getUserId(this),
					AppUtils.getChosenCommunityId(this)));
			launchRequest(RequestFactory.createFutureMarketConfigRequest(this, AppUtils.getUserId(this),
					AppUtils.getChosenCommunityId(this)));
		} else {
			loadCachedData();
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Repeats the startup loading when the activity is brought back with a new intent, such as
		// after a CLEAR_TOP launch.
		if (AppUtils.isNetworkAvailable(this)) {
			launchRequest(RequestFactory.createIdvDeviceRequest(this, AppUtils.getUserId(this),
					AppUtils.getChosenCommunityId(this)));
			launchRequest(RequestFactory.createFutureMarketConfigRequest(this, AppUtils.getUserId(this),
					AppUtils.getChosenCommunityId(this)));
		} else {
			loadCachedData();
		}
	}

	/**
	 * 初始化标题栏
	 */
	public void initTitleBar() {
		titleView = (TextView) findViewById(R.id.title_text);
		titleView.setText("设备大厅");

		backButton = (BackButton) findViewById(R.id.btn_title_left);
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same exit path as onBackPressed: finish this screen and bring MainActivity back.
				Activity activity = (Activity) context;
				if (activity != null) {
					activity.finish();
				}
				Intent intent = new Intent(context, MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			}
		});

		rightImage = (ImageView) findViewById(R.id.img_right);
		rightImage.setImageResource(R.drawable.icon_add_convenience);
		rightImage.setOnClickListener(this);
		rightImage.setBackgroundDrawable(null);
		rightImage.setVisibility(View.VISIBLE);

		cartImage = (ImageView) findViewById(R.id.img_cart);
		cartImage.setImageResource(R.drawable.sblb_btn_shop);
		cartImage.setOnClickListener(this);
		cartImage.setBackgroundDrawable(null);
		cartImage.setVisibility(View.VISIBLE);
	}

	/**
	 * 空界面布局
	 */
	private void initEmptyView() {
		// Each call inflates a new empty view and adds it to emptyLayout; whether it shows depends
		// only on both lists being null or empty at the time of the call.
		View emptyView = View.inflate(this, R.layout.fragment_empty_layout,
				null);
		emptyImage = (ImageView) emptyView.findViewById(R.id.image_empty);
		emptyImage.setImageDrawable(getResources().getDrawable(
				R.drawable.img_device_empty));
		emptyText = (TextView) emptyView.findViewById(R.id.text_empty);
		emptyText.setText("没有智能设备");

		// The store button on the empty view shares the img_cart branch in onClick.
		emptyCartButton = (Button) emptyView.findViewById(R.id.btn_cartempty);
		emptyCartButton.setVisibility(View.VISIBLE);
		emptyCartButton.setOnClickListener(this);
		emptyLayout.addView(emptyView);

		if ((myDevices == null || myDevices.size() == 0)
				&& (shareDevices == null || shareDevices.size() == 0)) {
			emptyLayout.setVisibility(View.VISIBLE);
		} else {
			emptyLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * 加载数据
	 */
	public void loadCachedData() {
		try {
			// Cache keys end with the user id, so each user reads only their own cached lists. If
			// readFreshCache returns null, the current list is kept, or replaced by an empty one
			// if it is null.
			Gson gson = new Gson();
			String str = CacheUtil.readFreshCache("my_intelligent_device_list"
					+ AppUtils.getUserId(this));
			if (str != null) {
				myDevices = gson.fromJson(str,
						new TypeToken<List<DeviceInfo3>>() {
						}.getType());
			}
			if (myDevices == null) {
				myDevices = new ArrayList<DeviceInfo3>();
			}
			if (myDevices != null && myDevices.size() > 0) {
				myDeviceAdapter.setDevices(myDevices);
				myDeviceAdapter.notifyDataSetChanged();
				for (int i = 0; i < myDevices.size(); i++) {
					// Position strings "0_0", "0_1", … let handler's case 14 find this entry in
					// the own list when its state arrives.
					connectDevice(myDevices.get(i), "0_" + i);
				}
				myDeviceLayout.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams params = myDeviceLayout
						.getLayoutParams();
				// The layout height grows by 304 pixels per device plus 158 for the rest of the
				// section; for 3 devices that is 3 × 304 + 158 = 1070.
				params.height = myDevices.size() * 304 + 158;
				myDeviceLayout.setLayoutParams(params);
			} else {
				myDeviceLayout.setVisibility(View.GONE);
			}

			String shareDeviceData = CacheUtil
					.readFreshCache("my_intelligent_share_device_list"
							+ AppUtils.getUserId(this));
			if (shareDeviceData != null) {
				shareDevices = gson.fromJson(shareDeviceData,
						new TypeToken<List<DeviceInfo3>>() {
						}.getType());
			}
			if (shareDevices == null) {
				shareDevices = new ArrayList<DeviceInfo3>();
			}
			if (shareDevices != null && shareDevices.size() > 0) {
				shareDeviceAdapter.setDevices(shareDevices);
				shareDeviceAdapter.notifyDataSetChanged();
				for (int i = 0; i < shareDevices.size(); i++) {
					// Shared entries use the "1_" prefix so handler's case 14 updates shareDevices
					// instead of myDevices.
					connectDevice(shareDevices.get(i), "1_" + i);
				}
				shareDeviceLayout.setVisibility(View.VISIBLE);
				// The cast assumes the shared section's parent gives it RelativeLayout parameters;
				// any other type throws, and the catch below skips the rest of loading, including
				// initEmptyView.
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareDeviceLayout
						.getLayoutParams();
				params.height = shareDevices.size() * 304 + 158;
				shareDeviceLayout.setLayoutParams(params);
			} else {
				shareDeviceLayout.setVisibility(View.GONE);
			}
			initEmptyView();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);

		switch (v.getId()) {
		case R.id.img_right:// 添加设备
			startActivity(new Intent(this,
					IntelligentDeviceTypeActivity.class));
			break;

		case R.id.img_cart:// 商城
		case R.id.btn_cartempty:
			// Taps before the store-config reply arrives are ignored.
			if (future_market != null) {
				List<FutureMarketData.FutureMarketParam> param_list = future_market
						.getParam_list();
				// getType chooses the target: "1" opens the first parameter as a URL with user_id
				// and cell_id appended, "2" opens a shop page with it as partnerId, "3" opens a
				// goods page with it as both goodsId and publishId. Each branch needs param_list
				// to have at least one entry.
				if (future_market.getType().equals("1")) {
					String url = param_list.get(0).getParam_value();
					url += "&user_id=" + AppUtils.getUserId(this) + "&cell_id="
							+ AppUtils.getChosenCommunityId(this);
					Intent i = new Intent(this, LoadingWebViewURLActivity.class);
					i.putExtra("url", url);
					startActivity(new Intent(i));
				} else if (future_market.getType().equals("2")) {
					Intent intent = new Intent(context,
							ShopHomePageActivity.class);
					intent.putExtra("partnerId",
							param_list.get(0).getParam_value());
					startActivity(intent);
				} else if (future_market.getType().equals("3")) {
					Intent intent = new Intent(this, GoodIntroduceActivity.class);
					intent.putExtra("goodsId", param_list.get(0).getParam_value());
					intent.putExtra("publishId", param_list.get(0).getParam_value());
					startActivity(intent);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// Device-list reply. During a pull-to-refresh the old lists are cleared and the spinner is
		// stopped before the new lists replace them.
		if (request.getRequestType() == 65395) {// 设备列表
			if (refreshLayout.isRefreshing()) {
				if (myDevices != null) {
					myDevices.clear();
				}
				if (shareDevices != null) {
					shareDevices.clear();
				}
				refreshLayout.setRefreshing(false);
			}
			// The lists become the ones carried in the reply, and either may be null. When a list
			// is non-empty the adapter is given that same list object, so later deviceState writes
			// in handler show on the next redraw.
			myDevices = resultData
					.getParcelableArrayList("response_intelligent_device_data");
			shareDevices = resultData
					.getParcelableArrayList("response_intelligent_share_device_data");
			if (myDevices != null && myDevices.size() > 0) {
				myDeviceAdapter.setDevices(myDevices);
				myDeviceAdapter.notifyDataSetChanged();
				myDeviceLayout.setVisibility(View.VISIBLE);
				ViewGroup.LayoutParams params = myDeviceLayout
						.getLayoutParams();
				params.height = myDevices.size() * 304 + 158;
				myDeviceLayout.setLayoutParams(params);
			} else {
				myDeviceLayout.setVisibility(View.GONE);
			}

			if (shareDevices != null && shareDevices.size() > 0) {
				shareDeviceAdapter.setDevices(shareDevices);
				shareDeviceAdapter.notifyDataSetChanged();
				shareDeviceLayout.setVisibility(View.VISIBLE);
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) shareDeviceLayout
						.getLayoutParams();
				params.height = shareDevices.size() * 304 + 158;
				shareDeviceLayout.setLayoutParams(params);
			} else {
				shareDeviceLayout.setVisibility(View.GONE);
			}

			// State checks start only after both lists are in place, so each "list_index" string
			// matches the list the handler will index.
			if (myDevices != null) {
				for (int i = 0; i < myDevices.size(); i++) {
					connectDevice(myDevices.get(i), "0_" + i);
				}
			}
			if (shareDevices != null) {
				for (int i = 0; i < shareDevices.size(); i++) {
					connectDevice(shareDevices.get(i), "1_" + i);
				}
			}
			initEmptyView();
		} else if (request.getRequestType() == 65396) {
			// A status of 0 reloads the whole list to show the change; any other value only shows
			// a toast and leaves the list as it is.
			int status = resultData
					.getInt("response_intelligent_device_data");
			if (status == 0) {
				launchRequest(RequestFactory.createIdvDeviceRequest(this, AppUtils.getUserId(this),
						AppUtils.getChosenCommunityId(this)));
			} else {
				Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
			}
		} else if (request.getRequestType() == 65397) {
			int status = resultData
					.getInt("response_intelligent_device_data");
			if (status == 0) {
				launchRequest(RequestFactory.createIdvDeviceRequest(this, AppUtils.getUserId(this),
						AppUtils.getChosenCommunityId(this)));
			} else {
				Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		} else if(request.getRequestType() == 65399) {
			// Keeps the store config for onClick.
			future_market = (FutureMarketData) resultData.getSerializable("response_future_market");
		} else if(request.getRequestType() == 65400) {
			// Reply to connectDevice's ddns request. A result of "0" maps to state 2, shown as
			// device not found; "1" maps to 1 (online) when the link status is "1", otherwise to 0
			// (offline). Any other result sends nothing.
			String pid = resultData.getString("response_intelligent_sd_device_status_result");
			DeviceLinkInfo status = resultData.getParcelable("response_intelligent_sd_device_status");
			String position = resultData.getString("response_intelligent_sd_device_index");
			if(pid.equals("0")) {
				Message msg = handler.obtainMessage(14);
				msg.obj = position;
				msg.arg2 = 2;
				handler.sendMessage(msg);
			} else if(pid.equals("1")) {
				if (status.status.equals("1")) {
					Message msg = handler.obtainMessage(14);
					msg.obj = position;
					msg.arg2 = 1;
					handler.sendMessage(msg);
				} else {
					Message msg = handler.obtainMessage(14);
					msg.obj = position;
					msg.arg2 = 0;
					handler.sendMessage(msg);
				}
			}
		}
	}

	/**
	 * 打开设备视频页面
	 */
	private void openDevice(DeviceInfo3 device, boolean isShare) {
		// The device type is matched against string resources; each type opens its own player with
		// the device and the shared flag, and a type matching neither opens nothing.
		if(device.deviceType.equals(getResources().getString(R.string.intelligentdevice_typecode_foscam))) {
			Intent intent = new Intent(IntelligentDeviceActivity.this,
					VideoSurfaceViewActivity.class);// 播放
			intent.putExtra("data", device);
			intent.putExtra("isShare", isShare);
			startActivity(intent);
		}
		if(device.deviceType.equals(getResources().getString(R.string.intelligentdevice_typecode_saida))) {
			// 萨达
			Intent intent = new Intent(IntelligentDeviceActivity.this,
					SDVideoSurfaceViewActivity.class);// 播放
			intent.putExtra("data", device);
			intent.putExtra("isShare", isShare);
			startActivity(intent);
		}
	}

	@Override
	public boolean onMenuItemClick(int position, SwipeMenu menu, int index) {
		switch (index) {
		case 0:// 共享
			// The share screen depends on shareType: "1" opens the private share page, "2" and "3"
			// open the cell share page with TAG set to that number, and any other value opens the
			// general share page. Each gets jumpType 0.
			if(myDevices.get(position).shareType.equals("1")) {
				Intent intent0 = new Intent(context, ShareDevicePrivateActivity.class);
				intent0.putExtra("deviceId", myDevices.get(position).id);
				intent0.putExtra("jumpType", 0);
				startActivity(intent0);
			} else if(myDevices.get(position).shareType.equals("2")) {
				Intent intent1 = new Intent(context, ShareDeviceCellActivity.class);
				intent1.putExtra("TAG", 2);
				intent1.putExtra("deviceId", myDevices.get(position).id);
				intent1.putExtra("jumpType", 0);
				startActivity(intent1);
			} else if(myDevices.get(position).shareType.equals("3")) {
				Intent intent2 = new Intent(context, ShareDeviceCellActivity.class);
				intent2.putExtra("TAG", 3);
				intent2.putExtra("deviceId", myDevices.get(position).id);
				intent2.putExtra("jumpType", 0);
				startActivity(intent2);
			} else {
				Intent intent3 = new Intent(context, ShareDeviceActivity.class);
				intent3.putExtra("deviceId", myDevices.get(position).id);
				intent3.putExtra("jumpType", 0);
				startActivity(intent3);
			}
			break;

		case 1:// 删除
			// Deletion goes through a confirm dialog given this screen's handler and the chosen
			// device, rather than sending the request directly.
			new ConfirmDialogHandler(this, handler, myDevices.get(position)).show();
			break;
		}
		// Returning false lets the swipe list close the menu after the action.
		return false;
	}

	@Override
	public void onLoadingIndicatorShow(LoadStatus actionStatus) {
		// The given status is ignored; this screen always shows the intelligent-device loading
		// indicator.
		super.onLoadingIndicatorShow(LoadStatus.INTELLIGENT_DEICE);
	}

	@Override
	public void onRefresh() {
		// Only the device list is reloaded; onRequestSucess sees the refreshing state, clears the
		// old lists and stops the spinner.
		refreshLayout.setRefreshing(true);
		launchRequest(RequestFactory.createIdvDeviceRequest(this, AppUtils.getUserId(this),
				AppUtils.getChosenCommunityId(this)));
	}

	/**
	 * Renders one device row: name, share label, state text and icon. It reads the list it was
	 * given through setDevices, which may be the activity's own list object.
	 */
	class DeviceAdapter extends BaseAdapter {

		public List<DeviceInfo3> devices;
		public Context context;

		private LayoutInflater mInflater;

		DeviceAdapter(Context context) {
			this.context = context;
			this.mInflater = LayoutInflater.from(context);
			this.devices = new ArrayList<DeviceInfo3>();
		}

		public void setDevices(List<DeviceInfo3> goodsInfos) {
			// Keeps the caller's list instead of copying it, so changes to that list appear after
			// notifyDataSetChanged.
			this.devices = goodsInfos;
		}

		@Override
		public int getCount() {
			return devices.size();
		}

		@Override
		public Object getItem(int position) {
			return devices.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// Rows are reused when a recycled view is passed in, so every field is set on every
			// call and stale values are not carried over.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.intelligent_device_item,
						null);
			}
			ImageView deviceIcon = (ImageView) convertView
					.findViewById(R.id.device_icon);
			TextView deviceName = (TextView) convertView
					.findViewById(R.id.device_name);
			TextView deviceState = (TextView) convertView
					.findViewById(R.id.device_state);
			TextView deviceShareType = (TextView) convertView
					.findViewById(R.id.share_device_type);

			deviceName.setText(devices.get(position).deviceName);
			// The share label is hidden only when shareTypeName is exactly "未共享"; a null name
			// still shows the label, with empty text.
			if(!"未共享".equals(devices.get(position).shareTypeName)) {
				deviceShareType.setText(devices.get(position).shareTypeName);
				deviceShareType.setVisibility(View.VISIBLE);
			} else {
				deviceShareType.setVisibility(View.GONE);
			}

			// deviceState 1 means online and 2 means not found; 0 and any other value show as
			// offline.
			if (devices.get(position).deviceState == 1) {
				deviceState.setText("设备在线");
			} else if (devices.get(position).deviceState == 2) {
				deviceState.setText("设备不存在");
			} else {
				deviceState.setText("设备离线");
			}
			ImageLoader3.with(context)
					.load(devices.get(position).imgurl)
					.placeholder(R.drawable.loadimg).into(deviceIcon);
			return convertView;
		}
	}

	/**
	 * 连接设备
	 * @param device
	 * @param position
	 */
	public void connectDevice(DeviceInfo3 device, final String position) {
		// Device types that match neither string resource get no state check and keep their
		// current deviceState.
		if(device.deviceType.equals(getResources().getString(R.string.intelligentdevice_typecode_foscam))) {
			new Thread(new Runnable() {
				@Override
				public void run() {
					// Create and Login block, so they run on a new thread per device and send
					// their result back through handler instead of touching views.
					int handle = FosSdkJNI.Create("", device.deviceUid, "admin",
							"", DevicePort, DevicePort, 0, 0);
					// A positive value from Create is the handle used by every later SDK call, and
					// it is kept in a local variable owned by this thread.
					if (handle > 0) {
						// Login waits up to 3000 ms; only a result of 0 goes on to read the device
						// state.
						loginResult = FosSdkJNI.Login(handle, loginChannel,
								3000);// 客户端登录
						switch (loginResult) {
						case 0:
							DevState state = new DevState();
							if (FosSdkJNI.GetDevState(handle, 1000, state) == 0) {
								Message msg = handler.obtainMessage(14);
								msg.obj = position;
								// The connection flag from GetDevState becomes the state value in
								// handler's case 14, compared by the adapter against 1 for online.
								msg.arg2 = state.isWiiConnected;
								handler.sendMessage(msg);
							}
							break;

						default:
							Message msg = handler.obtainMessage(15);// 登录失败
							msg.arg1 = loginResult;
							handler.sendMessage(msg);
							break;
						}
					} else {
						Log.i("sdk", "create failed!");
					}
					// Logout and Release run after both branches, so the handle is given back once
					// the state has been read or the login has failed.
					FosSdkJNI.Logout(handle, 1000);
					FosSdkJNI.Release(handle);
				}
			}).start();
		}

		if(device.deviceType.equals(getResources().getString(R.string.intelligentdevice_typecode_saida))) {
			// 萨达
			launchRequest(RequestFactory.createDeviceDdnsRequest(position, device.deviceDdns, device.deviceUid));
		}
	}

	/**
	 * 设备观看
	 * @param devices
	 * @param position 当前位置
	 * @param isShare true:分享  false:不分享
	 */
	public void openDeviceChecked(final List<DeviceInfo3> devices,
								  final int position, final boolean isShare) {
		// Without a network only a toast is shown; on Wi-Fi the device opens at once; on any other
		// connection the user must confirm the use of mobile data first.
		if (AppUtils.isNetworkAvailable(context)) {
			if (AppUtils.isWifiConnected(context)) {
				openDevice(devices.get(position), isShare);
			} else {
				final ConfirmDialog dialog = new ConfirmDialog(this,
						"目前正在使用3G/4G网络，是否继续？");
				dialog.setSureButton("继续");
				dialog.setCancelButton("取消");
				dialog.setOnCancelListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				dialog.setOnSureListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						// The list and position are final captures, so the device is looked up
						// again when the user confirms.
						openDevice(devices.get(position), isShare);// 3G .4G登录
					}
				});
				dialog.show();
			}
		} else {
			Toast.makeText(context, "请连接网络！", Toast.LENGTH_SHORT).show();// 没网
		}
	}
}
