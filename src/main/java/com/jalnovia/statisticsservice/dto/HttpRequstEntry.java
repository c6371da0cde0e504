/*
 * Its two private fields become the request's head and body keys; the setters are the only way to
 * fill them.
 */
package com.jalnovia.statisticsservice.dto;

/**
 * A page-time request: {"head":{...},"body":{"list":[...]}}.
 */
public class HttpRequstEntry {
	private Head head;
	private Body body;

	public void setHead(Head head) {
		this.head = head;
	}

	public void setBody(Body body) {
		this.body = body;
	}
}
