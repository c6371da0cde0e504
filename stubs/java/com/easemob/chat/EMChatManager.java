/*
 * Stand-in for the Easemob IM SDK 2.x chat manager (not served by any registry). Accounts,
 * conversations and messages are kept in memory in this process: an account must exist
 * (createAccountOnServer) to log in or to be written to; a sent text goes into the sender's and
 * the receiver's conversations, where it counts as unread for the receiver until read.
 */
package com.easemob.chat;

import com.easemob.EMCallBack;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EMChatManager {

	/** Error code of a login with an unknown user or a wrong password. */
	public static final int INVALID_PASSWORD_USERNAME = -1005;
	public static final int NOT_LOGGED_IN = -1001;
	public static final int USER_NOT_FOUND = -1002;

	private static final EMChatManager INSTANCE = new EMChatManager();

	private final Map<String, String> accounts = new HashMap<String, String>();
	private final Map<String, Map<String, EMConversation>> conversations = new HashMap<String, Map<String, EMConversation>>();
	private final List<EMEventListener> listeners = new ArrayList<EMEventListener>();
	private String currentUser;

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	public synchronized void createAccountOnServer(String username, String password) {
		if (accounts.containsKey(username)) {
			throw new IllegalStateException("user already exists: " + username);
		}
		accounts.put(username, password);
	}

	public void login(String username, String password, EMCallBack callback) {
		synchronized (this) {
			String stored = accounts.get(username);
			if (stored == null || !stored.equals(password)) {
				callback.onError(INVALID_PASSWORD_USERNAME, "invalid user or password");
				return;
			}
			currentUser = username;
		}
		callback.onSuccess();
	}

	public void logout(EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public synchronized String getCurrentUser() {
		return currentUser;
	}

	/** Loads the logged-in user's conversations (all kept in memory); none before a login. */
	public synchronized Map<String, EMConversation> loadAllConversations() {
		return currentUser == null ? new HashMap<String, EMConversation>()
				: new HashMap<String, EMConversation>(conversationsOf(currentUser));
	}

	private Map<String, EMConversation> conversationsOf(String owner) {
		Map<String, EMConversation> map = conversations.get(owner);
		if (map == null) {
			map = new HashMap<String, EMConversation>();
			conversations.put(owner, map);
		}
		return map;
	}

	private EMConversation conversation(String owner, String peer) {
		Map<String, EMConversation> map = conversationsOf(owner);
		EMConversation conversation = map.get(peer);
		if (conversation == null) {
			conversation = new EMConversation(peer);
			map.put(peer, conversation);
		}
		return conversation;
	}

	/** The logged-in user's conversation with username. */
	public synchronized EMConversation getConversation(String username) {
		if (currentUser == null) {
			throw new IllegalStateException("not logged in");
		}
		return conversation(currentUser, username);
	}

	public synchronized int getUnreadMsgsCount() {
		int count = 0;
		if (currentUser != null) {
			for (EMConversation conversation : conversationsOf(currentUser).values()) {
				count += conversation.getUnreadMsgCount();
			}
		}
		return count;
	}

	public void sendMessage(EMMessage message, EMCallBack callback) {
		EMMessage received;
		List<EMEventListener> toTell;
		synchronized (this) {
			if (currentUser == null || !currentUser.equals(message.getFrom())) {
				message.status = EMMessage.Status.FAIL;
				callback.onError(NOT_LOGGED_IN, "not logged in");
				return;
			}
			conversation(currentUser, message.getTo()).addMessage(message);
			if (!accounts.containsKey(message.getTo())) {
				message.status = EMMessage.Status.FAIL;
				callback.onError(USER_NOT_FOUND, "user not found: " + message.getTo());
				return;
			}
			message.status = EMMessage.Status.SUCCESS;
			received = message.receivedCopy();
			conversation(message.getTo(), currentUser).addMessage(received);
			toTell = message.getTo().equals(currentUser) ? new ArrayList<EMEventListener>(listeners)
					: new ArrayList<EMEventListener>();
		}
		callback.onSuccess();
		for (EMEventListener listener : toTell) {
			listener.onEvent(received);
		}
	}

	/** Marks a received message read and tells its sender's copy that it was read. */
	public synchronized void ackMessageRead(String from, String msgId) {
		if (currentUser == null) {
			throw new IllegalStateException("not logged in");
		}
		EMMessage mine = conversation(currentUser, from).getMessage(msgId);
		if (mine != null) {
			mine.isRead = true;
		}
		EMMessage theirs = conversation(from, currentUser).getMessage(msgId);
		if (theirs != null) {
			theirs.isAcked = true;
		}
	}

	/** Fetches a message again: it succeeds when its receiver has it. */
	public synchronized void asyncFetchMessage(EMMessage message) {
		Map<String, EMConversation> map = conversations.get(message.getTo());
		EMConversation conversation = map == null ? null : map.get(message.getFrom());
		if (conversation != null && conversation.getMessage(message.getMsgId()) != null) {
			message.status = EMMessage.Status.SUCCESS;
		}
	}

	public synchronized void registerEventListener(EMEventListener listener) {
		listeners.add(listener);
	}

	public synchronized void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}
}
