/*
 * Runs the app's main screen: a bottom tab bar built from every MainTab value, each tab showing
 * its own fragment class, plus a right-hand sliding menu that holds a SaveMoneyFilterFragment.
 * onCreate builds the tabs, then the sliding menu, and only then sets the touch mode, because
 * updateTouchMode and every later tab change use slidingMenu. A tab change recolours the
 * indicators and allows swiping the menu open only on the tab named "省钱". On the first resume a
 * StartApkTask thread reports a start to the server. onStop clears startedOnce once the app leaves
 * the foreground, so the next resume reports again.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost.OnTabChangeListener;
import android.widget.TabHost.TabContentFactory;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.ui.widget.FragmentTabHost;
import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

import unnamed.ActivityStack;
import unnamed.AppUtils;
import unnamed.MainTab;
import unnamed.SaveMoneyFilterFragment;
import unnamed.SaveMoneyFragment2;

/**
 * 
 * 主界面
 * 
 * */
public class MainActivity extends SlidingFragmentActivity implements
		OnTabChangeListener {

	/**
	 * Time in ms of the last back press that showed the toast. It starts at 0, so the first press
	 * always falls outside the two-second window.
	 */
	private long lastBackPressTime;

	/**
	 * Tab host whose tab tags are the MainTab names, so onTabChanged receives a name such as "省钱"
	 * as tabId.
	 */
	private FragmentTabHost tabHost;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("首页");
		MobclickAgent.onResume(this);
		// startedOnce limits the start report to once per foreground session, not once per return
		// from another activity.
		if (!startedOnce) {
			startedOnce = true;
			// Runs on its own thread because Android does not allow network I/O on the main
			// thread; "2" becomes the apkId in the request header.
			new StartApkTask("2").start();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("首页");
		MobclickAgent.onPause(this);
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);

		tabHost = (FragmentTabHost) findViewById(android.R.id.tabhost);
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);

		// setShowDividers exists only from API 11, hence the version check and the TargetApi
		// annotation.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
			tabHost.getTabWidget().setShowDividers(TabWidget.SHOW_DIVIDER_NONE);
		}
		setupTabs();
		// The listener is not registered yet, so this selection does not call onTabChanged;
		// setupTabs has already coloured tab 0's title.
		tabHost.setCurrentTab(0);
		tabHost.setOnTabChangedListener(this);

		initSlidingMenu();
		// Must follow initSlidingMenu, since updateTouchMode uses slidingMenu; "首页" is not "省钱",
		// so swiping is turned off here.
		updateTouchMode("首页");

		Intent intent = this.getIntent();
		int msgtype = 1;
		// The type extra picks the starting tab: 3 opens index 2 and 4 opens index 3, and other
		// values keep index 0. This needs at least four tabs, or getChildAt returns null. These
		// selections also fire onTabChanged.
		if (intent.hasExtra("type")) {
			msgtype = intent.getIntExtra("type", 0);
			if (msgtype == 3) {
				tabHost.setCurrentTab(2);
				TextView tvTitile = (TextView) tabHost.getTabWidget()
						.getChildAt(2).findViewById(R.id.tab_titile);
				tvTitile.setTextColor(getResources().getColor(
						R.color.themeColor));
			}
			if (msgtype == 4) {
				tabHost.setCurrentTab(3);
				TextView tvTitile = (TextView) tabHost.getTabWidget()
						.getChildAt(3).findViewById(R.id.tab_titile);
				tvTitile.setTextColor(getResources().getColor(
						R.color.themeColor));
			}
		}

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Adds one tab per MainTab in declaration order, using its name as both tag and title, its
	 * icon and its fragment class. The content factory returns an empty View, so the tab shows
	 * only the class passed to addTab.
	 */
	private void setupTabs() {
		for (MainTab mainTab : MainTab.values()) {
			TabSpec tab = tabHost.newTabSpec(mainTab.getResName());
			View indicatorView = getLayoutInflater().inflate(
					R.layout.tab_indicator, null);
			ImageView tabIcon = (ImageView) indicatorView
					.findViewById(R.id.tab_icon);
			tabIcon.setImageResource(mainTab.getResIcon());
			TextView titile = (TextView) indicatorView
					.findViewById(R.id.tab_titile);
			titile.setText(mainTab.getResName());
			tab.setIndicator(indicatorView);
			tab.setContent(new TabContentFactory() {
				@Override
				public View createTabContent(String tag) {
					// 啥也不干
					return new View(MainActivity.this);
				}
			});
			tabHost.addTab(tab, mainTab.getClz(), null);
		}

		// Colours the first title by hand, because selecting tab 0 at start raises no tab-change
		// callback.
		TextView tvTitile = (TextView) tabHost.getTabWidget().getChildAt(0)
				.findViewById(R.id.tab_titile);
		tvTitile.setTextColor(getResources().getColor(R.color.themeColor));
	}

	@Override
	public void onTabChanged(String tabId) {
		// Walks every indicator: the current tab gets the selected state and the theme colour, and
		// every other tab gets #666666.
		updateTouchMode(tabId);
		int counts = tabHost.getTabWidget().getTabCount();
		View childTabView = null;
		for (int i = 0; i < counts; i++) {
			childTabView = tabHost.getTabWidget().getChildAt(i);
			if (i == tabHost.getCurrentTab()) {
				childTabView.findViewById(R.id.tab_icon).setSelected(true);
				childTabView.findViewById(R.id.tab_titile).setSelected(true);
				((TextView) childTabView.findViewById(R.id.tab_titile))
						.setTextColor(getResources()
								.getColor(R.color.themeColor));
			} else {
				childTabView.findViewById(R.id.tab_icon).setSelected(false);
				childTabView.findViewById(R.id.tab_titile).setSelected(false);
				((TextView) childTabView.findViewById(R.id.tab_titile))
						.setTextColor(Color.parseColor("#666666"));
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// With a first press at t, a press at t+1500 ms is under 2000, so it finishes every
			// activity. A press at t+2500 ms shows the toast again and restarts the window.
			if ((System.currentTimeMillis() - lastBackPressTime) < 2000) {
				if (AppUtils.isNetworkAvailable(MainActivity.this)) {
					this.overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_right_out);
					ActivityStack.finishAll();
				} else {
					this.overridePendingTransition(R.anim.slide_right_in,
							R.anim.slide_right_out);
					ActivityStack.finishAll();
				}
			} else {
				lastBackPressTime = System.currentTimeMillis();
				Toast.makeText(getApplicationContext(), R.string.press_again,
						Toast.LENGTH_SHORT).show();
			}
			// Consuming back here keeps the activity from finishing on a single press.
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 侧边栏
	 * 
	 */
	private SaveMoneyFragment2 homeFragment;
	private SaveMoneyFilterFragment moneyFragment;
	private SlidingMenu slidingMenu;

	private void initSlidingMenu() {
		setupSlidingMenu();
	}

	/**
	 * Sets up a right-side menu with a shadow, a behind offset and a 0.35 fade. It fills
	 * fl_sliding_menu with moneyFragment, passing fragment_type "省钱". Each call builds new
	 * fragments and replaces the current one.
	 */
	public void setupSlidingMenu() {
		homeFragment = new SaveMoneyFragment2();
		moneyFragment = new SaveMoneyFilterFragment();
		Bundle bundle = new Bundle();
		bundle.putString("fragment_type", "省钱");
		moneyFragment.setArguments(bundle);
		slidingMenu = getSlidingMenu();
		slidingMenu.setShadowWidthRes(R.dimen.sliding_shadow_width);
		slidingMenu.setMode(SlidingMenu.RIGHT);
		slidingMenu.setShadowDrawable(R.drawable.projection);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_offset);
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		setBehindContentView(R.layout.sliding_menu);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fl_sliding_menu, moneyFragment).commit();
	}

	private void updateTouchMode(String mode) {

		// mode is a tab tag, matched exactly; a null mode throws NullPointerException.
		if (mode.equals("省钱")) {
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		} else {
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}

	}

	/**
	 * index follows tab order, which is MainTab declaration order.
	 */
	public Fragment getTabFragment(int index) {
		return tabHost.getFragment(index);
	}

	private boolean startedOnce;

	@Override
	protected void onStop() {
		super.onStop();
		// 应用退到后台后，回到前台时重新上报启动
		if (!isAppInForeground()) {
			startedOnce = false;
		}
	}

	/**
	 * True only when the process named after the package reports IMPORTANCE_FOREGROUND; a null
	 * process list gives false.
	 */
	public boolean isAppInForeground() {
		ActivityManager am = (ActivityManager) getApplicationContext()
				.getSystemService(Context.ACTIVITY_SERVICE);
		String packageName = getApplicationContext().getPackageName();
		List<RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
		if (processInfos != null) {
			for (RunningAppProcessInfo processInfo : processInfos) {
				if (processInfo.processName.equals(packageName)) {
					if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// 向服务器上报 startApk
	class StartApkTask extends Thread {
		String apkId;

		public StartApkTask(String apkId) {
			this.apkId = apkId;
		}

		@Override
		public void run() {
			// POSTs a JSON message with action startApk whose body ends with the AppUtils request
			// header for apkId. A ConnectionException is only printed, so a failed report is not
			// retried while startedOnce stays true.
			String url = "http://portal.example/pmcs/masterController/ctrl.json";
			NetworkConnection nc = new NetworkConnection(MainActivity.this, url);
			String body = "{\"head\":{\"action\":\"startApk\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{},"
					+ AppUtils.buildRequestHeaderWithEnter(MainActivity.this,
							apkId) + "}}";
			nc.setPostText(body);
			try {
				nc.setSslValidationEnabled(true);
				String infoStr = nc.execute().body;
			} catch (ConnectionException e) {
				e.printStackTrace();
			}
		}
	}
}
