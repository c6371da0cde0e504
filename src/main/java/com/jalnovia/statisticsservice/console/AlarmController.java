/*
 * Schedules a one-shot wall-clock alarm that sends the "aireceiver" broadcast after
 * Config.interval milliseconds, and registers a receiver for that broadcast. register installs the
 * receiver once, then always reschedules through startTimer. unregister removes the receiver and
 * cancels the pending alarm.
 */
package com.jalnovia.statisticsservice.console;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.jalnovia.statisticsservice.util.LogUtil;

import unnamed.AlarmHolder;

public final class AlarmController {
	/**
	 * Null means no receiver is registered, so register and unregister use this field to decide
	 * whether to act.
	 */
	private AIReceiver receiver;
	/**
	 * Set only in startTimer. unregister reaches cancelRequest only when receiver is non-null,
	 * which follows a register call, and register always calls startTimer first.
	 */
	private AlarmManager alarmManager;

	private AlarmController() {}

	// Used by AlarmHolder to create the shared instance.
	public AlarmController(byte marker) {
		this();
	}

	private static AlarmController getInstance() {
		return AlarmHolder.getInstance();
	}

	private void cancelRequest(Context context) {
		LogUtil.debug("cancelRequestAlarm", "cancelRequestAlarm");
		alarmManager.cancel(createPendingIntent(context));
	}

	/**
	 * Every call builds the same action with request code 0, so the result matches earlier
	 * PendingIntents and cancel can find the scheduled alarm.
	 */
	private static PendingIntent createPendingIntent(Context context) {
		Intent intent = new Intent("aireceiver");
		PendingIntent sender = PendingIntent.getBroadcast(context, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		return sender;
	}

	public final void unregister(Context context) {
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			LogUtil.debug("AIReceiver", "unregisterReceiver");
			cancelRequest(context);
			receiver = null;
		}
	}

	public final void register(Context context) {
		if (receiver == null) {
			receiver = new AIReceiver();
			IntentFilter filter = new IntentFilter("aireceiver");
			filter.setPriority(Integer.MAX_VALUE);
			context.registerReceiver(receiver, filter);
			LogUtil.debug("AIReceiver", "registerReceiver");
		}
		startTimer(context);

	}

	public final void startTimer(Context context) {
		alarmManager = (AlarmManager) context
				.getSystemService(Context.ALARM_SERVICE);
		PendingIntent pendingintent = createPendingIntent(context);
		// Cancelling first leaves one pending alarm, and each call moves its trigger to now plus
		// interval; with interval 900000 it fires 15 minutes later. RTC does not wake a sleeping
		// device.
		alarmManager.cancel(pendingintent);
		alarmManager.set(AlarmManager.RTC, System.currentTimeMillis()
				+ Config.interval, pendingintent);
		LogUtil.debug("startTimer", "" + Config.interval);
		LogUtil.debug("startTimer", context.getClass().getName());
	}
}
