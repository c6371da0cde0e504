/*
 * Connection events a client receives: connect, data read with status, key result, failures and
 * reset.
 */
package unnamed;

import java.io.IOException;

public interface Callback2 {

	void onConnected() throws IOException;

	void onKeyResult(Object result);

	void onDataRead(byte[] buffer, int status) throws IOException;

	void onConnectFailed();

	void onWriteFailed();

	void onReset();

}
