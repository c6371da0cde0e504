/*
 * Collects queued page and event log records, wraps them in Gson-built JSON envelopes with a fixed
 * head, and hands them to async tasks for sending; it also picks a send strategy from stored
 * configuration. Records are queued in SharedPreferences ("asiawriting" for pages,
 * "jalnovia_config" for events) under keys "0", "1", … as Base64 Java-serialized objects. In each
 * file "key" is the end index and "smallSize" is the next index to read. The public static methods
 * expose private state and methods to the runnables and tasks that are given this console.
 */
package com.jalnovia.statisticsservice.console;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.jalnovia.statisticsservice.dto.Body;
import com.jalnovia.statisticsservice.dto.EvtBody;
import com.jalnovia.statisticsservice.dto.Group;
import com.jalnovia.statisticsservice.dto.Head;
import com.jalnovia.statisticsservice.dto.HttpRequstEntry;
import com.jalnovia.statisticsservice.dto.HttpRequstEvtEntry;
import com.jalnovia.statisticsservice.dto.SenEventData;
import com.jalnovia.statisticsservice.dto.SenPageData;
import com.jalnovia.statisticsservice.dto.StrategyTypeID;
import com.jalnovia.statisticsservice.http.RequestParam;
import com.jalnovia.statisticsservice.util.LogUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.AlarmHolder;
import unnamed.ConfigTask;
import unnamed.FlushCacheTask;
import unnamed.FlushEventsTask;
import unnamed.SendEventsRunnable;
import unnamed.SendEventsTask;
import unnamed.SendPagesRunnable;
import unnamed.SendPagesTask;
import unnamed.StartEventTaskRunnable;
import unnamed.StartPageTaskRunnable;

public final class DataConsole implements Serializable {
	private static final long serialVersionUID = 1L;
	private android.content.Context context;

	public DataConsole(android.content.Context context) {
		this.context = context;
	}

	/**
	 * Unlike startPageTask, this posts through postDelayed.
	 */
	private void startEventTask() {
		TaskExecutor.postDelayed(new StartEventTaskRunnable(this));
	}

	private void sendEventsAsync() {
		Group group = loadEvents();
		// An empty queue sends nothing. Records were already removed from storage while loading,
		// before this request is built.
		if (group.size() > 0) {
			Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
					.create();
			HttpRequstEvtEntry entry = new HttpRequstEvtEntry();
			Head head = new Head();
			head.setAction("writingOperLog");
			head.setErrormsg("ok");
			head.setResultCode("0");
			EvtBody body = new EvtBody();
			body.setList(group);
			entry.setHead(head);
			entry.setBody(body);
			String reqMsg = gson.toJson(entry);
			// The request carries one form pair named "json" holding the whole envelope.
			List params = new ArrayList<>();
			params.add(new RequestParam("json", reqMsg));
			SendEventsTask task = new SendEventsTask(this, params);

			task.execute();

			LogUtil.debug("SenDataConsole",
					"startQuest.........." + context.getClass().getName());
		}
	}

	/**
	 * Code "0" sends pages and events only when the stored last-request time falls on a different
	 * day than now. Code "1" sends at once. Code "3" switches to alarm-driven sending. Codes "0"
	 * and "1" unregister the alarm first. Any other code leaves the strategy unchanged and starts
	 * nothing.
	 */
	public static void applyConfig(DataConsole dataConsole) {
		SharedPreferences prefs = dataConsole.context.getSharedPreferences(
				"jalnovia_config",
				android.content.Context.MODE_PRIVATE);
		String code = prefs.getString("configCode", "1");
		if ("0".equals(code)) {
			Config.strategyType = StrategyTypeID.SAMEDAY;
			AlarmHolder.getInstance().unregister(dataConsole.context);
			// The literal is only a fallback used when no request time has been stored.
			long lastSaveTime = prefs.getLong("lastqeusttime",
					1415083067061L);

			if (!TimeUtils.isSameDay(lastSaveTime, System.currentTimeMillis())) {
				dataConsole.startSending();
				dataConsole.startEventSending();
			}

		}
		if ("1".equals(code)) {
			Config.strategyType = StrategyTypeID.DEFAULT;
			AlarmHolder.getInstance().unregister(dataConsole.context);
			dataConsole.startSending();
			dataConsole.startEventSending();
		}
		if ("3".equals(code)) {
			Config.strategyType = StrategyTypeID.TIMING;
			String time = prefs.getString("configTime", "900000");
			// configTime is in milliseconds; the default "900000" gives 15 minutes. A non-numeric
			// value makes parseLong throw.
			Config.interval = Long.parseLong(time);
			AlarmHolder.getInstance().register(dataConsole.context);
		}
	}

