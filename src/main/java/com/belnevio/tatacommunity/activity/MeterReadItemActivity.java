/*
 * Shows the units of one building for a meter-reading task as swipeable tabs, with one detail
 * fragment per unit. The task id, building code and name, and meter type name arrive as Intent
 * extras, and the type name becomes the title. A unit request is launched at start. When the
 * result bundle reports status 0, the unit list is replaced, and only then is the adapter attached
 * to the pager and the tab strip bound to it, so titles and pages are read from the filled list. A
 * non-zero status shows the returned error message in a toast.
 */
package com.belnevio.tatacommunity.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.belnevio.tatacommunity.utils.view.PagerSlidingTabStrip;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

import unnamed.MeterReadDetailFragment;
import unnamed.RequestFactory;
import unnamed.UnitInfo;

public class MeterReadItemActivity extends RequestActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private static final String TAG = MeterReadItemActivity.class
			.getSimpleName();
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;
	private Button rightButton;
	private TextView titleText;
	private String taskId;
	private String buildingCode;
	private String buildingName;
	private String meterTypeName;
	/**
	 * Starts empty, so the adapter reports zero pages until a result replaces this list.
	 */
	private List<UnitInfo> units = new ArrayList<UnitInfo>();
	private UnitPagerAdapter pagerAdapter;

	@Override
	public int getContentViewId() {
		return R.layout.activity_meterread_detail;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		titleText = (TextView) findViewById(R.id.title_text);
		rightButton = ((Button) findViewById(R.id.btn_title_right));
		rightButton.setVisibility(View.GONE);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.meterread_item_tab);
		viewPager = (ViewPager) findViewById(R.id.meterread_item_viewpager);
		pagerAdapter = new UnitPagerAdapter(getSupportFragmentManager());
		taskId = getIntent().getStringExtra("taskId");
		meterTypeName = getIntent().getStringExtra("meterTypeName");
		buildingCode = getIntent().getStringExtra("buildingCode");
		buildingName = getIntent().getStringExtra("buildingName");
		titleText.setText(meterTypeName);
		// This is the only request the screen launches; the pull-to-refresh callbacks below do
		// nothing.
		launchRequest(RequestFactory.createMeterReadItemRequest(taskId,
				buildingCode));
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// Results that lack this key are ignored by this screen.
		if (resultData.containsKey("response_get_meterread_unit")) {
			if (resultData
					.getInt("response_get_meterread_unit") == 0) {
				units = resultData
						.getParcelableArrayList("response_get_meterread_unit_data");
				Log.v(TAG, "mUnit.size---->" + units.size());
				// Setting the adapter after units is assigned means getCount and getPageTitle see
				// the loaded units, and the tab strip then builds one tab per unit.
				viewPager.setAdapter(pagerAdapter);
				tabStrip.setViewPager(viewPager);
			} else {
				Toast.makeText(this,
						resultData.getString("response_error_message"),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onRefresh() {

	}

	@Override
	public void onLoadMore() {

	}

	/**
	 * Reads the outer activity's units, taskId, buildingCode and buildingName each time it is
	 * called, so the activity fields must be set before the pager asks for pages.
	 */
	public class UnitPagerAdapter extends FragmentPagerAdapter {

		public UnitPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return units.get(position).unitName;
		}

		@Override
		public int getCount() {
			return units.size();
		}

		@Override
		public Fragment getItem(int position) {
			UnitInfo unit;
			unit = units.get(position);
			Log.v(TAG, "unit.unitCode---->" + unit.unitCode);
			// The page position and the unit's code and name are passed on together with the task
			// and building, so each fragment can load its own unit's meters.
			return MeterReadDetailFragment.newInstance(position, taskId,
					buildingCode, unit.unitCode, unit.unitName, buildingName);
		}

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		v.getId();
	}
}
