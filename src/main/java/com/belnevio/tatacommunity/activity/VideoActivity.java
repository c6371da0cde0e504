/*
 * Shows a vertical list of devices stored as JSON under "json" in the default shared preferences,
 * and lets the user add a new one. The add button works only on Wi-Fi and starts CaptureActivity.
 * A result code of 200 gives a UID, and a dialog then asks for a password. A worker thread then
 * runs the SDK link, create, login, name lookup and snapshot steps, and saves the snapshot as a
 * JPEG file. On success the new DeviceInfo4 is added on the main looper, the adapter is refreshed
 * and the whole list is written back. The devices list is shared by the adapter, the item click
 * listener and that posted runnable.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.utils.view.VideoDialog;
import com.daltavia.sdk.FosDiscovery_Node;
import com.daltavia.sdk.FosSdkJNI;
import com.daltavia.sdk.StrData;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zbar.lib.CaptureActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppState;
import unnamed.DebugLog;
import unnamed.DeviceInfo4;
import unnamed.ImageLoader3;

/**
 * 视频监控列表
 */
public class VideoActivity extends Activity {
	private VideoAdapter adapter;
	/**
	 * Static, so it outlives the activity; showDeviceDialog sets it from the current connection,
	 * and StartEZlink uses it.
	 */
	public static String wifiSsid = "";
	public static String devicePassword = "";
	private String deviceUid = "";
	/**
	 * Display order; a RecyclerView position is used directly as an index into this list.
	 */
	private List<DeviceInfo4> devices = new ArrayList<DeviceInfo4>();
	/**
	 * Its 524288 bytes equal bufferSize, the size passed to NetSnap with it, so the two must stay
	 * equal.
	 */
	public byte[] snapBuffer = new byte[524288];
	/**
	 * Passed unchanged to Login; nothing shown here reassigns it.
	 */
	private int loginId = -1;
	/**
	 * Holds the last Login result; 0 is the only value treated as success.
	 */
	public int loginStatus = -3;
	public static int bufferSize = 512 * 1024;
	/**
	 * Null while no dialog is held; hideProgress resets it so the next showProgress builds a fresh
	 * one.
	 */
	private ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		((TextView) findViewById(R.id.title_text)).setText("监控设备列表");
		RecyclerView rc_video = (RecyclerView) findViewById(R.id.rc_video);
		ImageView iv_video= (ImageView) findViewById(R.id.iv_video_add);
		LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
		rc_video.setLayoutManager(linearLayoutManager);
		rc_video.setHasFixedSize(true);
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(VideoActivity.this);
		// The empty default means nothing was saved, so parsing is skipped and devices stays an
		// empty list.
		String devicesJson = sp.getString("json", "");

