package com.belnevio.tatacommunity.ui.widget;

import android.content.Context;
import android.view.View;

import unnamed.DebugLog;

/**
 * A home-page block widget: builds its view from a block's data.
 */
public abstract class BaseView {

	protected Context mContext;

	public BaseView(Context context) {
		mContext = context;
	}

	public abstract View initView(Object o);

	public abstract String getViewTypeId();

	public abstract void cleanData();

	/** Logs a confirmed item of this block. */
	protected void goReport(Object o) {
		DebugLog.logVerbose(getClass().getSimpleName(), "report " + getViewTypeId() + ": " + o);
	}
}
