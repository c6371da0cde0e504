package unnamed;

/**
 * Holds the outcome of the running Alipay H5 authorisation; until one is set it is "cancelled".
 */
public class AuthManager {
    private static AuthResult authResult;

    public static synchronized AuthResult getAuthResult() {
        if (authResult == null) {
            return new AuthResult(AuthResult.STATUS_CANCELLED, "用户取消");
        }
        return authResult;
    }

    public static synchronized void setAuthResult(AuthResult result) {
        authResult = result;
    }
}
