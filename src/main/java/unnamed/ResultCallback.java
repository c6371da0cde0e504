package unnamed;

/**
 * Told whether a set request sent through PacketConnection got a RESULT reply in time.
 */
public interface ResultCallback {
    void onSuccess();

    void onFailure();
}
