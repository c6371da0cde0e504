/*
 * Shows a swipeable introduction of three pages, each inflated from its own layout, inside the
 * ViewPager of the guide layout. While the screen is visible it reports to the Umeng analytics
 * agent. Setup happens in initAllMembers after the base class's own setup, and the page-change
 * callbacks are registered but do nothing.
 */
package com.belnevio.tatacommunity.activity;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.View;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.GuidePagerAdapter;

public class GuideActivity extends RequestActivity implements OnPageChangeListener {
	private ViewPager viewPager;
	private GuidePagerAdapter adapter;
	private List<View> views;

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		initViewPager();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page start and resume here pair with page end and pause in onPause, so the analytics
		// agent times each visible stretch of this screen.
		MobclickAgent.onPageStart("引导界面");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("引导界面");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	private void initViewPager() {
		LayoutInflater mInflater=LayoutInflater.from(this);
		views = new ArrayList<View>();
		views.add(mInflater.inflate(R.layout.what_new_1, null));
		views.add(mInflater.inflate(R.layout.what_new_2, null));
		views.add(mInflater.inflate(R.layout.what_new_3, null));
		
		// The adapter receives the views in the order what_new_1, what_new_2, what_new_3. The
		// viewpager lookup that follows needs the guide layout to already be the content view.
		adapter=new GuidePagerAdapter(views,this);
		viewPager=(ViewPager)this.findViewById(R.id.viewpager);
		viewPager.setAdapter(adapter);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public int getContentViewId() {
		return R.layout.guide;
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

}
