package unnamed;

/**
 * Receives connection lifecycle, data, result and error events.
 */
public interface Callback2 {

	void onConnected();

	void onResult(Object result);

	void onData(byte[] buffer, int status);

	void onError();

	void onComplete();

	void onClose();

}
