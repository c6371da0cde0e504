/*
 * Supplies a BaseView item whose view is a MyView_1_2 built from the given data. It registers
 * itself as the view's confirm listener and sends each confirmed object to the inherited goReport.
 */
package com.belnevio.tatacommunity.ui.widget;

import android.content.Context;
import android.view.View;

import unnamed.ConfirmCallback;

public class Type_1_2 extends BaseView implements ConfirmCallback{

	public Type_1_2(Context context) {
		super(context);
	}

	@Override
	public View initView(Object o) {
		MyView_1_2 myView = new MyView_1_2(mContext,o);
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
