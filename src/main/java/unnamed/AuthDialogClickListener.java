/*
 * Handles the dialog's button press: cancels the holder's dialog, calls H5AuthActivity.a with the
 * activity and false, stores the current auth result again, then finishes the activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.alipay.sdk.app.H5AuthActivity;

class AuthDialogClickListener implements android.content.DialogInterface.OnClickListener {
	
	final AuthDialogHolder owner;
	
	AuthDialogClickListener(AuthDialogHolder authdialogholder) {
		owner = authdialogholder;
	}
	
	public void onClick(DialogInterface dialoginterface, int i) {
		owner.dialog.cancel();
		H5AuthActivity.a(owner.activityRef.activity, false);
		AuthManager.setAuthResult(AuthManager.getAuthResult());
		owner.activityRef.activity.finish();
	}
}
