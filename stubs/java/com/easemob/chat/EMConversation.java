/* Stand-in for the Easemob IM SDK 2.x (not served by any registry): the logged-in user's messages with one user, oldest first, as the chat server keeps them. */
package com.easemob.chat;

import java.util.List;

public class EMConversation {

	private final String userName;

	EMConversation(String userName) {
		this.userName = userName;
	}

	public String getUserName() {
		return userName;
	}

	public List<EMMessage> getAllMessages() {
		return EMChatManager.getInstance().messages(userName);
	}

	public int getUnreadMsgCount() {
		int count = 0;
		for (EMMessage message : getAllMessages()) {
			if (message.direct == EMMessage.Direct.RECEIVE && !message.isRead) {
				count++;
			}
		}
		return count;
	}

	public void markAllMessagesAsRead() {
		EMChatManager.getInstance().markRead(userName, "");
	}
}
