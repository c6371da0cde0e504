/*
 * Hosts three tabs of gift records (exchanges, auctions, prizes) in a ViewPager bound to a
 * PagerSlidingTabStrip. Each page is a GiftBoxRecordFragment built by the adapter with its tab
 * index as the "pos" argument. The "position" intent extra picks the opening tab, and a missing
 * extra opens the prizes tab. destroyItem hides a page's fragment in place of the adapter's
 * default handling, and instantiateItem shows it again when the page returns.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.PagerSlidingTabStrip;
import com.foxykeep.datadroid.requestmanager.Request;

import unnamed.GiftBoxRecordFragment;

/**
 * 礼盒(我的兑换、我的拍卖、我的奖品)
 * 
 * 
 */
public class GiftBoxActivity extends RequestActivity {

	private static final String TAG = GiftBoxActivity.class.getSimpleName();

	/**
	 * The array length gives the page count, and each index matches the fragmentClasses key and
	 * the "pos" argument.
	 */
	private String[] tabTitles = { "我的兑换", "我的拍卖", "我的奖品" };

	private Context context;

	private GiftPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;

	/**
	 * Maps page index to fragment class. getItem needs entries for every index from 0 to 2, which
	 * setupFragments adds.
	 */
	private SparseArray<Class<?>> fragmentClasses = new SparseArray<Class<?>>();
	private TextView titleText;

	@Override
	public int getContentViewId() {
		// This layout supplies the rental_details tab strip and pager that are looked up below.
		return R.layout.activity_rental_detail;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("礼品");
		context = this;
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.rental_details_tab);
		viewPager = (ViewPager) findViewById(R.id.rental_details_viewpager);
        pagerAdapter = new GiftPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		// Fills the class map and notifies the adapter so the pages can be built from it.
		setupFragments();
        // Both -1 (no extra) and 2 open the prizes tab. Other values leave the pager on its first
        // page.
        switch(getIntent().getIntExtra("position",-1)){
            case -1:
            case 2:
                //我的奖品
                viewPager.setCurrentItem(2);
                break;
            case 0:
                //我的兑换
                viewPager.setCurrentItem(0);
                break;
            case 1:
                //我的拍卖
                viewPager.setCurrentItem(1);
                break;
            default:
                break;
        }
	}

	private void setupFragments() {
		fragmentClasses.put(0, GiftBoxRecordFragment.class);
		fragmentClasses.put(1, GiftBoxRecordFragment.class);
		fragmentClasses.put(2, GiftBoxRecordFragment.class);
		pagerAdapter.notifyDataSetChanged();
	} 

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
	}

	/**
	 * 礼品分页Adapter
	 */
	public class GiftPagerAdapter extends FragmentPagerAdapter {

		private FragmentManager fragmentManager;

		public GiftPagerAdapter(FragmentManager fm) { 
			super(fm);
			fragmentManager = fm;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return tabTitles[position];
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public Fragment getItem(int position) { 
			// The fragment is instantiated from the mapped class name with no arguments, then
			// given a bundle holding its page index.
			Fragment fragment = Fragment.instantiate(context,
					fragmentClasses.get(position).getName(), null);
			Bundle bundle = new Bundle();
			bundle.putInt("pos", position);
			fragment.setArguments(bundle);
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			Fragment fragment = (Fragment) super.instantiateItem(container,
					position);
			// A fragment the superclass reuses may have been hidden by destroyItem, so it is shown
			// again here.
			fragmentManager.beginTransaction().show(fragment).commit();
			return fragment;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// The fragment is hidden instead of going through the superclass, so it stays attached
			// with its state.
			fragmentManager.beginTransaction().hide((Fragment) object).commit();
		}

	}
}
