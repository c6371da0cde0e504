package unnamed;

import android.content.DialogInterface;

import com.alipay.sdk.app.H5AuthActivity;

/**
 * A simple listener that just finishes the given activity when called.
 */
public class FinishOnClickListener2 implements DialogInterface.OnClickListener {
	final H5AuthActivity activity;

	/**
	 * Creates a new finisher.
	 */
	public FinishOnClickListener2(H5AuthActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(final DialogInterface dialog, final int which) {
		activity.finish();
	}
}
