/* Stand-in for the Easemob IM SDK 2.x (not served by any registry): told of each message that reaches the logged-in user. */
package com.easemob.chat;

public interface EMEventListener {
	void onEvent(EMMessage message);
}