		if(!"".equals(devicesJson)) {
			Gson gson = new Gson();
			devices = gson.fromJson(devicesJson, new TypeToken<List<DeviceInfo4>>() {
			}.getType());
			// Keeps devices non-null when the stored JSON parses to null, because the adapter
			// calls size() on it.
			if(devices == null) {
				devices = new ArrayList<DeviceInfo4>();
			}
		}
		adapter = new VideoAdapter();
		adapter.setOnItemClickListener(new MyListViewOnItemClickListener() {
			@Override
			public void onItemClick(View view, int position) {
				Intent intent= new Intent(VideoActivity.this,VideoSurfaceViewActivity.class);
				intent.putExtra("UID",devices.get(position).uid);
				startActivity(intent);
			}
		});
		rc_video.setAdapter(adapter);
		iv_video.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(isWifiConnected(VideoActivity.this)) {
					Intent intent = new Intent(VideoActivity.this, CaptureActivity.class);
					// The scan result comes back in onActivityResult under the "result" extra.
					startActivityForResult(intent, 200);
				} else {
					Toast.makeText(VideoActivity.this, "请连接wifi网络", Toast.LENGTH_LONG).show();
				}
			}
		});
	}


	private void showProgress() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setIndeterminate(true);
			progressDialog.setCanceledOnTouchOutside(false);
			// Cancelling only dismisses the dialog and leaves the field set, so a later
			// showProgress reuses that same instance.
			progressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface dialog) {
					progressDialog.dismiss();
				}
			});
		}
		progressDialog.setMessage("正在配置设备信息");
		progressDialog.show();
	}

	private void hideProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Worker-thread paths use this because dialogs may only be dismissed on the main looper.
	 */
	private void postHideProgress() {
		new Handler(getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				hideProgress();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result code of 200 is acted on; the request code is not checked.
		if (200 == resultCode) {
			if(data.hasExtra("result")) {
				String result = data.getStringExtra("result");
				if(result != null) {
					// Every "u=" and ";e=" is stripped, e.g. "u=ABC123;e=" becomes "ABC123".
					deviceUid = result.replace("u=", "").replace(";e=", "");
					showDeviceDialog();
				}
			}
		}
	}

	private void showDeviceDialog() {
		WifiManager wifimanager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
		String curSSID = wifimanager.getConnectionInfo().getSSID();
		// The quotes around a readable SSID are dropped, e.g. "\"Home\"" becomes "Home"; a name
		// without them is kept as it is. The length check keeps substring from failing on a
		// one-character value; otherwise wifiSsid keeps its previous static value.
		if (curSSID.length() > 1) {
			wifiSsid = curSSID;
			if (curSSID.startsWith("\"") && curSSID.endsWith("\""))
				wifiSsid = curSSID.substring(1, curSSID.length() - 1);
		}
		final VideoDialog dialog = new VideoDialog(this);
		// Cancel does nothing here, so only confirm starts the setup work.
		dialog.setCancelListener(new VideoDialog.OnCancelListener() {
			@Override
			public void onCancel() {

			}
		});
		dialog.setConfirmListener(new VideoDialog.OnConfirmListener() {
			@Override
			public void onConfirm(String password) {
				devicePassword = password;
				dialog.dismiss();
				showProgress();
				new Thread(new Runnable() {
					@Override
					public void run() {
						FosDiscovery_Node node = (new FosDiscovery_Node());
						// A link failure, including timing out after 12000, is only logged; the
						// flow still goes on to Create.
						if(FosSdkJNI.StartEZlink(deviceUid, wifiSsid, devicePassword, node, 12000) != 0) {
							DebugLog.logInfo("alex", "EZ link failed");
						}
						// Runs whether the link succeeded or not.
						FosSdkJNI.StopEZlink();
						// A positive return is treated as a handle and used by every later call;
						// zero or less only hides the progress dialog.
						AppState.errorCode = FosSdkJNI.Create("", deviceUid, "admin", "", 88, 88, 0, 0);
						if (AppState.errorCode > 0) {
							loginStatus = FosSdkJNI.Login(
									AppState.errorCode, loginId, 3000);
							if (loginStatus == 0) {
								StrData devname = new StrData();
								FosSdkJNI.GetDevName(AppState.errorCode, 2000,
										devname);
								// The name is made unique by the current milliseconds, e.g.
								// "mpeg_<millis>.jpeg" in the camera folder.
								String snapURL = "//sdcard//DCIM//Camera//"
										+ "mpeg_"
										+ System.currentTimeMillis()
										+ ".jpeg";
								int ret = FosSdkJNI.NetSnap(
										AppState.errorCode, 3000, snapBuffer,
										bufferSize);
								if (ret == 0) {
									FileOutputStream fos = null;
									try {
										fos = new FileOutputStream(new File(
												snapURL));
										// A failed open or write is only printed; the device is
										// still added below with this path.
										try {
											fos.write(snapBuffer);
										} catch (IOException e) {
											e.printStackTrace();
										}
									} catch (FileNotFoundException e) {
										e.printStackTrace();
									} finally {
										if (fos != null) {
											try {
												fos.close();
											} catch (IOException e) {
												e.printStackTrace();
											}
										}
									}
									// Logout and Release use the handle before DeInit and Init
									// reset the SDK. DeInit and Init do not run if the snapshot failed.
									FosSdkJNI.Logout(AppState.errorCode, 1000);
									FosSdkJNI.Release(AppState.errorCode);
									FosSdkJNI.DeInit();
									FosSdkJNI.Init();
									// Built on the worker thread and declared final so the posted
									// runnable can capture it.
									final DeviceInfo4 device = new DeviceInfo4();
									device.uid = deviceUid;
									device.url = snapURL;
									device.devName = devname.str;
									// The device is added, the progress dialog hidden, the adapter
									// refreshed and the list saved on the main looper, since views
									// and the adapter's list may only be touched there.
									new Handler(VideoActivity.this.getMainLooper()).post(new Runnable() {
										@Override
										public void run() {
											devices.add(device);
											hideProgress();
											adapter.notifyDataSetChanged();
											Gson gson = new Gson();
											String json = gson.toJson(devices);
											DebugLog.logDebug("json", json);
											if(json != null) {
												PreferenceManager.getDefaultSharedPreferences(VideoActivity.this).edit().putString("json", json).apply();
											}
										}
									});
								} else {
									// A failed snapshot logs out and releases the handle, but no
									// device is added.
									FosSdkJNI.Logout(AppState.errorCode, 1000);
									FosSdkJNI.Release(AppState.errorCode);
									postHideProgress();
								}
							} else {
								// A failed login releases the handle without logging out.
								FosSdkJNI.Release(AppState.errorCode);
								postHideProgress();
							}
						} else {
							postHideProgress();
						}
					}
				}).start();
			}
		});
		dialog.show();
	}

	/**
	 * Returns {type, subtype}: {"Wi-Fi", ""} when Wi-Fi is connected, {"2G/3G", subtype name} when
	 * mobile is connected, otherwise two empty strings. An exception leaves whatever was filled so
	 * far.
	 */
	public static String[] getNetworkType(Context context) {
		String[] netType = new String[] { "", "" };
		try {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager == null) {
				netType[0] = "";
				return netType;
			}
			NetworkInfo info = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
			NetworkInfo.State wifi = info.getState();

			if (wifi == NetworkInfo.State.CONNECTED) {
				netType[0] = "Wi-Fi";
			} else {
				info = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				NetworkInfo.State gMobile = info.getState();
				if (gMobile == NetworkInfo.State.CONNECTED) {
					netType[0] = "2G/3G";
					netType[1] = info.getSubtypeName();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return netType;
	}

	/**
	 * Only the first slot of getNetworkType is checked; the subtype is ignored.
	 */
	public static boolean isWifiConnected(Context context) {
		String[] net = getNetworkType(context);
		if ("Wi-Fi".equals(net[0]))
			return true;
		return false;
	}

	/**
	 * Holds no data of its own; every read goes through the activity's devices list, so changes
	 * need notifyDataSetChanged.
	 */
	public class VideoAdapter extends RecyclerView.Adapter {
		private MyListViewOnItemClickListener itemClickListener;
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			// The cast holds because createItem only ever builds VideoViewHolder.
			bindItem((VideoViewHolder) holder, position);
		}
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			return createItem(parent, viewType);
		}
		public void setOnItemClickListener(MyListViewOnItemClickListener onItemClickListener) {
			itemClickListener = onItemClickListener;
		}
		@Override
		public int getItemCount() {
			return devices.size();
		}

		public void bindItem(VideoViewHolder holder, final int position) {
			holder.devNameView.setText(devices.get(position).devName);
			// The thumbnail is loaded from the saved snapshot path, with the placeholder shown
			// until it loads.
			ImageLoader3.with(VideoActivity.this).load(devices.get(position).url).placeholder(R.drawable.loadimg).into(holder.thumbnail);
		}
		public VideoViewHolder createItem(ViewGroup parent, int position) {
			View itemView = LayoutInflater.from(parent.getContext()).
					inflate(R.layout.video_recyclerview_item, parent, false);
			VideoViewHolder videoViewHolder=new VideoViewHolder(itemView);
			return videoViewHolder;
		}

		/**
		 * Only taps on the thumbnail are forwarded; the name text and the rest of the row do not
		 * respond.
		 */
		public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
			public ImageView thumbnail;
			public TextView devNameView;
			public VideoViewHolder(View itemView) {
				super(itemView);
				thumbnail = (ImageView) itemView.findViewById(R.id.video_recycler_item_image);
				thumbnail.setOnClickListener(this);
				devNameView= (TextView) itemView.findViewById(R.id.tv_video_dev_name);
			}

			@Override
			public void onClick(View v) {
				if(itemClickListener!=null){
					// getLayoutPosition is the index the activity's listener uses to read devices
					// and pick the UID.
					itemClickListener.onItemClick(v,getLayoutPosition());
				}
			}
		}
	}
	public interface MyListViewOnItemClickListener {
		public void onItemClick(View view, int position);
	}
}
