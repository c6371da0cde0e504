/*
 * Receives JPush broadcasts and reacts according to the intent action: registration, custom
 * message, notification received or opened, rich push callback, or connection change. A custom
 * message carries a numeric type in EXTRA_MESSAGE. That type decides whether to set a saved flag
 * through AppUtils, send a broadcast with an app action string, or fetch the user's roles on a
 * background thread. An opened notification passes its extras string to
 * AppUtils.handlePushMessage.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.Set;

import unnamed.AppUtils;
import unnamed.ContactInfo;
import unnamed.DebugLog;
import unnamed.ApiResult;

@SuppressLint("NewApi")
public class JPushReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		// Every intent's extras are logged through dumpExtras before any action is handled.
		Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + dumpExtras(bundle));

		if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
			String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
			Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);

		} else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息" + "   EXTRA_TITLE: " + bundle.getString(JPushInterface.EXTRA_TITLE));
			Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息" + "   EXTRA_MESSAGE: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));
			Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息" + "   EXTRA_EXTRA: " + bundle.getString(JPushInterface.EXTRA_EXTRA));
			Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息" + "   EXTRA_CONTENT_TYPE: " + bundle.getString(JPushInterface.EXTRA_CONTENT_TYPE));
			Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息" + "   EXTRA_MSG_ID : " + bundle.getString(JPushInterface.EXTRA_MSG_ID));
			// EXTRA_MESSAGE must be a decimal integer. Otherwise the message is
			// ignored.
			int msgType;
			try {
				msgType = Integer.parseInt(bundle.getString(JPushInterface.EXTRA_MESSAGE));
			} catch (NumberFormatException e) {
				Log.w("JPush", "[MyReceiver] Unrecognized custom message type", e);
				return;
			}
			// Type 14 sets the notice flag and broadcasts the NOTICE action. Type 12 handles a
			// cell-scoped consulting message. Types 15 and 16 both refresh user roles. Types 20
			// and 19 only set saved flags. Any other number is ignored.
			switch (msgType) {
			case 14:
				Log.v("JPush","14................");
				AppUtils.saveNoticeFlag(context, true);
				Intent intent1 = new Intent();
				intent1.setAction("com.belnevio.tatacommunity.NOTICE");
				context.sendBroadcast(intent1);
				break;
			case 12:
				Log.v("JPush","12................");
				String extra=bundle.getString(JPushInterface.EXTRA_EXTRA);
				if(extra!=null){
					// Stays null when EXTRA_EXTRA is not valid JSON or has no cellId key, because
					// getString throws JSONException in both cases; the check below then skips all
					// work.
					String cellId = null;
					try {
						JSONObject json=new JSONObject(extra);
						cellId=json.getString("cellId");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if(cellId!=null&&!"".equals(cellId)){

						// The flag is saved for any non-empty cellId, but the broadcast goes out
						// only when that cell equals the currently chosen community.
						AppUtils.saveConsultingFlag(cellId, context);
						String selectedId = AppUtils.getChosenCommunityId(context);
						if(cellId.equals(selectedId)){
							Intent intent7 = new Intent();
							intent7.setAction("com.belnevio.tatacommunity.CONSUTING_MESSAGE");
							context.sendBroadcast(intent7);
						}
					}

				}
				break;
			case 15:
				Log.v("JPush","15................");
				requestUserRoles(context);
				break;
			case 16:
				Log.v("JPush","16................");
				requestUserRoles(context);
				break;
			case 20:
				AppUtils.saveXqyzFlag(context, true);
				break;
			case 19:
				AppUtils.saveGiftBoxRedPoint(context, true);
				break;
			default:
				break;
			}
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
			int notifactionId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);
			Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notifactionId);
			// Every received notification sets the notify-message flag.
			AppUtils.saveNotifyMessageFlag(context, true);
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
			String extras = bundle.getString(JPushInterface.EXTRA_EXTRA);
			Log.d("JPush", extras);
			// Passes true here, while the message list passes false when the user taps an entry.
			AppUtils.handlePushMessage(context, extras, true);

		} else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
			Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

		} else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
			boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
			Log.e("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
		} else {
			Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
		}
	}

	private void requestUserRoles(final Context context){
		// onReceive runs on the main thread, so the blocking network call moves to a new thread.
		// Any saved roles and the USERROLE broadcast arrive after onReceive has returned.
		new Thread(new Runnable (){
			@Override
			public void run() {
				String Url="https://service.example/pmcs/masterController/ctrl.json";
				NetworkConnection nw = new NetworkConnection(context, Url);
				String cellId = AppUtils.getChosenCommunityId(context);
				String userId = AppUtils.getUserIdOrEmpty(context);
				// The request JSON is built by string concatenation: action getroles, with userid
				// and cellid in body.data, followed inside body by the fragment from
				// buildRequestHeader.
				String text = "{\"head\":{\"action\":\"getroles\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"userid\":\""+userId+"\",\"cellid\":\""+cellId+"\"},"+"" +
						AppUtils.buildRequestHeader(context)+						"}}";
				nw.setPostText(text);
				nw.setSslValidationEnabled(true);
				try {
					// Any failure from here on goes to the catch below and is only printed, so no
					// value is saved and nothing is broadcast. This covers a network error, a
					// missing body or data key, and a JSON or Gson error.
					String rs = nw.execute().body;
					JSONObject jsonObject = new JSONObject(rs);
					if (jsonObject.has("head")) {
						String headString = jsonObject.getString("head");
						Gson gson = new Gson();
						ApiResult head = gson.fromJson(headString, ApiResult.class);
						// A result code of 0 means success; the body's data object is then mapped
						// onto ContactInfo.
						if (0 == head.getResultcode()) {
							String bodyString = jsonObject.getString("body");
							JSONObject bodyObject = new JSONObject(bodyString);
							String dataString = bodyObject.getString("data");
							Gson gson2 = new Gson();
							ContactInfo userInfo = gson2.fromJson(dataString, ContactInfo.class);
							// Roles and telephone number are saved, and USERROLE is broadcast,
							// only when roles is non-null. The number is stored under the
							// community chosen at that moment.
							if(userInfo.roles!=null){
								AppUtils.saveUserRole(userInfo.roles, context);
								AppUtils.saveTelNumber(AppUtils.getChosenCommunityId(context), userInfo.telnumber, context);
								Intent intent7 = new Intent();
								intent7.setAction("com.belnevio.tatacommunity.USERROLE");
								context.sendBroadcast(intent7);
							}
							DebugLog.logDebug("Jpush_Message_UserRole", userInfo.roles + "");
						} else {
							DebugLog.logDebug("Jpush_Message_UserRole_ErrMessage", head.getErrormsg() + "");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}).start();

	}

	// 打印所有的 intent extra 数据
	private static String dumpExtras(Bundle bundle) {
		StringBuilder sb = new StringBuilder();
		Set keys = bundle.keySet();
		Iterator it = keys.iterator();
		while (it.hasNext()) {
			String key = it.next().toString();
			// Each key is read with a typed getter: the notification id as int, the connection
			// change as boolean, and all others as strings, which yields null for values of
			// another type.
			if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
			} else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
				sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
			} else {
				sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
			}
		}
		return sb.toString();
	}

}
