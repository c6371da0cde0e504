package com.belnevio.tatacommunity.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;

/**
 * Hands the push broadcasts on to a screen's handler: a community notice as message 0, a
 * consulting reply as message 1, a change of the user's roles as message 2.
 */
public class TimelyUpdateReceive extends BroadcastReceiver {

	private final Handler handler;

	public TimelyUpdateReceive(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.belnevio.tatacommunity.NOTICE".equals(action)) {
			handler.sendEmptyMessage(0);
		} else if ("com.belnevio.tatacommunity.CONSUTING_MESSAGE".equals(action)) {
			handler.sendEmptyMessage(1);
		} else if ("com.belnevio.tatacommunity.USERROLE".equals(action)) {
			handler.sendEmptyMessage(2);
		}
	}
}
