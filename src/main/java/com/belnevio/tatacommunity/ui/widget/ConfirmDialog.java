/*
 * Builds the dialog's layout in code: a centered message above a row of two equal-width buttons,
 * cancel on the left. Cancel dismisses until setOnCancelListener replaces that listener, and the
 * sure button does nothing until setOnSureListener. A listener given to either setter takes over
 * that button's whole click, so it has to dismiss the dialog itself if the dialog should close.
 */
package com.belnevio.tatacommunity.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A message with a cancel and a sure button; each button runs its listener (cancel dismisses when
 * it has none).
 */
public class ConfirmDialog extends Dialog {

	private final Button mSureButton;
	private final Button mCancelButton;

	public ConfirmDialog(Context context, String message) {
		// Theme 0 makes Dialog use its default theme.
		this(context, 0, message);
	}

	protected ConfirmDialog(Context context, int theme, String message) {
		super(context, theme);
		// Has to come before setContentView, since window features can't be requested once content
		// is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 16 dp in pixels, used around the layout and above and below the message.
		int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(pad, pad, pad, pad);
		TextView text = new TextView(context);
		text.setText(message);
		text.setGravity(Gravity.CENTER);
		text.setPadding(0, pad, 0, pad);
		root.addView(text);
		LinearLayout buttons = new LinearLayout(context);
		mCancelButton = new Button(context);
		mCancelButton.setText("取消");
		mSureButton = new Button(context);
		mSureButton.setText("确定");
		// Width 0 with weight 1 splits the row evenly between the two buttons.
		buttons.addView(mCancelButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		buttons.addView(mSureButton, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
		root.addView(buttons);
		setContentView(root);
		mCancelButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

	public void setOnSureListener(View.OnClickListener listener) {
		mSureButton.setOnClickListener(listener);
	}

	public void setOnCancelListener(View.OnClickListener listener) {
		mCancelButton.setOnClickListener(listener);
	}

	public void setSureButton(String text) {
		mSureButton.setText(text);
	}

	public void setCancelButton(String text) {
		mCancelButton.setText(text);
	}
}
