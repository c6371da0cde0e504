/*
 * Shows a tabbed screen whose tabs come from the RentalCommissionedTab enum, each pairing an icon,
 * a title and a fragment class hosted in realtabcontent. initTabs builds one custom indicator per
 * enum value. onTabChanged then keeps the selected state and title colour of every indicator in
 * step with the current tab.
 */
package com.belnevio.tatacommunity.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.ui.widget.FragmentTabHost;

import unnamed.RentalCommissionedTab;

public class RentalCommissionedActivity extends FragmentActivity implements TabHost.OnTabChangeListener {
	
	private FragmentTabHost tabHost;
	
	@Override
	public void onTabChanged(String tabId) {
		int count = tabHost.getTabWidget().getTabCount();
		// Every tab is revisited, so the tab just left is reset to unselected state and grey text,
		// not only the new one marked.
		for(int i = 0; i < count; i++){
			View childTabView = tabHost.getTabWidget().getChildAt(i);
			if(i == tabHost.getCurrentTab()){//当前所选中项
				childTabView.findViewById(R.id.tab_icon).setSelected(true);
				childTabView.findViewById(R.id.tab_titile).setSelected(true);
				TextView title = (TextView)childTabView.findViewById(R.id.tab_titile);
				title.setTextColor(Color.parseColor("#167225"));
			}else{//未选中项
				childTabView.findViewById(R.id.tab_icon).setSelected(false);
				childTabView.findViewById(R.id.tab_titile).setSelected(false);
				TextView title = (TextView)childTabView.findViewById(R.id.tab_titile);
				title.setTextColor(Color.parseColor("#5a5a5a"));
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		
		tabHost = (FragmentTabHost)this.findViewById(android.R.id.tabhost);//用 FragmentTabHost 存放 fragment 和 tab
		tabHost.setup(this, getSupportFragmentManager(), R.id.realtabcontent);
		
		initTabs();//初始化选项卡
		// The listener is registered after tab 0 is selected, so it does not colour the first tab;
		// initTabs colours that title itself.
		tabHost.setCurrentTab(0);//设置当前选项卡 为 第一个（有选中的效果）
		tabHost.setOnTabChangedListener(this);
	}
	
	private void initTabs() {
		RentalCommissionedTab[] tabs = RentalCommissionedTab.values();//枚举类型得到值
		for (RentalCommissionedTab rct : tabs) {
			// The tab's tag and its visible title both come from rct.getResName().
			TabHost.TabSpec tabSpec = tabHost.newTabSpec(rct.getResName());//新建 Tab按钮
			View tabIndicator = getLayoutInflater().inflate(R.layout.rentalcommissioned_tab_indicator, null);
			//Tab按钮的图标
			ImageView tabIcon = (ImageView)tabIndicator.findViewById(R.id.tab_icon);
			tabIcon.setImageResource(rct.getResIcon());
			//Tab按钮的文字
			TextView tabTitle = (TextView)tabIndicator.findViewById(R.id.tab_titile);
			tabTitle.setText(rct.getResName());
			tabSpec.setIndicator(tabIndicator);
			// A blank View is given as the tab content; the fragment class is passed separately to
			// addTab.
			tabSpec.setContent(new TabHost.TabContentFactory(){

				@Override
				public View createTabContent(String tag) {
					return new View(RentalCommissionedActivity.this);
				}
				
			});
			//将 Tab按钮添加进Tab选项卡中
			tabHost.addTab(tabSpec, rct.getClz(), null);//rct.getClz()是fragment
		}
		((TextView)tabHost.getTabWidget().getChildAt(0).findViewById(R.id.tab_titile)).setTextColor(Color.parseColor("#167225"));
	}
}
