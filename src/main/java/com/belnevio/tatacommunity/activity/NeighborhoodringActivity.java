package com.belnevio.tatacommunity.activity;

import android.os.Bundle;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;

import unnamed.LinliquanFragment;

/**
 * The neighbours' circle (邻里圈) opened on its own from the home page or an advertisement.
 */
public class NeighborhoodringActivity extends RequestActivity {

	@Override
	public int getContentViewId() {
		return R.layout.activity_framelayout;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.replace(R.id.container, new LinliquanFragment(), "LinliquanFragment").commit();
		}
	}
}
