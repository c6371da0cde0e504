/* Stand-in for the Easemob IM SDK 2.x (not served by any registry): one chat message (text messages travel through the chat server). */
package com.easemob.chat;

import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/**
 * Holds one chat message: a sent message gets the current user as its sender, while fromServer
 * builds a text message from a server record, marking it SEND when the viewer wrote it and copying
 * the read flag into the acked flag.
 */
public class EMMessage {

	public enum Type { TXT, IMAGE, VIDEO, LOCATION, VOICE, FILE }

	public enum ChatType { Chat, GroupChat }

	public enum Direct { SEND, RECEIVE }

	public enum Status { SUCCESS, FAIL, INPROGRESS, CREATE }

	public Direct direct;
	public Status status = Status.CREATE;
	public boolean isAcked;
	public boolean isRead;
	private final Type type;
	private ChatType chatType = ChatType.Chat;
	private String msgId = UUID.randomUUID().toString();
	private String from;
	private String to;
	private long msgTime = System.currentTimeMillis();
	private Object body;
	private final Map<String, Object> attributes = new HashMap<String, Object>();

	private EMMessage(Type type, Direct direct) {
		this.type = type;
		this.direct = direct;
	}

	public static EMMessage createSendMessage(Type type) {
		EMMessage message = new EMMessage(type, Direct.SEND);
		message.from = EMChatManager.getInstance().getCurrentUser();
		return message;
	}

	/** A message as the chat server keeps it, seen by the user me. */
	static EMMessage fromServer(JsonObject record, String me) {
		String from = record.get("from").getAsString();
		EMMessage message = new EMMessage(Type.TXT, from.equals(me) ? Direct.SEND : Direct.RECEIVE);
		message.msgId = record.get("msgId").getAsString();
		message.from = from;
		message.to = record.get("to").getAsString();
		message.msgTime = record.get("time").getAsLong();
		message.body = new TextMessageBody(record.get("text").getAsString());
		message.status = Status.SUCCESS;
		message.isRead = record.get("read").getAsBoolean();
		message.isAcked = message.isRead;
		return message;
	}

	public void setReceipt(String username) {
		to = username;
	}

	public void addBody(TextMessageBody body) {
		this.body = body;
	}

	public Object getBody() {
		return body;
	}

	public Type getType() {
		return type;
	}

	public ChatType getChatType() {
		return chatType;
	}

	public String getMsgId() {
		return msgId;
	}

	public String getFrom() {
		return from;
	}

	public String getTo() {
		return to;
	}

	public long getMsgTime() {
		return msgTime;
	}

	public void setAttribute(String name, boolean value) {
		attributes.put(name, value);
	}

	public boolean getBooleanAttribute(String name, boolean defaultValue) {
		Object value = attributes.get(name);
		return value instanceof Boolean ? (Boolean) value : defaultValue;
	}
}
