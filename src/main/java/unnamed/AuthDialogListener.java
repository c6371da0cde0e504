/*
 * Dialog click handler that, on any button, starts a new AuthThread and hands it this listener,
 * through which the H5AuthActivity in activity is reachable.
 */
package unnamed;

import android.content.DialogInterface;

import com.alipay.sdk.app.H5AuthActivity;

public class AuthDialogListener implements DialogInterface.OnClickListener {

	final H5AuthActivity activity;
	
	public AuthDialogListener(H5AuthActivity activity) {
		
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

        AuthThread thread = new AuthThread(this);
        thread.start();
	}
}
