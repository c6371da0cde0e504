/*
 * Builds a group-buying page with a content fragment and a filter menu that slides in from the
 * right. Both fragments get one shared argument Bundle holding a fixed type and the secondLevel
 * extra. setGroupMode switches whether the menu can be opened by swiping.
 */
package com.belnevio.tatacommunity.activity;

import android.os.Bundle;
import android.util.Log;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import unnamed.GroupBuyingFilterFragment;
import unnamed.SaveMoneyFragment2;

public class GroupBuyingActivity extends SlidingFragmentActivity {
    private GroupBuyingFilterFragment menuFragment;
    private SaveMoneyFragment2 contentFragment;
    private SlidingMenu slidingMenu;
    /**
     * Public flag kept in step with the swipe mode by setGroupMode.
     */
    public boolean isGroup=true; 
    public String titleName;
    
    private String secondLevel;
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView( R.layout.activity_group_buying);
		initViews();
		setupMenu();
	}
	
	public void initViews(){
	}
	
	@Override
	protected void onResume() {
	    super.onResume();
	    AIClickAgent.onPageStart("省钱-团购优惠-团购页");
	    AIClickAgent.onResume(this);
	}
	
	@Override  
    protected void onPause() {
		AIClickAgent.onPageEnd("省钱-团购优惠-团购页");
		AIClickAgent.onPause(this);  
        super.onPause();
    }
	
	public void setupMenu(){
		// Both extras come from the launching Intent; titleName is only stored here.
		secondLevel=getIntent().getStringExtra("secondLevel");
		titleName=getIntent().getStringExtra("titleName");
		contentFragment = new SaveMoneyFragment2();
		menuFragment = new GroupBuyingFilterFragment();
		// The same Bundle instance is set as arguments on both fragments, so they see identical
		// values.
		Bundle bundle=new Bundle();
		bundle.putString("fragment_type", "团购");
		bundle.putCharSequence("secondLevel", secondLevel);
		contentFragment.setArguments(bundle);
		menuFragment.setArguments(bundle);
		slidingMenu = getSlidingMenu();     
		slidingMenu.setShadowWidthRes(R.dimen.sliding_shadow_width);         // 设置阴影的宽度  
		slidingMenu.setMode(SlidingMenu.RIGHT);                            // 设置滑动菜单视图出现的屏幕位置（左边，右边，左右）  
		slidingMenu.setShadowDrawable(R.drawable.projection);              // 设置滑动时菜单的是视图的阴影图片  
		slidingMenu.setBehindOffsetRes(R.dimen.sliding_offset);      // 设置滑动时拉出的滑动菜单的大小    
		slidingMenu.setFadeDegree(0.35f);                                  // 设置滑动菜单视图的渐入渐出程度  
		// Margin touch mode lets a swipe from the screen edge open the menu.
		slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		// The container group_buying_content must be in the current layout before the replace
		// below is committed.
		setContentView(R.layout.activity_group_buying);     
		getSupportFragmentManager()                                        // 把内容Fragment放入内容区域  
		.beginTransaction()    
		.replace(R.id.group_buying_content, contentFragment)
		.commit();
		
		// The behind view must be set first so fl_sliding_menu exists for the menu fragment.
		setBehindContentView(R.layout.sliding_menu);                      // 设置滑动菜单视图   
		getSupportFragmentManager()   
		.beginTransaction()    
		.replace(R.id.fl_sliding_menu, menuFragment)
		.commit();
	}
	
	public void setGroupMode(boolean ism){
		isGroup=ism;
		Log.v("GroupBuyingActivity", "isGroud----------------->"+isGroup);
		// TOUCHMODE_NONE stops swipes on the content from opening the filter menu; margin mode
		// restores edge swiping.
		if(isGroup){
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_MARGIN);
		}else{
			slidingMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}
	}
 }
