package com.jalnovia.statisticsservice.dto;

/**
 * An event (or config query) request: {"head":{...},"body":{"list":[...]}}.
 */
public class HttpRequstEvtEntry {
	private Head head;
	private EvtBody body;

	public void setHead(Head head) {
		this.head = head;
	}

	public void setBody(EvtBody body) {
		this.body = body;
	}
}
