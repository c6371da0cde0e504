/*
 * Holds one H5AuthActivity and, each time run is called, passes it to the static H5AuthActivity.b
 * method.
 */
package unnamed;

import com.alipay.sdk.app.H5AuthActivity;

public class AuthActivityRunnable implements Runnable{
	final H5AuthActivity activity;

	public AuthActivityRunnable(H5AuthActivity h5AuthActivity) {
		this.activity = h5AuthActivity;
	}

	@Override
	public void run() {
		H5AuthActivity.b(this.activity);
	}
}
