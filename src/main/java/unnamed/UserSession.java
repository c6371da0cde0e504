package unnamed;

import com.easemob.chat.EMChatManager;

/**
 * The chat account currently logged in (its name keys the per-user chat database).
 */
public class UserSession {
    private static final UserSession instance = new UserSession();

    public static UserSession getInstance() {
        return instance;
    }

    public String getUserName() {
        return EMChatManager.getInstance().getCurrentUser();
    }
}
