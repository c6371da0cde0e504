/*
 * Hosts a circle list fragment as the main content and a secondary filter fragment in a sliding
 * menu on the right. Both fragments receive the same "secondLevel" value from the launching
 * intent. onCreate sets the layout and then builds the sliding menu, where the fragments are
 * created, configured and committed into their containers. onResume and onPause report page views
 * and session timing to the analytics library.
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

/**
 * 邻里圈模块的列表页面，右侧左划菜单是二级过滤
 */
public class LinliquanListActivity extends SlidingFragmentActivity {

	private LinliquanListFragment contentFragment;
	private SecondaryFilterFragment menuFragment;
	private String secondLevel;  // 右边过滤用的二级分类
	public String titleName;  // 二级分类名

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("邻里圈列表"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("邻里圈列表"); // 统计页面
		MobclickAgent.onPause(this); // 统计时长
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_linliquan_list);

		initLayout();
		initSlidingMenu();
	}
	
	public void initLayout() {
	}

	// 初始化左划菜单栏
	public void initSlidingMenu() {
		Intent intent = getIntent();
		// Both extras are null when the launching intent omits them; titleName is only stored
		// here.
		secondLevel = intent.getStringExtra("secondLevel");  // 区分二级分类
		titleName = intent.getStringExtra("titleName");//区分二级分类的标题名称
		
		contentFragment = new LinliquanListFragment();
		menuFragment = new SecondaryFilterFragment();
		
		// 向两个分页传入分类名称值
		Bundle bundle = new Bundle();
		bundle.putCharSequence("secondLevel", secondLevel);
		contentFragment.setArguments(bundle);
		menuFragment.setArguments(bundle);

		// 设置main页的属性
		SlidingMenu slidingMenu = getSlidingMenu();  // 主界面
		slidingMenu.setShadowWidthRes(R.dimen.sliding_shadow_width);  // 阴影
		slidingMenu.setMode(SlidingMenu.RIGHT);  // 划出方向
		slidingMenu.setShadowDrawable(R.drawable.projection);
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_offset);  // 离左边的距离
		slidingMenu.setFadeDegree(0.35f);
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// The layout is set again before the content fragment is committed, and fl_sliding_content
		// must exist in that layout.
		setContentView(R.layout.activity_linliquan_list);  // 再次设置内容视图
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_sliding_content, contentFragment).commit();  // 填入邻里圈列表
		
		// 设置menu页的属性
		setBehindContentView(R.layout.sliding_menu);
		getSupportFragmentManager().beginTransaction().replace(R.id.fl_sliding_menu, menuFragment).commit();
	}
	
}
