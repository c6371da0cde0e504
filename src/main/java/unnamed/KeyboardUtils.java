/*
 * Hides the soft keyboard for the window that holds a given view.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtils {

	public static boolean hideKeyboard(View v) {
		boolean result = false;

		// A null view throws; otherwise true means the hide request was sent, and false means
		// there was no input manager or an exception occurred.
		if (null == v) {
			throw new NullPointerException("View is null!");
		} else {
			try {
				InputMethodManager imm = (InputMethodManager) v.getContext()
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				if (null == imm) {
					result = false;
				} else {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
					result = true;
				}
			} catch (Exception e) {

				result = false;
			}
		}

		return result;
	}

}
