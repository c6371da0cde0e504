/*
 * Builds one home-page block: a thin grey divider above a row sized from the screen width, holding
 * a column of two stacked images, a 1-pixel vertical divider and one tall image. The constructor
 * casts its data object to ColumnList and hands it to init, which builds the views, wires one
 * click handler per image and loads the images. Block entries map to images by index: entry 0 goes
 * to the upper stacked image, entry 1 to the tall image and entry 2 to the lower stacked image.
 * Tapping an image opens its entry through AppUtils and logs a click event with the channel id,
 * element id and content id.
 */
package com.belnevio.tatacommunity.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.jalnovia.statisticsservice.AIClickAgent;

import java.util.HashMap;

import unnamed.AppUtils;
import unnamed.ColumnList;
import unnamed.ConfirmCallback;
import unnamed.ImageUtils2;

/**
 * 精品秒杀
 */
public class MyView_2_1 extends LinearLayout {
	private Context mContext;
	private LayoutInflater inflater;
	private ConfirmCallback onConfirmListener;

	private String StrategyTitle;

	public MyView_2_1(Context context, Object o,String StrategyTitle) {
		super(context);
		mContext = context;
		this.StrategyTitle=StrategyTitle;
		inflater = LayoutInflater.from(context);

		// The cast throws ClassCastException if the caller passes anything other than a
		// ColumnList.
		ColumnList item = (ColumnList) o;
		init(item);

	}

	public void setOnConfirmListener(ConfirmCallback onConfirmListener) {
		this.onConfirmListener = onConfirmListener;
	}

	private void init(final ColumnList item) {
		this.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
		this.setBackgroundColor(Color.WHITE);
		this.setOrientation(LinearLayout.VERTICAL);

		LinearLayout lin1 = new LinearLayout(mContext);
		DisplayMetrics dm = getResources().getDisplayMetrics();

		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;

		// Row height is 1.2 times just under half the screen width; a 1080-pixel screen gives (540
		// - 2) * 1.2 = 645.6, truncated to 645.
		lin1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,(int)((screenWidth/2-2)*1.2)));
		lin1.setPadding(1, 0, 1, 0);
		lin1.setOrientation(LinearLayout.HORIZONTAL);

		final ImageView iv_left_2 = new ImageView(mContext);
		// Each half is (screenWidth - 3) / 2 - 16 wide with integer division, so 1080 gives 538 -
		// 16 = 522 pixels; two halves, the divider and the side padding use 1047 pixels, leaving
		// 33 unused at the end of the row.
		iv_left_2.setLayoutParams(new LayoutParams((screenWidth-3)/2-16, LayoutParams.MATCH_PARENT));	

		iv_left_2.setScaleType(ImageView.ScaleType.FIT_XY);
		View line = new View(mContext);
		line.setLayoutParams(new LayoutParams(1, LayoutParams.MATCH_PARENT));	

		line.setBackgroundColor(Color.parseColor("#558D8D8D"));

		LinearLayout lin_right = new LinearLayout(mContext);	
		lin_right.setOrientation(LinearLayout.VERTICAL);	

		lin_right.setLayoutParams(new LayoutParams((screenWidth-3)/2-16, LayoutParams.MATCH_PARENT));

		final ImageView iv_right_3_1 = new ImageView(mContext);
		// Zero height with weight 1 splits the column height equally between the two stacked
		// images, after the 1-pixel horizontal divider takes its share.
		iv_right_3_1.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));	
		iv_right_3_1.setScaleType(ImageView.ScaleType.FIT_XY);
		final ImageView iv_right_3_2 = new ImageView(mContext);
		iv_right_3_2.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));	
		iv_right_3_2.setScaleType(ImageView.ScaleType.FIT_XY);

		View line_hor = new View(mContext);
		line_hor.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));	

		line_hor.setBackgroundColor(Color.parseColor("#558D8D8D"));

		lin_right.addView(iv_right_3_1);
		lin_right.addView(line_hor);
		lin_right.addView(iv_right_3_2);

		// Adding the stacked column first puts it at the left of the horizontal row, with the tall
		// image on the right.
		lin1.addView(lin_right);
		lin1.addView(line);
		lin1.addView(iv_left_2);

		View top_view = new View(mContext);
		top_view.setBackgroundColor(Color.parseColor("#dbdbdb"));
		top_view.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
		this.addView(top_view);  
		this.addView(lin1);

		iv_right_3_1.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each handler checks the list size first, so a block list with fewer entries
				// leaves the extra images inert instead of throwing IndexOutOfBoundsException.
				if(item.getblockList().size() >= 1){
					AppUtils.handleJumpAction(mContext, item.getblockList().get(0));
					HashMap map = new HashMap();
					// Appending an empty string stores strategyId as text, like the other two
					// values in the map.
					map.put("频道ID", item.blockData.strategyId + "");
					map.put("元素ID", item.getblockList().get(0).paramData.elementId);
					map.put("目标内容编号", item.blockList.get(0).paramData.contentId);
					AIClickAgent.onEvent(mContext, "首页 - 点击频道元素进入目标内容",
							"2", map);
				}
			}
		});

		iv_left_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(item.getblockList().size() >= 2){
					AppUtils.handleJumpAction(mContext, item.getblockList().get(1));
					HashMap map = new HashMap();
					map.put("频道ID", item.blockData.strategyId + "");
					map.put("元素ID", item.getblockList().get(1).paramData.elementId);
					map.put("目标内容编号", item.blockList.get(1).paramData.contentId);
					AIClickAgent.onEvent(mContext, "首页 - 点击频道元素进入目标内容",
							"2", map);
				}
			}
		});

		iv_right_3_2.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(item.getblockList().size() >= 3){
					AppUtils.handleJumpAction(mContext, item.getblockList().get(2));
					HashMap map = new HashMap();
					map.put("频道ID", item.blockData.strategyId + "");
					map.put("元素ID", item.getblockList().get(2).paramData.elementId);
					map.put("目标内容编号", item.blockList.get(2).paramData.contentId);
					AIClickAgent.onEvent(mContext, "首页 - 点击频道元素进入目标内容",
							"2", map);
				}
			}
		});

		//依次加载各位置的图片
		for(int i=0;i<item.blockList.size();i++){
			// Only indices 0 to 2 load an image, so entries past the third are ignored; with fewer
			// entries, the remaining images stay empty.
			if(i==0){

				ImageUtils2.loadImage(mContext,iv_right_3_1,item.blockList.get(0).paramData.scImg);

			}
			if(i==1){
				ImageUtils2.loadImage(mContext,iv_left_2,item.blockList.get(1).paramData.scImg);

			}
			if(i==2){
				ImageUtils2.loadImage(mContext,iv_right_3_2,item.blockList.get(2).paramData.scImg);

			}
		}

	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
	}

}
