package com.jalnovia.statisticsservice.http;

/**
 * One form field of a statistics request.
 */
public class RequestParam {
	public final String name;
	public final String value;

	public RequestParam(String name, String value) {
		this.name = name;
		this.value = value;
	}
}
