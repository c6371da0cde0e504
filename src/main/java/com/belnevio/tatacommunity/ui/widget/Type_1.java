/*
 * Supplies a BaseView item whose view is a MyView_1 titled "特价优惠". It registers itself as the
 * view's confirm listener and passes each confirmed object to the inherited goReport.
 */
package com.belnevio.tatacommunity.ui.widget;

import android.content.Context;
import android.view.View;

import unnamed.ConfirmCallback;

public class Type_1 extends BaseView implements ConfirmCallback{

	public Type_1(Context context) {
		super(context);
	}

	@Override
	public View initView(Object o) {
		MyView_1 myView = new MyView_1(mContext,o,"特价优惠");
		myView.setOnConfirmListener(this);
		
		return myView;
	}
	@Override
	public String getViewTypeId() {
		return null;
	}
	
	@Override
	public void cleanData(){
	}

	@Override
	public void onConfirm(Object o) {
		goReport(o);

		
	}
}
