package com.jalnovia.statisticsservice.console;

import com.jalnovia.statisticsservice.dto.Group;

/**
 * Event records made since the last time they were queued for upload.
 */
public class EventCache {
	public static final Group events = new Group();
}
