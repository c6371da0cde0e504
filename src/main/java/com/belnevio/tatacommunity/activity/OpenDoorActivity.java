/*
 * Lists the door keys for the current user and community, opens a door through DoorKeyManager when
 * a key is tapped, and keeps a log of open attempts. Keys come from a per-user, per-community
 * cache when the list was already refreshed today, and otherwise from the bind request, whose JSON
 * is then cached; pull-to-refresh relaunches that request through refreshHandler. Each loaded key
 * list is turned into MDVirtualKey objects and stored in DoorKeyManager.keyList. Open outcomes
 * arrive through DoorOpenListener callbacks, which show feedback, clear the opening flag and
 * append a JSON record to a cached comma-separated string. That string is uploaded during the
 * daily refresh, and the uploaded prefix is removed when the upload succeeds.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.KeyAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.CacheUtil;
import unnamed.DoorKeyInfo;
import unnamed.DoorKeyManager;
import unnamed.DoorOpenListener;
import unnamed.RequestFactory;
import unnamed.AppUtils;
import unnamed.ToastUtil;

public class OpenDoorActivity extends RequestActivity implements
		DoorOpenListener, KeyAdapter.OnKeyClickListener, XListView.IXListViewListener {
	protected String tag = getClass().getSimpleName();

	private Context context = this;
	private TextView titleText;
	/**
	 * 可开门列表
	 */
	private XListView keyListView;
	private KeyAdapter keyAdapter;
	private List<DoorKeyInfo> keyList;
	private SharedPreferences prefs;
	/**
	 * 开门音效组件
	 */
	private SoundPool soundPool;

	/**
	 * Blocks a second open while one is pending. onKeyClick sets it, and the success, failure,
	 * invalid-key and Bluetooth-off paths clear it.
	 */
	protected boolean opening;

	/**
	 * 正在上传的开门记录
	 */
	private String uploadedRecords = "";

	/**
	 * The key the next log record is written for. recordOpenOperation writes only while it is
	 * non-null and then clears it, so each selection is logged at most once.
	 */
	private DoorKeyInfo selectedKey;
	protected String selectedTitle;

	/**
	 * 刷新keyListView的handler
	 */
	Handler refreshHandler = new Handler() {
		public void dispatchMessage(android.os.Message msg) {
			super.dispatchMessage(msg);
			launchRequest(RequestFactory.createMiaodouBindRequest(
					AppUtils.getUserId(context),
					AppUtils.getChosenCommunityId(context)));
		};
	};

	@Override
	public int getContentViewId() {
		return R.layout.activity_open_door;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		opening = false;

		// The manager is set up here with Bluetooth and shake enabled, and released in onDestroy.
		DoorKeyManager.init(this);
		DoorKeyManager.registerBluetooth(this);
		DoorKeyManager.setShakeEnabled(true);

		keyListView = (XListView) findViewById(R.id.key_list);
		// 设置不显示尾布局
		keyListView.setPullRefreshEnable(true);
		keyListView.setPullLoadEnable(false);
		keyListView.setXListViewListener(this);
		keyListView.setRefreshTime(getRefreshTime());
		keyListView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		keyAdapter = new KeyAdapter(this, this);
		keyListView.setAdapter(keyAdapter);
		keyList = new ArrayList<DoorKeyInfo>();
		// This call must come after the adapter is created, because the cached path fills
		// keyAdapter straight away.
		loadKeys();

		initTitle();
		// The door sound is loaded once here, played by playOpenSound on success and released in
		// onDestroy.
		soundPool = new SoundPool(10, AudioManager.STREAM_SYSTEM, 5);
		soundPool.load(this, R.raw.door, 1);
	}

	private void initTitle() {
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("手机开门");
	}

	private void loadKeys() {
		// Today's date is compared with the stored "udate_data" to decide whether the keys were
		// already refreshed today.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String currentDate = sdf.format(new Date(System.currentTimeMillis()));
		prefs = getSharedPreferences("shared_prefs_miaodou_file", Context.MODE_PRIVATE);
		String udateData = prefs.getString("udate_data", "");
		try {
			// 这里是缓存读取机制，根据不同用户不同小区产生不同缓存文件。
			String moCunkey = CacheUtil
					.readCache("OpenDoorActivity" + AppUtils.getUserId(this)
							+ AppUtils.getChosenCommunityId(this));
			// The cache key joins "OpenDoorActivity" with the user id and community id, so each
			// user and community pair has its own cached key list.
			if (udateData.equals(currentDate) && !"".equals(moCunkey)
					&& moCunkey != null) {
				// 当天有刷新数据 并且缓存文件不为空
				loadKeysFromJson(moCunkey);
			} else {
				// 当天没有刷新过缓存文件 或者数据变化时，将覆盖更新1次
				SharedPreferences.Editor editor = prefs.edit();
				// The date is written before the request goes out, so a later visit on the same
				// day reads the cache instead of requesting again.
				editor.putString("udate_data", currentDate);
				editor.commit();
				launchRequest(RequestFactory.createMiaodouBindRequest(
						AppUtils.getUserId(this),
						AppUtils.getChosenCommunityId(this)));
				// Pending open records are uploaded only on this once-a-day path.
				uploadOpenRecords();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	public void loadKeysFromJson(String json) {
		try {
			// An empty or null argument falls back to the cached JSON. The "no update needed"
			// response relies on this.
			if ("".equals(json) || json == null) {
				json = CacheUtil
						.readCache("OpenDoorActivity" + AppUtils.getUserId(this)
								+ AppUtils.getChosenCommunityId(this));
			}
			Gson gson = new Gson();
			List<DoorKeyInfo> srcKeyList = gson.fromJson(json,
					new TypeToken<List<DoorKeyInfo>>() {
					}.getType());
			// keyList is replaced so that selectKeyByLock searches the keys now shown.
			keyList = srcKeyList;
			keyAdapter.clearKeys();
			keyAdapter.addKeys(srcKeyList);

			syncVirtualKeys(srcKeyList);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 上传开门记录
	 * **/
	public void uploadOpenRecords() {
		try {
			String moCunData = CacheUtil.readCache("OpenDoorRecord"
					+ AppUtils.getUserId(this)
					+ AppUtils.getChosenCommunityId(this));
			uploadedRecords = moCunData;
			launchRequest(RequestFactory.createOpenDoorRecordRequest(moCunData));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// Every successful response ends the pull-to-refresh state and updates the time shown in
		// the list header.
		keyListView.stopRefresh();
		keyListView.stopLoadMore();
		keyListView.setRefreshTime(getRefreshTime());
		// Branches on request type: the first branch handles the key bind response, the second the
		// record upload.
		if (request.getRequestType() == 65376) {
			// 获取钥匙
			if (resultData.getString("needUpdate").equals("0")) {
				// false:需要Key更新 0： 需要更新key状态
				String srcJson = resultData
						.getString("response_miaodou_key_json");
				// The raw JSON is cached so that loadKeys can rebuild the list from it on a later
				// visit the same day.
				CacheUtil.writeCache("OpenDoorActivity" + AppUtils.getUserId(this)
						+ AppUtils.getChosenCommunityId(this), srcJson);
				List<DoorKeyInfo> srcKeyList = resultData
						.getParcelableArrayList("response_miaodou_key_list");
				keyList = srcKeyList;
				keyAdapter.clearKeys();
				keyAdapter.addKeys(srcKeyList);

				syncVirtualKeys(srcKeyList);
			} else {
				// 此时判断为不需要更新钥匙
				loadKeysFromJson("");
			}
		} else if (request.getRequestType() == 65379) {
			// 提交开门记录
			String rest = "";
			try {
				String current = CacheUtil.readCache("OpenDoorRecord"
						+ AppUtils.getUserId(this)
						+ AppUtils.getChosenCommunityId(this));
				if (current != null) {
					rest = current;
					// For example, if "A,B" was uploaded and the cache now holds "A,B,C", the
					// leftover ",C" is trimmed to "C". A cache that does not start with the
					// snapshot is kept whole.
					if (uploadedRecords != null && current.startsWith(uploadedRecords)) {
						rest = current.substring(uploadedRecords.length());
						if (rest.startsWith(",")) {
							rest = rest.substring(1);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The snapshot is cleared so the next upload starts fresh.
			uploadedRecords = "";
			CacheUtil.writeCache("OpenDoorRecord" + AppUtils.getUserId(this)
					+ AppUtils.getChosenCommunityId(this), rest);
		}
	}

	/**
	 * Builds one MDVirtualKey per key and replaces the manager's whole key list with them.
	 */
	private void syncVirtualKeys(List<DoorKeyInfo> keyList) {
		List<MDVirtualKey> mdKeyList = new ArrayList<MDVirtualKey>();
		for (DoorKeyInfo key : keyList) {
			MDVirtualKey mdKey = DoorKeyManager.buildVirtualKey(this,
					key.userId, key.lockName, key.community, key.keyCode);
			mdKeyList.add(mdKey);
		}
		DoorKeyManager.keyList = mdKeyList;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The listener is registered on every resume, so callbacks reach this activity while it is
		// shown.
		DoorKeyManager.setListener(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		DoorKeyManager.release();
		soundPool.release();
	}

	// -----------------------回调方法实现部分--------------------

	@Override
	public void onShake() {

	}

	@Override
	public void onKeyReady(MDVirtualKey key) {
		// Opening from here does not set selectedKey, so only the success path can log a record
		// for it, through selectKeyByLock.
		DoorKeyManager.openDoor(key);
	}

	@Override
	public void onStatus(int requestID, MDVirtualKey key) {
		if (requestID == 1008) { // 打开门成功
			// The key is found by lock name and logged with status "0" before the success feedback
			// is shown.
			selectKeyByLock(key.name, "0");
			onOpenSucceeded();
		}
	}

	@Override
	public void onStatus(int requestID, int errorID) {
		// Most listed codes show the retry toast, -2003 reports an invalid key and -2002 reports
		// Bluetooth turned off. Unlisted codes leave opening unchanged.
		switch (errorID) {

			case -3002 :
			case -3001 :
			case -2009 :
			case -2008 :
			case -1000 :
				onOpenFailed(true);
				break;

			case -2007 :
			case -2006 :
			case 0 :
				onOpenFailed(true);
				break;

			case -2005 :
			case -2004 :
			case -2001 :
				onOpenFailed(true);
				break;

			case -2003 : // 无效钥匙
				onOpenInvalid();
				break;

			case -2002 : // 关闭了蓝牙开关
				ToastUtil.show(OpenDoorActivity.this,
						R.string.open_fail_bluetooth);
				opening = false;
				break;

			default :
				break;
		}
		// This runs for every error code. It records nothing when no key was selected, for example
		// when the open started from onKeyReady.
		recordOpenOperation("1", "" + errorID);
	}

	protected void playOpenSound() {
		// Plays sound id 1 at full left and right volume, priority 0, no loop and normal rate.
		soundPool.play(1, 1, 1, 0, 0, 1);
	}

	protected void showOpenSuccess() {
		ToastUtil.show(this, R.string.open_success);
		playOpenSound();
	}

	protected void showOpenFailRetry() {
		ToastUtil.show(this, R.string.open_fail_retry);
	}

	protected void showInvalidKey() {
		// The door title, when one is known, is put in front of the invalid-key text.
		ToastUtil.show(this, (selectedTitle == null
				? ""
				: selectedTitle) + getString(R.string.open_invalid));
	}

	private void onOpenSucceeded() {
		showOpenSuccess();
		opening = false;
	}

	/**
	 * With retry false, only the opening flag is cleared and no toast is shown.
	 */
	public void onOpenFailed(boolean retry) {
		if (retry) {
			showOpenFailRetry();
		}
		opening = false;
	}

	private void onOpenInvalid() {
		showInvalidKey();
		opening = false;
	}

	@Override
	public void onKeyClick(DoorKeyInfo keyInfo) {
		// Taps during a pending open are ignored, so the selected key cannot be replaced
		// mid-attempt.
		if (!opening) {
			opening = true;
			selectedKey = keyInfo;
			selectedTitle = keyInfo.doorTitle;
			DoorKeyManager.openDoorByData(this, keyInfo.userId,
					keyInfo.lockName, keyInfo.community, keyInfo.keyCode);
		}
	}

	@Override
	public void onRefresh() {
		// Refresh and load more both post the same message, which relaunches the bind request.
		refreshHandler.sendEmptyMessage(1);
	}

	@Override
	public void onLoadMore() {
		refreshHandler.sendEmptyMessage(1);
	}

	/**
	 * 获取刷新时间
	 * 
	 * @return
	 */
	private String getRefreshTime() {
		// Gives text such as "03-05 14:30" for the list header's last-refresh label.
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return sdf.format(new Date());
	}
	
	private void selectKeyByLock(String lockName, String result) {
		// The first key with a matching lock name is selected and logged. With no match nothing is
		// logged and selectedKey keeps its value.
		for (DoorKeyInfo key : keyList) {
			if (lockName.equals(key.lockName)) {
				selectedKey = key;
				selectedTitle = key.doorTitle;
				recordOpenOperation(result, "");
				break;
			}
		}
	}
	
	/**
	 * 开门操作记录(操作状态：0成功1失败)
	 * **/
	private void recordOpenOperation(String operateStatus, String errorCode) {

		if (selectedKey != null) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss",
					Locale.CHINA);
			String currentDate = sdf.format(new Date(System.currentTimeMillis()));
			
			// The record is built as a JSON object string with deviceType fixed at "0".
			String jsonString = "{\"deviceId\":\"" + selectedKey.deviceId + "\",\"userId\":\"" + AppUtils.getUserId(context) + "\",\"operateTime\":\"" + 
			currentDate + "\",\"errorCode\":\"" + errorCode + "\",\"deviceType\":\"" + "0" + "\",\"operateStatus\":\"" + operateStatus + "\"}";
			try {

				String moCunData = CacheUtil.readCache("OpenDoorRecord"
						+ AppUtils.getUserId(this)
						+ AppUtils.getChosenCommunityId(this));
				// Records are joined with commas and no brackets, e.g. an existing "{…}" becomes
				// "{…},{…}".
				if (moCunData != null && !moCunData.equals("")) {
					jsonString = moCunData +","+jsonString ;
				}
				CacheUtil.writeCache("OpenDoorRecord" + AppUtils.getUserId(this)
						+ AppUtils.getChosenCommunityId(this), jsonString);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Cleared so a later callback with no new selection does not log this key again.
			selectedKey = null;
		}

	}
}