	private void sendPagesAsync() {
		Group group = loadPages();
		if (group.size() > 0) {
			Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
					.create();
			HttpRequstEntry entry = new HttpRequstEntry();
			Head head = new Head();
			head.setAction("writingTimeLog");
			head.setErrormsg("ok");
			head.setResultCode("0");
			Body body = new Body();
			body.setList(group);
			entry.setHead(head);
			entry.setBody(body);
			String reqMsg = gson.toJson(entry);
			List params = new ArrayList<>();
			params.add(new RequestParam("json", reqMsg));
			SendPagesTask task = new SendPagesTask(this, params);

			task.execute();
		}
	}

	// Reads the queued entries from smallSize up to key and advances smallSize for each one read.
	private Group loadEvents() {
		SharedPreferences prefs = context.getSharedPreferences("jalnovia_config",
				android.content.Context.MODE_PRIVATE);

		int size = prefs.getInt("key", 0);
		int s = prefs.getInt("smallSize", 0);
		// When everything has been read, both counters go back to 0, so indexes restart from "0".
		if (size == s) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("smallSize", 0);
			editor.putInt("key", 0);
			editor.commit();
			s = 0;
			size = 0;
		}

		Group group = new Group();
		int j = s;
		try {
			// Example: key=5, smallSize=2 with entries at "2", "3" and "4". The loop reads all
			// three, removes each one, and leaves smallSize at 5. The next call then resets both
			// counters. Empty slots are skipped but still passed.
			for (;size > s; s++) {
				String base = prefs.getString(String.valueOf(s), "");
				if (base != null && !"".equals(base)) {
					byte[] base64 = Base64.decode(base.getBytes(),
							Base64.DEFAULT);
					ByteArrayInputStream bais = new ByteArrayInputStream(base64);
					ObjectInputStream ois = new ObjectInputStream(bais);
					SenEventData eventData = (SenEventData) (ois.readObject());
					LogUtil.debug("EventData", eventData.toString());
					group.add(eventData);
					ois.close();
					SharedPreferences.Editor editor = prefs.edit();
					editor.remove(String.valueOf(s));
					j = s + 1;
					editor.putInt("smallSize", j);
					editor.commit();
				}
			}
			// Records the final index so trailing empty slots are not scanned again.
			prefs.edit().putInt("smallSize", s).commit();
			return group;
		} catch (Exception e) {
			e.printStackTrace();
			// The entry that failed to decode is dropped and the read index moves past it, so the
			// next call does not fail on it again. Records read before the failure are still
			// returned.
			prefs.edit().remove(String.valueOf(s)).putInt("smallSize", s + 1).commit();
		}
		return group;
	}

	// Reads the queued entries from smallSize up to key and advances smallSize for each one read.
	private Group loadPages() {
		SharedPreferences prefs = context.getSharedPreferences("asiawriting",
				android.content.Context.MODE_PRIVATE);

		int size = prefs.getInt("key", 0);
		int s = prefs.getInt("smallSize", 0);
		if (size == s) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("smallSize", 0);
			editor.putInt("key", 0);
			editor.commit();
			s = 0;
			size = 0;
		}

		Group group = new Group();
		int j = s;
		try {
			for (;size > s; s++) {
				String base = prefs.getString(String.valueOf(s), "");
				if (base != null && !"".equals(base)) {
					byte[] base64 = Base64.decode(base.getBytes(),
							Base64.DEFAULT);
					ByteArrayInputStream bais = new ByteArrayInputStream(base64);
					ObjectInputStream ois = new ObjectInputStream(bais);
					SenPageData pageData = (SenPageData) (ois.readObject());
					LogUtil.debug("PageData", pageData.toString());
					group.add(pageData);
					ois.close();
					SharedPreferences.Editor editor = prefs.edit();
					editor.remove(String.valueOf(s));
					j = s + 1;
					editor.putInt("smallSize", j);
					editor.commit();
				}
			}
			prefs.edit().putInt("smallSize", s).commit();
			return group;
		} catch (Exception e) {
			e.printStackTrace();
			prefs.edit().remove(String.valueOf(s)).putInt("smallSize", s + 1).commit();
		}
		return group;
	}

	private void startPageTask() {
		TaskExecutor.post(new StartPageTaskRunnable(this));
	}

	private void flushEvents() {
		FlushEventsTask flushEventsTask = new FlushEventsTask(this);
		flushEventsTask.execute();
	}

	private void flushCache() {
		FlushCacheTask flushTask = new FlushCacheTask(this);
		// The task is built every time but runs only when the cache holds records.
		if (cache.group.size() > 0) {
			flushTask.execute();
		}
	}

	/**
	 * Serializes the in-memory cache group rather than the stored queue, so setCache must have
	 * been called first.
	 */
	private List buildPageRequest() {
		List params = new ArrayList<>();
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
				.create();

		HttpRequstEntry entry = new HttpRequstEntry();
		Head head = new Head();
		head.setAction("writingTimeLog");
		head.setErrormsg("ok");
		head.setResultCode("0");
		Body body = new Body();
		body.setList(cache.group);
		entry.setHead(head);
		entry.setBody(body);
		String reqMsg = gson.toJson(entry);
		params.add(new RequestParam("json", reqMsg));
		return params;
	}

	private void runConfigTask() {
		ConfigTask task = new ConfigTask(this);
		task.execute();
	}

	public static List buildEventRequests() {
		List params = new ArrayList<>();
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
				.create();
		HttpRequstEvtEntry entry = new HttpRequstEvtEntry();
		Head head = new Head();
		head.setAction("writingOperLog");
		head.setErrormsg("ok");
		head.setResultCode("0");
		EvtBody body = new EvtBody();
		// Reads the static EventCache list, so no console instance is needed.
		body.setList(EventCache.events);
		entry.setHead(head);
		entry.setBody(body);
		String reqMsg = gson.toJson(entry);
		params.add(new RequestParam("json", reqMsg));
		return params;
	}

	private static List buildConfigRequest() {
		List params = new ArrayList<>();
		Gson gson = new GsonBuilder().enableComplexMapKeySerialization()
				.create();
		HttpRequstEvtEntry entry = new HttpRequstEvtEntry();
		Head head = new Head();
		head.setAction("queryConfigLogInfo");
		head.setErrormsg("ok");
		head.setResultCode("0");
		entry.setHead(head);
		// Gson omits null fields by default, so the JSON carries only the head.
		entry.setBody(null);
		String reqMsg = gson.toJson(entry);
		params.add(new RequestParam("json", reqMsg));
		return params;
	}

	/**
	 * Same strategy selection as applyConfig, applied to this instance's context.
	 */
	private void loadConfig() {
		SharedPreferences prefs = context.getSharedPreferences(
				"jalnovia_config",
				android.content.Context.MODE_PRIVATE);
		String code = prefs.getString("configCode", "1");
		if ("0".equals(code)) {
			Config.strategyType = StrategyTypeID.SAMEDAY;
			AlarmHolder.getInstance().unregister(context);
			long lastSaveTime = prefs.getLong("lastqeusttime",
					1415083067061L);

			if (!TimeUtils.isSameDay(lastSaveTime, System.currentTimeMillis())) {
				startSending();
				startEventSending();
			}

		}
		if ("1".equals(code)) {
			Config.strategyType = StrategyTypeID.DEFAULT;
			AlarmHolder.getInstance().unregister(context);
			startSending();
			startEventSending();
		}
		if ("3".equals(code)) {
			Config.strategyType = StrategyTypeID.TIMING;
			String time = prefs.getString("configTime", "900000");
			Config.interval = Long.parseLong(time);
			AlarmHolder.getInstance().register(context);
		}
	}

	/**
	 * Null until setCache, which buildPageRequest, flushCache and getCache depend on.
	 */
	private Cache cache;

	public final void startSending() {
		// Posted immediately, whereas startEventSending goes through postDelayed.
		TaskExecutor.post(new SendPagesRunnable(this));
	}

	public final void setCache(Cache cache) {
		this.cache = cache;
	}

	public final void startEventSending() {
		TaskExecutor.postDelayed(new SendEventsRunnable(this));
	}

	public static Cache getCache(DataConsole console) {
		return console.cache;
	}

	public static List buildPageRequests(DataConsole console) {
		return console.buildPageRequest();
	}

	public static Context getContext(DataConsole console) {
		return console.context;
	}

	public static List buildConfigQuery() {
		return buildConfigRequest();
	}

	public static void sendEventLogs(DataConsole console) {
		console.sendEventsAsync();
	}

	public static void sendPageLogs(DataConsole console) {
		console.sendPagesAsync();
	}

}
