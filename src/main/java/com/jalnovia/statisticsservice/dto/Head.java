package com.jalnovia.statisticsservice.dto;

/**
 * Head of a statistics request: the server action and the client's result fields.
 */
public class Head {
	private String action;
	private String errormsg;
	private String resultCode;

	public void setAction(String action) {
		this.action = action;
	}

	public void setErrormsg(String errormsg) {
		this.errormsg = errormsg;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}
}
