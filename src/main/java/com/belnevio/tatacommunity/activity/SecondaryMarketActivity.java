/*
 * Shows a list screen with a filter panel that slides in from the right. onCreate sets the layout
 * and calls setupSlidingMenu, which reads the "secondLevel" and "titleName" intent extras. It then
 * hands one "secondLevel" argument Bundle to both a list fragment and a filter fragment, and
 * places them in the front and behind containers. Page start and end analytics calls are paired in
 * onResume and onPause.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Intent;
import android.os.Bundle;

import com.belnevio.tatacommunity.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import unnamed.LinliquanListFragment;
import unnamed.SecondaryFilterFragment;

public class SecondaryMarketActivity extends LinliquanListActivity {

	private LinliquanListFragment contentFragment;
	private SecondaryFilterFragment menuFragment;
	private String secondLevel;
	public String titleName;
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
    protected void onResume() {
        super.onResume();
        // The page name here must match the one passed in onPause so each start pairs with its
        // end.
        MobclickAgent.onPageStart("二手市场");
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("二手市场");
        MobclickAgent.onPause(this);
    }
    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_linliquan_list);
		initHooks();
		setupSlidingMenu();
		
		
	}	

	public void initHooks(){
		
	}
	
	public void setupSlidingMenu(){
		
		secondLevel = getIntent().getStringExtra("secondLevel");
		titleName = getIntent().getStringExtra("titleName");
		contentFragment = new LinliquanListFragment();
		menuFragment = new SecondaryFilterFragment();
		Bundle bundle = new Bundle();
		// Both fragments get this one Bundle, so the list and the filter start from the same
		// secondLevel; a missing extra is stored as null.
		bundle.putCharSequence("secondLevel", secondLevel);
		contentFragment.setArguments(bundle);
		menuFragment.setArguments(bundle);
		SlidingMenu slidingMenu = getSlidingMenu();
		slidingMenu.setShadowWidthRes(R.dimen.sliding_shadow_width);
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setShadowDrawable(R.drawable.projection);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_offset);
		slidingMenu.setFadeDegree(0.35f);
		// In margin touch mode only a drag from the screen edge opens the menu, so swipes inside
		// the list stay with the list.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setContentView(R.layout.activity_linliquan_list);
		// The fl_sliding_content container comes from the layout set just above, and
		// fl_sliding_menu exists only after setBehindContentView, so each replace must follow its
		// own layout call.
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_sliding_content,contentFragment).commit();
		setBehindContentView(R.layout.sliding_menu);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_sliding_menu,menuFragment).commit();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	
}
