/*
 * Dialog click handler that confirms the pending JavaScript dialog result on any button press,
 * whatever the button index.
 */
package unnamed;

import android.content.DialogInterface;
import android.webkit.JsResult;

import com.alipay.sdk.app.H5PayActivity;

public class JsConfirmClickListener implements
		android.content.DialogInterface.OnClickListener {
	final H5PayActivity.a host;

	final JsResult result;

	public JsConfirmClickListener(H5PayActivity.a host, JsResult jsresult) {
		this.host = host;
		this.result = jsresult;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		result.confirm();
	}
}
