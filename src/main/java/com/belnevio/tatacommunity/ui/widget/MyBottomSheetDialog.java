/*
 * Gives the design library's BottomSheetDialog its own type; it adds no behaviour.
 */
package com.belnevio.tatacommunity.ui.widget;

import android.content.Context;
import android.support.design.widget.BottomSheetDialog;

/**
 * The design library's BottomSheetDialog.
 */
public class MyBottomSheetDialog extends BottomSheetDialog {

	public MyBottomSheetDialog(Context context) {
		super(context);
	}
}
