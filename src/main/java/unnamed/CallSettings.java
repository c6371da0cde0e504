/*
 * Single shared listener on the chat SDK. It reports login state from the SDK's current user and
 * passes each incoming message event to one replaceable unread listener.
 */
package unnamed;

import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMEventListener;
import com.easemob.chat.EMMessage;

/**
 * 客服聊天（环信）的会话状态：是否已登录、能否接听来电，并把新消息通知给一个未读监听者
 * （首页的红点或应用本身）。
 */
public class CallSettings implements EMEventListener {

	public interface UnreadListener {
		/** 收到新的聊天消息；可能在非 UI 线程调用 */
		void onUnread();
	}

	private static CallSettings instance;

	private volatile UnreadListener unreadListener;

	private CallSettings() {
	}

	/**
	 * Synchronized, so the instance is created and registered with the chat manager only once.
	 * Later calls return that same instance.
	 */
	public static synchronized CallSettings getInstance() {
		if (instance == null) {
			instance = new CallSettings();
			EMChatManager.getInstance().registerEventListener(instance);
		}
		return instance;
	}

	public void setUnreadListener(UnreadListener listener) {
		unreadListener = listener;
	}

	public boolean isLogined() {
		return EMChatManager.getInstance().getCurrentUser() != null;
	}

	public boolean isLoggedIn() {
		return isLogined();
	}

	/** 只有登录了聊天账号才接听来电 */
	public boolean isCallEnabled() {
		return isLogined();
	}

	public void logout(EMCallBack callback) {
		EMChatManager.getInstance().logout(callback);
	}

	@Override
	public void onEvent(EMMessage message) {
		// Reads the volatile field once into a local. A listener cleared on another thread between
		// the check and the call therefore cannot lead to a call on null.
		UnreadListener listener = unreadListener;
		if (listener != null) {
			listener.onUnread();
		}
	}
}
