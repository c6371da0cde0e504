/*
 * Hosts two swipeable tabs, a daily selection page and an activity notice page, under a sliding
 * tab strip. Titles and fragments are filled at matching indexes before the adapter is attached,
 * and the adapter reads both by position. Intent extras can choose the starting tab, and opening
 * the screen clears a stored app flag.
 */
package com.belnevio.tatacommunity.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.util.SparseArray;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.utils.view.PagerSlidingTabStrip;

import java.util.ArrayList;
import java.util.List;

import unnamed.ActiveNoticeFragment;
import unnamed.AppUtils;
import unnamed.DailySelectionDao;
import unnamed.DailySelectionFragment;

public class CommunityInnActivity extends FragmentActivity {
	private static final String TAG = CommunityInnActivity.class.getSimpleName();
	
	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private TabPagerAdapter pagerAdapter;
	private List<String> titles = new ArrayList<String>();
	private String cellType;
	private String stationType;
	/**
	 * Both fragments are created once in onCreate and getItem hands back these instances, so index
	 * n here must match title n.
	 */
	private SparseArray<Fragment> fragments = new SparseArray<Fragment>();
	private DailySelectionDao oaRecordDao= new DailySelectionDao(this, "oarecord");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community_inn);
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.community_inn_tab);
		viewPager = (ViewPager) findViewById(R.id.community_inn_viewpager);
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());
		
		titles.add("每日精选");
		titles.add("活动通知");
		
		fragments.put(0, new DailySelectionFragment());
		fragments.put(1, new ActiveNoticeFragment());
		
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		cellType = getIntent().getStringExtra("cellType");
		if(cellType!=null&&!"".equals(cellType)){
			try{
				// A non-numeric extra throws NumberFormatException, which is caught and printed,
				// leaving the first tab selected.
				viewPager.setCurrentItem(Integer.parseInt(cellType));
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		stationType = getIntent().getStringExtra("stationType");
		if(stationType!=null&&!"".equals(stationType)){
			try{
				// Applied after cellType, so when both extras are set this one decides the tab.
				viewPager.setCurrentItem(Integer.parseInt(stationType));
			}catch(Exception e){
				e.printStackTrace();
			}
			
		}
		// 如果flag已设置,取消flag
		if(AppUtils.isXqyzFlagSet(this)){
			// Only writes when the flag is set, so the flag ends up cleared each time this screen
			// opens.
			AppUtils.saveXqyzFlag(this, false);
		}
		
	}
	public class TabPagerAdapter extends FragmentPagerAdapter {

		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return titles.get(position);
		}

		@Override
		public int getCount() {
			// The tab count comes from titles, so getItem is asked only for positions that also
			// exist in fragments (0 and 1).
			return titles.size();
		}

		@Override
		public Fragment getItem(int position) {
			Log.v(TAG, "mList.get(position)---->" + titles.get(position));
			return fragments.get(position);
			
		}
	}
}
