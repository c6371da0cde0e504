/*
 * Stand-in for the Easemob IM SDK 2.x chat manager (not served by any registry). Accounts,
 * conversations and messages are kept by the chat server, here the backend stand-in (its em* actions,
 * posted to SERVER; the JVM's proxy setting points that host at this machine). login and
 * sendMessage work on a thread of their own and call back from it; reads answer on the calling
 * thread. After a login a background thread asks the server every half second for what reached
 * the user: each message is told to the event listeners, each call invitation is broadcast with the
 * incoming-call action (extras from, type).
 */
package com.easemob.chat;

import android.content.Intent;

import com.easemob.EMCallBack;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class EMChatManager {

	/** Error code of a login with an unknown user or a wrong password. */
	public static final int INVALID_PASSWORD_USERNAME = -1005;
	public static final int NOT_LOGGED_IN = -1001;
	public static final int USER_NOT_FOUND = -1002;
	public static final int UNABLE_CONNECT_TO_SERVER = -1003;

	static final String SERVER = "http://im.example/easemob/ctrl.json";
	private static final EMChatManager INSTANCE = new EMChatManager();

	private final List<EMEventListener> listeners = new CopyOnWriteArrayList<EMEventListener>();
	private volatile String currentUser;
	private volatile String token;

	/** A failed server call: the SDK's error code and message. */
	static final class Failure extends Exception {
		final int code;

		Failure(int code, String message) {
			super(message);
			this.code = code;
		}
	}

	public static EMChatManager getInstance() {
		return INSTANCE;
	}

	/** Posts one action with data to the chat server; returns the answer's body. */
	static JsonObject call(String action, JsonObject data) throws Failure {
		JsonObject head = new JsonObject();
		head.addProperty("action", action);
		JsonObject body = new JsonObject();
		body.add("data", data);
		JsonObject request = new JsonObject();
		request.add("head", head);
		request.add("body", body);
		JsonObject answer;
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(SERVER).openConnection();
			connection.setConnectTimeout(5000);
			connection.setReadTimeout(10000);
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
			OutputStream out = connection.getOutputStream();
			out.write(request.toString().getBytes(StandardCharsets.UTF_8));
			out.close();
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream text = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0; ) {
				text.write(buffer, 0, n);
			}
			in.close();
			answer = JsonParser.parseString(text.toString("UTF-8")).getAsJsonObject();
		} catch (Exception e) {
			throw new Failure(UNABLE_CONNECT_TO_SERVER, "unable to connect to server: " + e);
		}
		JsonObject answerHead = answer.getAsJsonObject("head");
		int code = answerHead.get("resultcode").getAsInt();
		if (code != 0) {
			throw new Failure(code, answerHead.get("errormsg").getAsString());
		}
		return answer.getAsJsonObject("body");
	}

	/** data {token} plus the given name/value pairs. */
	JsonObject session(String... pairs) throws Failure {
		String current = token;
		if (current == null) {
			throw new Failure(NOT_LOGGED_IN, "not logged in");
		}
		JsonObject data = new JsonObject();
		data.addProperty("token", current);
		for (int i = 0; i < pairs.length; i += 2) {
			data.addProperty(pairs[i], pairs[i + 1]);
		}
		return data;
	}

	public void login(final String username, final String password, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				loginNow(username, password, callback);
			}
		}, "EMChat-login").start();
	}

	private void loginNow(String username, String password, EMCallBack callback) {
		JsonObject data = new JsonObject();
		data.addProperty("username", username);
		data.addProperty("password", password);
		final String newToken;
		try {
			newToken = call("emLogin", data).getAsJsonObject("data").get("token").getAsString();
		} catch (Failure f) {
			callback.onError(f.code, f.getMessage());
			return;
		}
		synchronized (this) {
			currentUser = username;
			token = newToken;
		}
		Thread sync = new Thread(new Runnable() {
			@Override
			public void run() {
				syncWhileLoggedIn(newToken);
			}
		}, "EMChat-sync");
		sync.setDaemon(true);
		sync.start();
		callback.onSuccess();
	}

	private void syncWhileLoggedIn(String session) {
		while (session.equals(token)) {
			try {
				JsonObject data = new JsonObject();
				data.addProperty("token", session);
				for (JsonElement e : call("emSync", data).getAsJsonArray("list")) {
					JsonObject record = e.getAsJsonObject();
					if (record.get("call").getAsString().isEmpty()) {
						EMMessage message = EMMessage.fromServer(record, currentUser);
						for (EMEventListener listener : listeners) {
							listener.onEvent(message);
						}
					} else if (EMChat.getInstance().getAppContext() != null) {
						EMChat.getInstance().getAppContext().sendBroadcast(new Intent(getIncomingCallBroadcastAction())
								.putExtra("from", record.get("from").getAsString())
								.putExtra("type", record.get("call").getAsString()));
					}
				}
			} catch (Failure f) {
				if (f.code == NOT_LOGGED_IN) {
					return;
				}
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	public void logout(EMCallBack callback) {
		synchronized (this) {
			currentUser = null;
			token = null;
		}
		if (callback != null) {
			callback.onSuccess();
		}
	}

	public String getCurrentUser() {
		return currentUser;
	}

	public String getIncomingCallBroadcastAction() {
		return "easemob.call.incoming.broadcast";
	}

	/** The logged-in user's messages with peer ("" = everybody), oldest first; none when the server can't tell. */
	List<EMMessage> messages(String peer) {
		List<EMMessage> out = new ArrayList<EMMessage>();
		try {
			String me = currentUser;
			for (JsonElement e : call("emMessages", session("peer", peer)).getAsJsonArray("list")) {
				out.add(EMMessage.fromServer(e.getAsJsonObject(), me));
			}
		} catch (Failure f) {
			// not logged in or server away: nothing to show
		}
		return out;
	}

	/** Marks the peer's messages (or the one with msgId) read on the server. */
	void markRead(String peer, String msgId) {
		try {
			call("emRead", session("peer", peer, "msgId", msgId));
		} catch (Failure f) {
			// stays unread
		}
	}

	/** The logged-in user's conversations, by the other user's name; none before a login. */
	public Map<String, EMConversation> loadAllConversations() {
		Map<String, EMConversation> map = new HashMap<String, EMConversation>();
		for (EMMessage message : messages("")) {
			String peer = message.direct == EMMessage.Direct.SEND ? message.getTo() : message.getFrom();
			if (!map.containsKey(peer)) {
				map.put(peer, new EMConversation(peer));
			}
		}
		return map;
	}

	/** The logged-in user's conversation with username. */
	public EMConversation getConversation(String username) {
		if (token == null) {
			throw new IllegalStateException("not logged in");
		}
		return new EMConversation(username);
	}

	public int getUnreadMsgsCount() {
		int count = 0;
		for (EMMessage message : messages("")) {
			if (message.direct == EMMessage.Direct.RECEIVE && !message.isRead) {
				count++;
			}
		}
		return count;
	}

	public void sendMessage(final EMMessage message, final EMCallBack callback) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				sendNow(message, callback);
			}
		}, "EMChat-send").start();
	}

	private void sendNow(EMMessage message, EMCallBack callback) {
		Object body = message.getBody();
		try {
			if (currentUser == null || !currentUser.equals(message.getFrom())) {
				throw new Failure(NOT_LOGGED_IN, "not logged in");
			}
			JsonObject data = session("to", message.getTo(), "msgId", message.getMsgId(),
					"text", body instanceof TextMessageBody ? ((TextMessageBody) body).getMessage() : "");
			data.addProperty("time", message.getMsgTime());
			call("emSend", data);
		} catch (Failure f) {
			message.status = EMMessage.Status.FAIL;
			callback.onError(f.code, f.getMessage());
			return;
		}
		message.status = EMMessage.Status.SUCCESS;
		callback.onSuccess();
	}

	/** Marks a received message read and so acked for its sender. */
	public void ackMessageRead(String from, String msgId) {
		markRead(from, msgId);
	}

	/** Fetches a sent message again: it succeeds when the server has it. */
	public void asyncFetchMessage(EMMessage message) {
		for (EMMessage stored : messages(message.getTo())) {
			if (stored.getMsgId().equals(message.getMsgId())) {
				message.status = EMMessage.Status.SUCCESS;
			}
		}
	}

	public void registerEventListener(EMEventListener listener) {
		listeners.add(listener);
	}

	public void unregisterEventListener(EMEventListener listener) {
		listeners.remove(listener);
	}
}
