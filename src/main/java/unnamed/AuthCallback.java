package unnamed;

/**
 * Told the outcome of an Alipay H5 authorisation page.
 */
public interface AuthCallback {
    void onAuthResult(AuthResult result);
}
