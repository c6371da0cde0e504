package unnamed;

import com.alipay.sdk.app.H5AuthActivity;

/** Loads a URL in the web view of an H5AuthActivity. */
public class LoadUrlTask implements Runnable {
	final H5AuthActivity activity;
	final String url;

	public LoadUrlTask(H5AuthActivity activity, String url) {
		super();
		this.activity = activity;
		this.url = url;

	}

	@Override
	public void run() {
		// The view is looked up when the task runs, not when it is built.
		H5AuthActivity.d(activity).loadUrl(url);
	}

}
