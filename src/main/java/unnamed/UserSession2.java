package unnamed;

/**
 * Session state of the customer-service chat, as CallSettings keeps it.
 */
public class UserSession2 {
    private static final UserSession2 instance = new UserSession2();

    public static UserSession2 getInstance() {
        return instance;
    }

    public boolean isChatLoggedIn() {
        return CallSettings.getInstance().isLogined();
    }
}
