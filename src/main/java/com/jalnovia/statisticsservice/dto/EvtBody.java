package com.jalnovia.statisticsservice.dto;

/**
 * Body of an event upload.
 */
public class EvtBody {
	private Group list;

	public void setList(Group list) {
		this.list = list;
	}
}
