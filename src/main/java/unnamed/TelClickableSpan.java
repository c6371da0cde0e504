/*
 * A clickable span holding a "tel" URL; on click it opens a CallPhoneDialog2 and gives it the URL
 * minus its first four characters as the phone number. applyTelSpans in AppUtils2 creates these
 * spans.
 */
package unnamed;

import android.content.Context;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

public class TelClickableSpan extends ClickableSpan {
	private String url;
	private Context context;
    private static  final String TAG = TelClickableSpan.class.getSimpleName();
	
	TelClickableSpan(String url, Context context){
		this.url  = url;
		this.context = context;
	}
	@Override
	public void onClick(View widget) {
		// The length check ensures something is left after the four-character prefix: "tel:123"
		// yields "123", while "tel:" does nothing.
		if(url != null && url.length() > 4){
			CallPhoneDialog2 callPhoneDialog2 = new CallPhoneDialog2(context,1);
			callPhoneDialog2 .show();
			Log.v(TAG, "mUrl.substring(4,mUrl.length())---->" + url.substring(4,url.length()));
			callPhoneDialog2.setPhoneNumber(url.substring(4,url.length()));
		}
	}

}
