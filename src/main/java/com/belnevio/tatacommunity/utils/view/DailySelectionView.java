/*
 * Builds a vertical list of article rows from a list of content items: the first item gets a large
 * banner layout sized from the screen width, and each later item gets a compact row with a small
 * picture. Clicking a row records an analytics event, writes the clicked indices and collected
 * state into static fields of DailySelectionFragment, and opens DailySelectionDetailHtml with the
 * item's details as extras. setDataList must be called to fill the view.
 */
package com.belnevio.tatacommunity.utils.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.DailySelectionDetailHtml;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.ImageUtils2;
import unnamed.AppUtils;
import unnamed.ContentItem;
import unnamed.DailySelectionFragment;

/**
 * 每日精选view
 */
public class DailySelectionView extends LinearLayout
{
	private static final String TAG = DailySelectionView.class.getSimpleName();
	private Context mContext;
	private List<ContentItem> mList;
	/**
	 * Screen width in pixels, read only in the attribute constructor; the one-argument constructor
	 * leaves it 0.
	 */
	private int width;
	/**
	 * Index of this list within its parent group, handed to the fragment when a row is clicked.
	 */
	private int groupPosition;

	public DailySelectionView(Context context) {
		super(context);
		this.mContext = context;
	}
	
	public DailySelectionView(Context context, AttributeSet attrs) {  
        super(context, attrs);
        mContext = context;
        WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
        width = wm.getDefaultDisplay().getWidth();
    }  
	
	public void setDataList(List<ContentItem> list,int position){
		mList = list;
		groupPosition = position;
		initView();
	}
	
	/**
	 * Rebuilds every row from scratch on each call, so a repeated setDataList replaces rows rather
	 * than appending them; a null list leaves the current rows as they are.
	 */
	public void initView(){
		if (mList != null) {
			removeAllViews();
			setOrientation(LinearLayout.VERTICAL);
			for (int i = 0; i < mList.size(); i++) {
				// Copied to a final local so the click listener below captures this row's index
				// rather than the loop variable.
				final int finalI = i;
				final ContentItem subList = mList.get(i);
				if (i == 0) {
					View view = LayoutInflater.from(mContext).inflate(R.layout.dailyselection_listview_item_1, null);
					ImageView image = (ImageView)view.findViewById(R.id.dailyselection_listview_item_1_image);
					RelativeLayout layout = (RelativeLayout)view.findViewById(R.id.dailyselection_listview_item_1_layout);
					Log.v(TAG, "layout---->"+layout.getPaddingLeft()+"---width---->"+width);
					RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) image.getLayoutParams();
					// The banner spans the screen minus four times the layout's left padding, and
					// its height is 0.56 of that width; for example, width 1080 and padding 20
					// give 1000 by 560.
					lp.width = width - layout.getPaddingLeft()*4;
					lp.height = (int) ((width - layout.getPaddingLeft()*4)*(0.56));
					image.setLayoutParams(lp);
					TextView title = (TextView)view.findViewById(R.id.dailyselection_listview_item_1_title);
					title.setText(subList.contentTitle);
					view.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Log.v(TAG, "跳转详情..................");
							Map<String, String> map = new HashMap<String, String>();
							map.put("文章id", subList.contentId);
							AIClickAgent.onEvent(mContext, "小区驿站-每日精选", "2", map);
							// These static fields are how the fragment learns which row was
							// opened; isCollected comes from AppUtils.isZeroString applied to
							// collectFlag.
							DailySelectionFragment.childPosition = finalI;
							DailySelectionFragment.groupPosition = groupPosition;
							DailySelectionFragment.isCollected = AppUtils.isZeroString(subList.collectFlag);
							Intent intent = new Intent(mContext, DailySelectionDetailHtml.class);
							intent.putExtra("url", subList.contentUrl);
							intent.putExtra("contentId", subList.contentId);
							intent.putExtra("contentTitle", subList.contentTitle);
							intent.putExtra("imageUrl", subList.contentPic);
							intent.putExtra("collectFlag", subList.collectFlag);
							intent.putExtra("complaintFlag", subList.complaintFlag);
							mContext.startActivity(intent);
						}
					});
					ImageUtils2.loadImage(mContext, image, subList.contentPic);
					addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				}else{
					View view = LayoutInflater.from(mContext).inflate(R.layout.dailyselection_listview_item_2, null);
					ImageView image = (ImageView)view.findViewById(R.id.dailyselection_listview_item_2_image);
					TextView title = (TextView)view.findViewById(R.id.dailyselection_listview_item_2_title);
					title.setText(subList.contentTitle);
					view.setOnClickListener(new OnClickListener() {
						
						@Override
						public void onClick(View v) {
							Log.v(TAG, "跳转详情..................");
							Map<String, String> map = new HashMap<String, String>();
							map.put("文章id", subList.contentId);
							AIClickAgent.onEvent(mContext, "小区驿站-每日精选", "2", map);
							DailySelectionFragment.childPosition = finalI;
							DailySelectionFragment.groupPosition = groupPosition;
							DailySelectionFragment.isCollected = AppUtils.isZeroString(subList.collectFlag);
							Intent intent = new Intent(mContext, DailySelectionDetailHtml.class);
							intent.putExtra("url", subList.contentUrl);
							intent.putExtra("contentId", subList.contentId);
							intent.putExtra("contentTitle", subList.contentTitle);
							// Compact rows pass the small picture as imageUrl, where the banner
							// row passes the large one.
							intent.putExtra("imageUrl", subList.contentSmallPic);
							intent.putExtra("collectFlag", subList.collectFlag);
							intent.putExtra("complaintFlag", subList.complaintFlag);
							mContext.startActivity(intent);
						}
					});
					ImageUtils2.loadImage(mContext, image, subList.contentSmallPic);
					addView(view, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				}
			}
		}
	}
	
	@Override
	public boolean onInterceptHoverEvent(MotionEvent event) {
		return false;
	}
	
	/**
	 * Returning false means this container never claims a touch stream for itself; rows still
	 * receive clicks through their own listeners.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return false;
	}
}
