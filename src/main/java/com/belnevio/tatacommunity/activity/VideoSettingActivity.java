/*
 * Device settings screen for the camera passed as the "data" extra: indicator LED switch, volume
 * slider, infrared mode, PTZ commands, rename, delete and sharing. FosSdkJNI device calls run on a
 * cached thread pool. Those background tasks write their results into fields, then post a numbered
 * Message to handler, which updates the views on the main thread. Server operations go through
 * launchRequest and come back in onRequestSucess, keyed by request type. At start the device is
 * queried only when the cached volume is 0 or the cached LED flag is false. Pressing back shuts
 * the pool down and returns the last accepted device name.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.ConfirmDialogHandler;
import com.belnevio.tatacommunity.utils.view.RenameDialog;
import com.belnevio.tatacommunity.utils.view.VideoSettingDialog;
import com.daltavia.sdk.DevState;
import com.daltavia.sdk.FosSdkJNI;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import unnamed.AppState;
import unnamed.AppUtils;
import unnamed.DebugLog;
import unnamed.DeviceInfo3;
import unnamed.RequestFactory;
import unnamed.ShareDeviceInfo;

public class VideoSettingActivity extends RequestActivity implements View.OnClickListener {

	private static final String TAG = VideoSettingActivity.class.getSimpleName();
	private RelativeLayout nameLayout, switchLayout, rednightLayout, ptzRoleLayout, shareLayout;
	private Switch aSwitch;// 指示灯
	private TextView nameText, deletePtzText, rednightText, shareText;
	private SeekBar sBar;
	private DeviceInfo3 mDevObj;
	private String deviceName;
	/**
	 * Share records from the share-info request; only the first entry decides ShareType and the
	 * label.
	 */
	private List<ShareDeviceInfo> mList;
	/**
	 * Share code that starts from the device's shareType, is replaced by updateShareType and
	 * selects which share screen onClick opens.
	 */
	private String ShareType = "0";
	/**
	 * These four fields are written by pool threads and read in handler only after the matching
	 * message (300, 200 or 400) has been posted.
	 */
	private int audioVolume = 0;
	private int infraledConfig = 0;// 红外配置
	private int devstate_infraled = 0;// 红外模式状态
	private int swichConfig = 0;
	/**
	 * A cached pool gives each submitted SDK call its own thread when none is idle, so several
	 * calls can run against the device at once; it is shut down in onBackPressed.
	 */
	private ExecutorService executorService = Executors.newCachedThreadPool();

	@Override
	public int getContentViewId() {
		return R.layout.video_setting;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		// Device to configure, read from the "data" parcelable extra.
		mDevObj = getIntent().getParcelableExtra("data");
		TextView textView = (TextView) findViewById(R.id.title_text);
		textView.setText("设置");
		sBar = (SeekBar) findViewById(R.id.vedio_setting_volume_seekbar);
		aSwitch = (Switch) findViewById(R.id.video_setting_switch);
		nameText = (TextView) findViewById(R.id.video_setting_name);
		if (mDevObj != null) {
			nameText.setText(mDevObj.deviceName);
		}
		deletePtzText = (TextView) findViewById(R.id.video_setting_delete_ptz);
		nameLayout = (RelativeLayout) findViewById(R.id.video_setting_name_layout);
		switchLayout = (RelativeLayout) findViewById(R.id.video_setting_switch_layout);
		rednightLayout = (RelativeLayout) findViewById(R.id.video_setting_rednight_layout);
		ptzRoleLayout = (RelativeLayout) findViewById(R.id.video_setting_ptzrole_layout);
		rednightText = (TextView) findViewById(R.id.video_setting_rednight);
		shareLayout = (RelativeLayout) findViewById(R.id.video_setting_share_layout);
		shareText = (TextView) findViewById(R.id.video_setting_share);
		deletePtzText.setOnClickListener(this);
		nameLayout.setOnClickListener(this);
		switchLayout.setOnClickListener(this);
		rednightLayout.setOnClickListener(this);
		ptzRoleLayout.setOnClickListener(this);
		shareLayout.setOnClickListener(this);

		// The switch already shows its new state when onClick runs, so checked sends 1 and
		// unchecked sends 0. The cached flag changes only when the SDK returns 0, so a failed call
		// leaves the cache unchanged while the switch keeps the new state.
		aSwitch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				DebugLog.logVerbose(TAG, "aSwitch.isChecked()----->" + aSwitch.isChecked());
				if (aSwitch.isChecked()) {
					executorService.submit(new Runnable() {
						@Override
						public void run() {
							int res = FosSdkJNI.SetLedEnableState(AppState.errorCode, 1500, 1);
							if (res == 0) {
								AppUtils.saveLedEnabled(VideoSettingActivity.this, true);
							}
						}
					});
				} else {
					executorService.submit(new Runnable() {
						@Override
						public void run() {
							int res = FosSdkJNI.SetLedEnableState(AppState.errorCode, 1500, 0);
							if (res == 0) {
								AppUtils.saveLedEnabled(VideoSettingActivity.this, false);
							}
						}
					});
				}

			}
		});

		// Volume is sent only in onStopTrackingTouch, once per drag rather than on every progress
		// change; progress ranges from 0 to 100.
		sBar.setMax(100);
		sBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(final SeekBar seekBar) {
				DebugLog.logVerbose(TAG, "volume----->" + seekBar.getProgress());
				executorService.submit(new Runnable() {
					@Override
					public void run() {
						// Progress is read on the pool thread when the task runs, so the seek
						// bar's value at that moment is both sent and cached.
						int result = FosSdkJNI.SetAudioVolume(AppState.errorCode, 1500, seekBar.getProgress());
						if (result == 0) {
							AppUtils.saveVideoVolume(VideoSettingActivity.this, seekBar.getProgress());
						}
					}
				});
			}
		});
		// A cached volume of 0 is handled as nothing cached: the device is asked, and message 300
		// saves and shows the answer. Any other cached value is shown directly with no device
		// call.
		int vou = AppUtils.getVideoVolume(this);
		if (vou == 0) {
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					Integer vol = 0;
					DebugLog.logVerbose(TAG, "获取音量。。。。。。。。。。");
					int s = FosSdkJNI.GetAudioVolume(AppState.errorCode, 1500, vol);
					DebugLog.logVerbose(TAG, "audioVolume。。。。。。。。。。》" + s + "," + vol);
					audioVolume = vol;
					Message msg = new Message();
					msg.what = 300;
					handler.sendMessage(msg);
				}
			});
		} else {
			sBar.setProgress(vou);
		}
		// The LED follows the same pattern: a cached false triggers a GetLedEnableState query
		// answered through message 400, while a cached true checks the switch at once.
		boolean isEnable = AppUtils.isLedEnabled(this);
		if (!isEnable) {
			executorService.submit(new Runnable() {
				@Override
				public void run() {
					Integer res = 0;
					int s = FosSdkJNI.GetLedEnableState(AppState.errorCode, 1500, res);
					DebugLog.logVerbose(TAG, "swichConfig。。。。。。。。。。》" + s + "," + res);
					swichConfig = res;
					Message msg = new Message();
					msg.what = 400;
					handler.sendMessage(msg);
				}
			});
		} else {
			aSwitch.setChecked(isEnable);
		}

		// Infrared display needs two reads, the configured mode and the live infrared LED state
		// from GetDevState. Both are stored before message 200 so the handler sees them as a pair.
		executorService.submit(new Runnable() {
			@Override
			public void run() {
				Integer res = 0;
				int s = FosSdkJNI.GetInfraLedConfig(AppState.errorCode, 1500, res);
				DebugLog.logVerbose(TAG, "infraledConfig。。。。。。。。。。》" + s + "," + res);
				infraledConfig = res;
				DevState devState = new DevState();
				int ss = FosSdkJNI.GetDevState(AppState.errorCode, 1500, devState);
				DebugLog.logVerbose(TAG, "devstate---infraled-->" + ss + ","
						+ devState.infraLedState);
				devstate_infraled = devState.infraLedState;
				Message msg = new Message();
				msg.what = 200;
				handler.sendMessage(msg);
			}
		});

		mList = new ArrayList<ShareDeviceInfo>();
		// The "未共享" name is shown as empty text; the share-info answer requested below may later
		// replace both the label and ShareType.
		if ("未共享".equals(mDevObj.shareTypeName)) {
			shareText.setText("");
		} else {
			shareText.setText(mDevObj.shareTypeName);
		}
		ShareType = mDevObj.shareType;

		launchRequest(RequestFactory.createShareDeviceInfoRequest(this, mDevObj.id));

	}

	/**
	 * Refreshes share info whenever the activity gets a new intent. The new intent is not read, so
	 * mDevObj stays the device it was created with.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		launchRequest(RequestFactory.createShareDeviceInfoRequest(this, mDevObj.id));
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// For type 65396, a result of 0 shows a toast and opens IntelligentDeviceActivity with
		// NEW_TASK and CLEAR_TOP, so activities above an existing instance of it are removed.
		if (request.getRequestType() == 65396) {
			int ops = resultData.getInt("response_intelligent_device_data");
			if (ops == 0) {// 删除成功
				Toast.makeText(this, "删除成功", Toast.LENGTH_SHORT).show();
				Intent i = new Intent(this, IntelligentDeviceActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(i);
			} else {
				Toast.makeText(this, "删除失败", Toast.LENGTH_SHORT).show();
			}
		} else if (request.getRequestType() == 65397) {
			int ops = resultData.getInt("response_intelligent_device_data");
			if (ops == 0) {// 修改成功
				nameText.setText(deviceName);
			} else {
				deviceName = nameText.getText().toString();
				Toast.makeText(this, "修改失败", Toast.LENGTH_SHORT).show();
			}
		} else if (request.getRequestType() == 65408) {
			// Type 65408 carries the share list; a null list is accepted and falls to the empty
			// branch of updateShareType.
			mList = resultData.getParcelableArrayList("response_share_device_info_data");
			DebugLog.logInfo(TAG, "initData() before mList.size() = " + (mList == null ? 0 : mList.size()));
			updateShareType();
		}
	}

	/**
	 * Maps the first record's type to a label: "1" gives 私密共享, "2" gives 小区共享 and "3" gives 全部共享.
	 * Any other type leaves the label as it was but still becomes ShareType. An empty or null list
	 * clears the label and sets "0", which onClick treats as never shared.
	 */
	public void updateShareType() {
		if (mList != null && mList.size() > 0) {
			ShareDeviceInfo deviceInfo = mList.get(0);
			if (deviceInfo.getType().equals("1")) {
				shareText.setText("私密共享");
			}
			if (deviceInfo.getType().equals("2")) {
				shareText.setText("小区共享");
			}

			if (deviceInfo.getType().equals("3")) {
				shareText.setText("全部共享");
			}
			ShareType = deviceInfo.getType();
		} else {
			shareText.setText("");
			ShareType = "0";
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.video_setting_ptzrole_layout:
			// Dialog mode 0 offers PTZ choices; indices 3, 4, 5 and 6 send PtzCmd codes 1, 0, 7
			// and 6, and any other index sends nothing.
			VideoSettingDialog videoSettingDialog = new VideoSettingDialog(this,
					R.style.dialog_notitle, 0);
			videoSettingDialog.setVideoSettingListener(new VideoSettingDialog.VideoSettingListener() {
				@Override
				public void onCollect(final int index) {
					executorService.submit(new Runnable() {
						@Override
						public void run() {
							switch (index) {
							case 3:
								FosSdkJNI.PtzCmd(AppState.errorCode, 1, 1500);
								break;
							case 4:
								FosSdkJNI.PtzCmd(AppState.errorCode, 0, 1500);
								break;
							case 5:
								FosSdkJNI.PtzCmd(AppState.errorCode, 7, 1500);
								break;
							case 6:
								FosSdkJNI.PtzCmd(AppState.errorCode, 6, 1500);
								break;
							default:
								break;
							}
						}
					});
				}
			});
			videoSettingDialog.show();

			break;
		case R.id.video_setting_rednight_layout:
			// Dialog mode 1 is the infrared choice. Index 0 sets config 0, while indices 1 and 2
			// set config 1 and then open or close the infrared LED. Each of these posts message
			// 100 carrying the label to show.
			VideoSettingDialog videoSettingDialog2 = new VideoSettingDialog(this,
					R.style.dialog_notitle, 1);
			videoSettingDialog2.setVideoSettingListener(new VideoSettingDialog.VideoSettingListener() {
				@Override
				public void onCollect(final int index) {
					executorService.submit(new Runnable() {
						@Override
						public void run() {
							Message msg = new Message();
							switch (index) {
							case 0: 
								FosSdkJNI.SetInfraLedConfig(AppState.errorCode, 1500, 0);
								msg.what = 100;
								msg.obj = "自动";
								handler.sendMessage(msg);
								break;
							case 1:
								FosSdkJNI.SetInfraLedConfig(AppState.errorCode, 1500, 1);
								FosSdkJNI.OpenInfraLed(AppState.errorCode, 1500, 0);
								msg.what = 100;
								msg.obj = "手动开启";
								handler.sendMessage(msg);
								break;
							case 2:
								FosSdkJNI.SetInfraLedConfig(AppState.errorCode, 1500, 1);
								FosSdkJNI.CloseInfraLed(AppState.errorCode, 1500, 0);
								msg.what = 100;
								msg.obj = "手动关闭";
								handler.sendMessage(msg);
								break;
							default:
								break;
							}
						}
					});
				}
			});
			videoSettingDialog2.show();
			break;
		case R.id.video_setting_delete_ptz:
			// Both dialogs are given handler; its cases 0 and 1 expect a device id String and an
			// edited DeviceInfo3 in msg.obj.
			ConfirmDialogHandler confirm = new ConfirmDialogHandler(this, handler, mDevObj);
			confirm.show();
			break;
		case R.id.video_setting_name_layout:

			RenameDialog rename = new RenameDialog(this, handler, mDevObj);
			rename.show();
			break;
		case R.id.video_setting_share_layout:
			// ShareType picks the screen: "1" opens the private screen, "2" and "3" open the cell
			// screen with TAG 2 or 3, and anything else opens ShareDeviceActivity. Every branch
			// passes deviceId and jumpType 1.
			if (ShareType.equals("1")) {
				intent = new Intent(this, ShareDevicePrivateActivity.class);
				intent.putExtra("deviceId", mDevObj.id);
				intent.putExtra("jumpType", 1);
				startActivity(intent);
			} else if (ShareType.equals("2")) {
				intent = new Intent(this, ShareDeviceCellActivity.class);
				intent.putExtra("TAG", 2);
				intent.putExtra("jumpType", 1);
				intent.putExtra("deviceId", mDevObj.id);
				startActivity(intent);
			} else if (ShareType.equals("3")) {
				intent = new Intent(this, ShareDeviceCellActivity.class);
				intent.putExtra("TAG", 3);
				intent.putExtra("jumpType", 1);
				intent.putExtra("deviceId", mDevObj.id);
				startActivity(intent);
			} else {// 从来没有共享过
				intent = new Intent(this, ShareDeviceActivity.class);
				intent.putExtra("deviceId", mDevObj.id);
				intent.putExtra("jumpType", 1);
				startActivity(intent);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch views; pool
	 * tasks post 100, 200, 300 and 400.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 200:
				// Example: config 1 with infraLedState 0 shows 手动开启, and with state 1 shows 手动关闭;
				// a config other than 0 or 1 leaves the text unchanged.
				switch (infraledConfig) {
				case 0:
					rednightText.setText("自动");
					break;
				case 1:
					if (devstate_infraled == 0) {
						rednightText.setText("手动开启");
					} else {
						rednightText.setText("手动关闭");
					}
					break;
				default:
					break;
				}
				break;
			case 300:
				// The queried volume is cached before it is shown; if the device answered 0, the
				// next start queries again.
				AppUtils.saveVideoVolume(VideoSettingActivity.this, audioVolume);
				sBar.setProgress(audioVolume);
				break;
			case 400:
				// Only 1 counts as on; every other value unchecks the switch and caches false.
				if (swichConfig == 1) {
					aSwitch.setChecked(true);
					AppUtils.saveLedEnabled(VideoSettingActivity.this, true);
				} else {
					aSwitch.setChecked(false);
					AppUtils.saveLedEnabled(VideoSettingActivity.this, false);
				}
				break;
			case 100:
				String cmdResult = (String) msg.obj;
				rednightText.setText(cmdResult);
				break;
			case 0:
				String devid = (String) msg.obj;
				launchRequest(RequestFactory.createDeleteDeviceRequest(VideoSettingActivity.this, devid));
				break;
			case 1:
				// This local shadows the field, so the field keeps its old name; deviceName
				// records the requested name so onRequestSucess can show it on success.
				DeviceInfo3 mDevObj = (DeviceInfo3) msg.obj;
				deviceName = mDevObj.deviceName;
				launchRequest(RequestFactory.createEditDeviceRequest(VideoSettingActivity.this, mDevObj.id,
						mDevObj.deviceName, mDevObj.deviceType, AppUtils
								.getUserIdOrEmpty(VideoSettingActivity.this), mDevObj.deviceUid,
						mDevObj.deviceDdns, ""));
				break;
			default:
				break;
			}
		}
	};

	@Override
	public void onBackPressed() {
		DebugLog.logVerbose(TAG, "executorService.isShutdown()----->" + executorService.isShutdown());
		// Shutting down here stops new SDK tasks; tasks already queued or running get the bounded
		// wait in shutdownPool.
		if (executorService != null && !executorService.isShutdown()) {
			shutdownPool(executorService);
		}
		// deviceName is set when a rename request is launched and restored to the shown name if it
		// fails, so result 1 carries the last accepted name.
		if (deviceName != null && !deviceName.isEmpty()) {
			Intent intent = new Intent();
			intent.putExtra("deviceName", deviceName);
			// Result code 1 carries the name only when one is set; otherwise no result is set
			// here.
			setResult(1, intent);
		}
		super.onBackPressed();
	}

	/**
	 * 线程池关闭
	 */
	private void shutdownPool(ExecutorService pool) {
		// Waits at most 60 ms for tasks to finish, then interrupts them with shutdownNow and waits
		// up to 60 ms more, so the main thread blocks for roughly 120 ms at worst.
		pool.shutdown(); // Disable new tasks from being submitted
		try {
			// Wait a while for existing tasks to terminate
			if (!pool.awaitTermination(60, TimeUnit.MILLISECONDS)) {
				pool.shutdownNow(); // Cancel currently executing tasks
				// Wait a while for tasks to respond to being cancelled
				if (!pool.awaitTermination(60, TimeUnit.MILLISECONDS))
					System.err.println("Pool did not terminate");
			}
		} catch (InterruptedException ie) {
			// (Re-)Cancel if current thread also interrupted
			pool.shutdownNow();
			// Preserve interrupt status
			Thread.currentThread().interrupt();
		}
	}
}
