package com.jalnovia.statisticsservice.console;

import android.os.Handler;
import android.os.Looper;

/**
 * Runs the console's send steps on the main thread: pages at once, events after EVENT_DELAY_MS so
 * that events made one after another go in one request.
 */
public class TaskExecutor {
	static final long EVENT_DELAY_MS = 3000L;
	private static final Handler handler = new Handler(Looper.getMainLooper());

	public static void post(Runnable task) {
		handler.post(task);
	}

	public static void postDelayed(Runnable task) {
		handler.postDelayed(task, EVENT_DELAY_MS);
	}
}
