/*
 * Runnable that, each time it runs, calls the static methods i and then b of H5AuthActivity,
 * passing the activity given at construction.
 */
package unnamed;

import com.alipay.sdk.app.H5AuthActivity;

/**
 * 依次调用H5AuthActivity的两个步骤
 */
public class AuthRunnable implements Runnable {
	final H5AuthActivity activity;

	public AuthRunnable(H5AuthActivity authActivity) {
		this.activity = authActivity;

	}

	@Override
	public void run() {
		H5AuthActivity.i(this.activity);

		H5AuthActivity.b(this.activity);
	}
}
