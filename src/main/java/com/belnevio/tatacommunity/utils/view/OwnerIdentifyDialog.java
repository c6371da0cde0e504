package com.belnevio.tatacommunity.utils.view;

import android.content.Context;
import android.os.Handler;
import android.view.View;

import com.belnevio.tatacommunity.ui.widget.ConfirmDialog;

/**
 * Asks a resident who is not yet a verified owner to verify; "去认证" sends message 0 to the
 * handler, which opens the identity screen.
 */
public class OwnerIdentifyDialog extends ConfirmDialog {

	public OwnerIdentifyDialog(Context context, int theme, final Handler handler) {
		super(context, theme, "您还没有进行业主认证，认证后可享受更多服务，是否去认证？");
		setSureButton("去认证");
		setCancelButton("以后再说");
		setOnSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				handler.sendEmptyMessage(0);
			}
		});
	}
}
