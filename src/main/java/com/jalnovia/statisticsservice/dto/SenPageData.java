/*
 * One page visit as a serializable record: built with its start time when the page starts,
 * completed by end, then queued for upload.
 */
package com.jalnovia.statisticsservice.dto;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * One visit of a page (AIClickAgent.onPageStart to onPageEnd): its name, type, parameters, start, end and duration in ms.
 */
public class SenPageData implements Serializable {
	private static final long serialVersionUID = 1L;

	private String pageName;
	private String pageType;
	private HashMap<String, String> params;
	private long startTime;
	private long endTime;
	private long duration;

	public SenPageData(String pageName, String pageType, Map<String, String> params, long startTime) {
		this.pageName = pageName;
		this.pageType = pageType;
		// The copy keeps the caller's later map edits out of the record and gives the field a
		// Serializable type for queueing; a null map stays null.
		this.params = params == null ? null : new HashMap<String, String>(params);
		this.startTime = startTime;
	}

	public void end(long endTime) {
		this.endTime = endTime;
		// For example, start 1000 and end 4500 give duration 3500; before end is called, endTime
		// and duration are 0, and a second call overwrites both.
		this.duration = endTime - startTime;
	}

	@Override
	public String toString() {
		return "SenPageData [pageName=" + pageName + ", pageType=" + pageType + ", params=" + params
				+ ", startTime=" + startTime + ", endTime=" + endTime + ", duration=" + duration + "]";
	}
}
