package com.jalnovia.statisticsservice;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.jalnovia.statisticsservice.console.Cache;
import com.jalnovia.statisticsservice.console.Config;
import com.jalnovia.statisticsservice.console.DataConsole;
import com.jalnovia.statisticsservice.console.EventCache;
import com.jalnovia.statisticsservice.dto.Group;
import com.jalnovia.statisticsservice.dto.SenEventData;
import com.jalnovia.statisticsservice.dto.SenPageData;
import com.jalnovia.statisticsservice.dto.StrategyTypeID;
import com.jalnovia.statisticsservice.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import unnamed.ConfigTask;

/**
 * The app's usage statistics. Screens report events (onEvent) and page times (onPageStart/onPageEnd);
 * the records wait in memory and, each time a screen pauses, go into the upload queues that
 * DataConsole reads (preference files "jalnovia_config" for events and "asiawriting" for pages:
 * "key" is the next free index, each entry a Base64 serialized record). DataConsole then uploads
 * them to the request URL by the configured strategy.
 */
public class AIClickAgent {
	private static final String EVENT_QUEUE = "jalnovia_config";
	private static final String PAGE_QUEUE = "asiawriting";

	private static String requestURL;
	private static Context appContext;
	private static DataConsole console;
	private static final Cache cache = new Cache();
	private static final Map<String, SenPageData> openPages = new HashMap<String, SenPageData>();
	private static String currentActivity;

	public static void setRequestURL(String url) {
		requestURL = url;
	}

	/** The address the statistics requests are posted to. */
	public static String getRequestURL() {
		return requestURL;
	}

	public static void setDebugMode(boolean debug) {
		LogUtil.enabled = debug;
	}

	/**
	 * Starts the console, which uploads what earlier runs left queued by the stored strategy, and
	 * asks the server for its current strategy.
	 */
	public static void init(Application application) {
		appContext = application.getApplicationContext();
		console = new DataConsole(appContext);
		console.setCache(cache);
		DataConsole.applyConfig(console);
		new ConfigTask(console).execute();
	}

	public static void onEvent(Context context, String eventName, String eventType, Map<String, String> params) {
		SenEventData data = new SenEventData(eventName, eventType, params, currentActivity, System.currentTimeMillis());
		synchronized (AIClickAgent.class) {
			EventCache.events.add(data);
		}
		LogUtil.debug("AIClickAgent", data.toString());
	}

	public static void onPageStart(String pageName) {
		onPageStart(pageName, "1", null);
	}

	public static void onPageStart(String pageName, String pageType, Map<String, String> params) {
		synchronized (AIClickAgent.class) {
			openPages.put(pageName, new SenPageData(pageName, pageType, params, System.currentTimeMillis()));
		}
	}

	/** Ends the page's visit; a page that was not started is ignored. */
	public static void onPageEnd(String pageName) {
		synchronized (AIClickAgent.class) {
			SenPageData page = openPages.remove(pageName);
			if (page != null) {
				page.end(System.currentTimeMillis());
				cache.group.add(page);
				LogUtil.debug("AIClickAgent", page.toString());
			}
		}
	}

	public static void onResume(Activity activity) {
		currentActivity = activity.getClass().getSimpleName();
	}

	/** Queues what was recorded and, unless the timed strategy's alarm does it, starts the upload. */
	public static void onPause(Activity activity) {
		Context context = appContext != null ? appContext : activity.getApplicationContext();
		synchronized (AIClickAgent.class) {
			enqueue(context, EVENT_QUEUE, EventCache.events);
			enqueue(context, PAGE_QUEUE, cache.group);
		}
		if (console != null && Config.strategyType != StrategyTypeID.TIMING) {
			DataConsole.applyConfig(console);
		}
	}

	private static void enqueue(Context context, String queue, Group records) {
		if (records.isEmpty()) {
			return;
		}
		SharedPreferences prefs = context.getSharedPreferences(queue, Context.MODE_PRIVATE);
		int key = prefs.getInt("key", 0);
		SharedPreferences.Editor editor = prefs.edit();
		for (Object record : records) {
			try {
				ByteArrayOutputStream bytes = new ByteArrayOutputStream();
				ObjectOutputStream out = new ObjectOutputStream(bytes);
				out.writeObject((Serializable) record);
				out.close();
				editor.putString(String.valueOf(key), Base64.encodeToString(bytes.toByteArray(), Base64.DEFAULT));
				key++;
			} catch (IOException e) {
				LogUtil.debug("AIClickAgent", "record not queued: " + e);
			}
		}
		editor.putInt("key", key);
		editor.commit();
		records.clear();
	}
}
