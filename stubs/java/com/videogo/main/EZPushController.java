/*
 * Stand-in for the EZVIZ SDK's push controller com.videogo.main.EZPushController (push service,
 * not rebuilt): keeps whether this account is subscribed.
 */
package com.videogo.main;

public class EZPushController {
	private boolean subscribed;

	public synchronized void getTicketAndSubscribe() {
		subscribed = true;
	}

	public synchronized void unSubcribePrivateTopic(String accessToken, String userName) {
		subscribed = false;
	}

	public synchronized void switchAccount() {
		subscribed = false;
	}
}
