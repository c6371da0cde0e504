/*
 * One recorded event as a serializable record, written into the event upload queue; toString gives
 * the debug log line.
 */
package com.jalnovia.statisticsservice.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One user action (AIClickAgent.onEvent): its name, type, parameters, the screen it happened on and when.
 */
public class SenEventData implements Serializable {
	/**
	 * A fixed serialVersionUID lets entries serialized in an earlier run still deserialize as long
	 * as the fields match.
	 */
	private static final long serialVersionUID = 1L;

	private String eventName;
	private String eventType;
	private HashMap<String, String> params;
	private String activity;
	private long time;

	public SenEventData(String eventName, String eventType, Map<String, String> params, String activity, long time) {
		this.eventName = eventName;
		this.eventType = eventType;
		// The copy keeps the caller's later map edits out of the record and gives the field a
		// Serializable type for queueing; a null map stays null.
		this.params = params == null ? null : new HashMap<String, String>(params);
		this.activity = activity;
		this.time = time;
	}

	@Override
	public String toString() {
		return "SenEventData [eventName=" + eventName + ", eventType=" + eventType + ", params=" + params
				+ ", activity=" + activity + ", time=" + time + "]";
	}
}
