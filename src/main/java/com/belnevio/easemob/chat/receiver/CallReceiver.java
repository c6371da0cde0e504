/*
 * Handles a call broadcast: if CallSettings reports calls disabled it returns at once, otherwise
 * it reads the from and type extras and logs the call.
 */
package com.belnevio.easemob.chat.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.easemob.util.EMLog;

import unnamed.CallSettings;

public class CallReceiver extends BroadcastReceiver{

	@Override
	public void onReceive(final Context context, final Intent intent) {
		if (!CallSettings.getInstance().isCallEnabled()) {
			return;
		}
		
		final String from = intent.getStringExtra("from");
		final String type = intent.getStringExtra("type");
		
		EMLog.d("CallReceiver", "app received a incoming call");
	}

}
