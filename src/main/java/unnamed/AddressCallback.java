package unnamed;

/**
 * Location callback of the web pages that need the user's position; the application hands it the
 * position like any LocationCallback.
 */
public interface AddressCallback extends LocationCallback {
}
