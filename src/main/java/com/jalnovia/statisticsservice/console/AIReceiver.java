package com.jalnovia.statisticsservice.console;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jalnovia.statisticsservice.util.LogUtil;

import unnamed.AlarmHolder;

/**
 * The timed strategy's alarm ("aireceiver"): uploads the queued pages and events and sets the next alarm.
 */
public class AIReceiver extends BroadcastReceiver {
	@Override
	public void onReceive(Context context, Intent intent) {
		LogUtil.debug("AIReceiver", "alarm");
		DataConsole console = new DataConsole(context.getApplicationContext());
		console.startSending();
		console.startEventSending();
		AlarmHolder.getInstance().startTimer(context);
	}
}
