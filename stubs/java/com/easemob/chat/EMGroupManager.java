/* Stand-in for the Easemob IM SDK 2.x (not served by any registry): group chats; the app uses none, so the logged-in user's group list is empty. */
package com.easemob.chat;

import java.util.ArrayList;
import java.util.List;

public class EMGroupManager {

	private static final EMGroupManager INSTANCE = new EMGroupManager();
	private final List<String> groups = new ArrayList<String>();

	public static EMGroupManager getInstance() {
		return INSTANCE;
	}

	/** Loads the logged-in user's groups (kept in memory; none are created here). */
	public synchronized List<String> loadAllGroups() {
		return new ArrayList<String>(groups);
	}
}
