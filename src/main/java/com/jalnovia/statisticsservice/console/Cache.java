package com.jalnovia.statisticsservice.console;

import com.jalnovia.statisticsservice.dto.Group;

/**
 * Page records finished since the last time they were queued for upload.
 */
public class Cache {
	public final Group group = new Group();
}
