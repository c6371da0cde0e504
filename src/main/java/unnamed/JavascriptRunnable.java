/*
 * Runs the stored script by loading "javascript:" plus the script through whatever
 * H5AuthActivity.d returns for the stored activity; any exception is printed, not thrown.
 */
package unnamed;

import com.alipay.sdk.app.H5AuthActivity;

/**
 * 执行JS代码的任务
 */
public class JavascriptRunnable implements Runnable {

	final H5AuthActivity activity;

	final String script;

	public JavascriptRunnable(H5AuthActivity activity, String script) {
		this.activity = activity;
		this.script = script;
	}

	@Override
	public void run() {
		try {
			H5AuthActivity.d(activity).loadUrl("javascript:" + script);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
