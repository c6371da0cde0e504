/*
 * Shows the signed-in user's point balance above a four-tab pager of point records, with every tab
 * using the same fragment class. The base RequestActivity sends the request from
 * getInitialRequest, and onRequestSucess writes the returned balance into the header. The
 * title-bar button opens an HTML page for earning points, and the floating button opens the credit
 * page for this user and the chosen community. initAllMembers builds the adapter first, then
 * initPages fills pageTypes and notifies it.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.ui.widget.FloatingActionButton;
import com.belnevio.tatacommunity.utils.view.PagerSlidingTabStrip;
import com.foxykeep.datadroid.requestmanager.Request;

import unnamed.AppUtils;
import unnamed.EarnIntegralContentFragment;
import unnamed.RequestFactory;
import unnamed.UserIntegral;

/**
 * 我的积分
 */
public class EarnIntegralActivity extends RequestActivity {

	private static final String TAG = GiftBoxActivity.class.getSimpleName();
	private Context context;

	private TextView titleText;

	/** 选项卡 **/
	private PagerSlidingTabStrip tabStrip;
	/** 内容视图 **/
	private ViewPager viewPager;
	/** 选项卡对应fragment **/
	private SparseArray<Class<?>> pageTypes = new SparseArray<Class<?>>();
	/** 对应的分页适配器 **/
	private TabPagerAdapter pagerAdapter;

	/**
	 * The length of this array sets the tab count. getCount, getPageTitle and initPages all index
	 * by it, so adding a title adds another EarnIntegralContentFragment page.
	 */
	private String[] tabTitles = {"全部", "收入", "支出", "过期"};
	private String score;
	private TextView scoreText;
	private Button rightButton;
	private FloatingActionButton contentButton;

	@Override
	public int getContentViewId() {
		return R.layout.activity_earn_integral;
	}
	
	@Override
	public Request getInitialRequest() {
		return RequestFactory.createUserScoreRequest(AppUtils.getUserId(EarnIntegralActivity.this));
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		context = this;
		
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("我的积分");
		
		rightButton = (Button) findViewById(R.id.btn_title_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setText("赚积分");
		rightButton.setOnClickListener(this);
		
		scoreText = (TextView) findViewById(R.id.tv_activity_earn_integral);
		// Shows score if it is already set, otherwise "0" until the balance request succeeds.
		scoreText.setText(null != score ? score : "0");
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.tips_activity_earn_integral_tab);
		viewPager = (ViewPager) findViewById(R.id.vp_activity_earn_integral_viewpager);
		pagerAdapter = new TabPagerAdapter(getSupportFragmentManager());

		viewPager.setAdapter(pagerAdapter);
		tabStrip.setViewPager(viewPager);
		
		contentButton = (FloatingActionButton) findViewById(R.id.bt_fragment_earn_integral_content_onclick);
		contentButton.setOnClickListener(this);

		// This runs after setAdapter, so notifyDataSetChanged makes the pager query getItem again
		// now that pageTypes is filled.
		initPages();
	}
	
	private void initPages() {
        // Each position maps to the same fragment class. Pages differ only by the "pos" argument
        // that getItem adds.
        for (int i = 0; i < tabTitles.length; i++) {
        	pageTypes.put(i, EarnIntegralContentFragment.class);
        }
        
        pagerAdapter.notifyDataSetChanged();
	}
	
	@Override
	public void onRequestSucess(Request request, Bundle data) {
		
		super.onRequestSucess(request, data);

		// Responses without the score key are ignored. A status of 0 means success, and any other
		// value shows the server's error message.
		if (data.containsKey("bundle_extra_userscore")) {
			if (data.getInt("bundle_extra_userscore") == 0) {
				/**
				 * SUCCESS
				 */
				UserIntegral userIntegral = data.getParcelable("response_userscore_data");
				scoreText.setText(userIntegral.intergral);
			} else {
				/**
				 * Error
				 */
				Toast.makeText(this, data.getString("response_error_message"), Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_title_right:{
			Intent intent = new Intent(EarnIntegralActivity.this, IntegralHtmlActivity.class);
			intent.putExtra("title", "赚积分");
			intent.putExtra("url", "http://203.0.113.10/htmls/integralshop/makemoney.html");
			startActivity(intent);
			break;
		}
		case R.id.bt_fragment_earn_integral_content_onclick: {
			// The user id and chosen community id go in as query parameters. For example, user 12
			// in community 5 gives userId=12&cellId=5.
			String url = " https://service.example/pmcs/creditShopController/autoLogin.json?a=1&userId="+AppUtils.getUserId(context)+"&cellId="+AppUtils.getChosenCommunityId(context);
			AppUtils.openCreditPage(context, url);
			break;

		}
		}
	}

	/**
	 * 积分记录选项卡适配器
	 */
	public class TabPagerAdapter extends FragmentPagerAdapter {

		/**
		 * The fragment manager.
		 */
		private FragmentManager fragmentManager;

		/**
		 * Keeps its own reference to the manager so that instantiateItem and destroyItem can run
		 * show and hide transactions.
		 */
		public TabPagerAdapter(FragmentManager fm) {
			super(fm);
			fragmentManager = fm;
		}

		@Override
		public CharSequence getPageTitle(final int position) {
			return tabTitles[position];
		}

		@Override
		public int getCount() {
			return tabTitles.length;
		}

		@Override
		public Fragment getItem(int position) {
			// pageTypes must have an entry for this position, or get returns null and getName
			// throws. initPages fills one entry per tab title.
			String className = pageTypes.get(position).getName();
			Fragment fragment = Fragment.instantiate(context, className, null);
			Bundle b = new Bundle();
			// Passing the position as "pos" tells each fragment instance which tab it belongs to.
			b.putInt("pos", position);
			fragment.setArguments(b);
			return fragment;
		}

		@Override
		public Object instantiateItem(final ViewGroup container, final int position) {
			// The superclass reuses a fragment already added for this position, so a page hidden
			// earlier is shown again instead of being rebuilt.
			Fragment frag = (Fragment) super.instantiateItem(container, position);

			fragmentManager.beginTransaction().show(frag).commit();

			return frag;
		}

		@Override
		public void destroyItem(final ViewGroup container, final int position, final Object frag) {
			// The fragment is only hidden, not detached, because super.destroyItem is not called.
			// It stays in the manager, and instantiateItem shows it again.
			fragmentManager.beginTransaction().hide((Fragment) frag).commit();
		}
	}

}
