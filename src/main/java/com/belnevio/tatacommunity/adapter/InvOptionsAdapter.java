package com.belnevio.tatacommunity.adapter;

import android.content.Context;

/**
 * Rows of the invoice content options drop-down: one text per row.
 */
public class InvOptionsAdapter extends InvTypeAdapter {

	public InvOptionsAdapter(Context context) {
		super(context);
	}
}
