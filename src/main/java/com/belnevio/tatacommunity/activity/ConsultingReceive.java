/*
 * Listens for broadcasts and, for the consulting message action only, posts empty message 1 to its
 * handler when one is set. Otherwise the broadcast does nothing beyond the log line.
 */
package com.belnevio.tatacommunity.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

public class ConsultingReceive extends BroadcastReceiver	{
	private Handler messageHandler;
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.v("ConsultingReceive", "收到消息推送广播................." + intent.getAction());
		if("com.belnevio.tatacommunity.CONSUTING_MESSAGE".equals(intent.getAction())){
			if(messageHandler != null){
				messageHandler.sendEmptyMessage(1);
			}
		}
	}
}
