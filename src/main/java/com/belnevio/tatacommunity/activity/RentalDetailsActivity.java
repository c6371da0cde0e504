/*
 * Shows rental or sale details as swipeable tabs backed by fragments. initAllMembers reads three
 * intent extras, picks two or three tab titles from the rent type, and attaches the pager adapter.
 * It then calls registerFragments, which maps each tab position to a fragment class and refreshes
 * the adapter. The adapter takes its page count from the titles and builds each fragment from the
 * mapped class, passing on the same three extras as arguments.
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

import unnamed.HousingContractFragment;
import unnamed.HousingInfoFragment;
import unnamed.HousingRecordFragment;

/**
 * 租售详情Activity
 */
public class RentalDetailsActivity extends RequestActivity {

	private final static String logTag = RentalDetailsActivity.class.getSimpleName();
	private Context context;

	private PagerSlidingTabStrip tabStrip;
	private ViewPager viewPager;
	private DetailsPagerAdapter pagerAdapter;
	private String[] tabTitles;
	private String rentList;
	private TextView titleText;
	/**
	 * Tab position to fragment class, filled by registerFragments and read by getItem; it needs a
	 * key for every position below tabTitles.length.
	 */
	private SparseArray<Class<?>> fragmentClasses = new SparseArray<Class<?>>();
	
	/**
	 * Replaced by the "Rent_type" extra in initAllMembers; a missing extra leaves it null, and
	 * null takes the two-tab branch because "1".equals(null) is false.
	 */
	private String rentType = "1"; // 租售类型
	private String houseRentId; //出租的房屋id
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_rental_detail;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		rentList = getIntent().getStringExtra("getRentList");
		rentType = getIntent().getStringExtra("Rent_type");
		houseRentId = getIntent().getStringExtra("houseRentId");
		
		// "1" gives three tabs, the third being contract info; any other value, null included,
		// gives two.
		if("1".equals(rentType))
		{
			tabTitles = new String[] { "房屋信息", "看房记录", "合同信息" };
		}
		else {
			tabTitles = new String[] { "房屋信息", "看房记录"};
		}
		
		titleText = (TextView)findViewById(R.id.title_text);
		titleText.setText("租售详情");
		this.context = this;
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.rental_details_tab);
		viewPager = (ViewPager) findViewById(R.id.rental_details_viewpager);
		// The adapter is attached before registerFragments fills the class map, so the
		// notifyDataSetChanged call there is what brings the pager in line with the registered
		// classes.
		pagerAdapter = new DetailsPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		registerFragments();
	}
	
	private void registerFragments() {
		fragmentClasses.put(0, HousingInfoFragment.class);
		fragmentClasses.put(1, HousingRecordFragment.class);
		// This is the same test as the tab titles, so the third class is registered exactly when a
		// third title exists.
		if("1".equals(rentType))
		fragmentClasses.put(2, HousingContractFragment.class);
		pagerAdapter.notifyDataSetChanged();
	}


	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
	}

	public class DetailsPagerAdapter extends FragmentPagerAdapter {

		private FragmentManager fm;

		public DetailsPagerAdapter(FragmentManager fm) {
			super(fm);
			this.fm = fm;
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
			// FragmentPagerAdapter calls this only when its manager has no fragment for the
			// position yet; each new fragment gets the activity's three extras under the same keys
			// it read them from.
			Fragment fragment = Fragment.instantiate(context,
					fragmentClasses.get(position).getName(), null);
			Bundle args = new Bundle();
			args.putString("getRentList", rentList);
			args.putString("Rent_type", rentType);
			args.putString("houseRentId", houseRentId);
			fragment.setArguments(args);
			return fragment;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// A fragment that was hidden by destroyItem is still attached, so super returns it and
			// it has to be shown again here.
			Fragment f = (Fragment) super.instantiateItem(container, position);
			fm.beginTransaction().show(f).commit();
			return f;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// This hides the fragment instead of calling super, which would detach it. The
			// fragment stays attached in the manager and instantiateItem shows it again.
			fm.beginTransaction().hide((Fragment) object).commit();
		}
	}
}
