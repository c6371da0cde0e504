package com.jalnovia.statisticsservice.dto;

/**
 * Body of a page-time upload.
 */
public class Body {
	private Group list;

	public void setList(Group list) {
		this.list = list;
	}
}
