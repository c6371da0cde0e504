/*
 * Shows one app's details as a two-row list. Row 0 is a header with the icon, title, player count,
 * package size, reward points and two tab-style buttons. Row 1 holds the screenshots and
 * introduction when mode is 0, or a single ranking row when mode is 1. The buttons do not switch
 * views themselves: they send messages 2 and 3 to the shared Handler, and isTopSelected decides
 * which button looks active the next time getView draws the header.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import unnamed.AppInfo;
import unnamed.ImageLoader2;

/**
 * 功能：查看排行榜
 */
public class RankingListAdapter extends android.widget.BaseAdapter {
	/**
	 * Used both for inflating rows and for resolving the theme colour of the inactive button text.
	 */
	private Context context;
	Handler handler;
	AppInfo rankInfo;
	/**
	 * True styles the detail button as active. Only the detail button's click changes it, and only
	 * from false to true.
	 */
	boolean isTopSelected = true;
	/**
	 * 0 shows screenshots and introduction in row 1, 1 shows a ranking row; any other value leaves
	 * row 1 as whatever view was passed in.
	 */
	int mode=0;
	public RankingListAdapter(Context context,Handler handler,AppInfo info){
		this.context=context;
		this.handler=handler;
		this.rankInfo = info;
	}
	/**
	 * Only stores the value; the list sees it on its next getView pass, for example after
	 * notifyDataSetChanged.
	 */
	public void setMode(int mode){
		this.mode=mode;
	}
	@Override
	public int getCount() {//2:显示详情之后的样式
		if (mode==0) {
			return 2;
		}else{
			return 2;
		}
	}

	@Override
	public Object getItem(int position) {
		// The row number itself serves as the item, since all content comes from the single
		// rankInfo.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
 
	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// The recycled view is ignored and every call inflates a new layout, so a header layout is
		// never reused for row 1 or the other way round.
		LayoutInflater inflater=LayoutInflater.from(context);
		if (position==0) {
			 view=inflater.inflate(R.layout.rankinglist_top, null);
			 TextView title=(TextView)view.findViewById(R.id.title);
			 TextView num=(TextView)view.findViewById(R.id.text1);
			 TextView rank=(TextView)view.findViewById(R.id.text2);
			 loadImage((ImageView)view.findViewById(R.id.item_icon),rankInfo.iconurl);
			 title.setText(rankInfo.title);
			 num.setText("有"+rankInfo.downloadcount+"人玩"+" | "+rankInfo.packagesize+"M");
			 rank.setText("下载奖励积分"+rankInfo.integral);
			 Button detail=(Button)view.findViewById(R.id.detail_button);
			 Button ranking=(Button)view.findViewById(R.id.ranking_button);
			// The two buttons swap drawable variants (_2 versus _1) and white versus
			// theme-coloured text, so exactly one of them looks selected.
			if(isTopSelected){
				detail.setBackgroundResource(R.drawable.yule_2);
				detail.setTextColor(Color.WHITE);
				ranking.setBackgroundResource(R.drawable.shenghuo_2);
				ranking.setTextColor(context.getResources().getColor(R.color.themeColor));
			}else{
				detail.setBackgroundResource(R.drawable.yule_1);
				detail.setTextColor(context.getResources().getColor(R.color.themeColor));
				ranking.setBackgroundResource(R.drawable.shenghuo_1);
				ranking.setTextColor(Color.WHITE);
			}
			 detail.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Sends message 2 only when switching back from the ranking state, so repeated
					// taps on an already active detail button do nothing.
					if(!isTopSelected){
						isTopSelected = true;
						handler.sendEmptyMessage(2);
					}
				}
			});
			 ranking.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Sends message 3 only while detail is active and leaves isTopSelected
					// unchanged here.
					if(isTopSelected){
						handler.sendEmptyMessage(3);
					}
				}
			});
			 
		 }else if(position==1&&mode==0){

			 // All five screenshot slots are always requested, whatever URLs rankInfo holds.
			 view = inflater.inflate(R.layout.detail_content,null);
			 loadImage((ImageView)view.findViewById(R.id.img1),rankInfo.screeshoturl1);
			 loadImage((ImageView)view.findViewById(R.id.img2),rankInfo.screeshoturl2);
			 loadImage((ImageView)view.findViewById(R.id.img3),rankInfo.screeshoturl3);
			 loadImage((ImageView)view.findViewById(R.id.img4),rankInfo.screeshoturl4);
			 loadImage((ImageView)view.findViewById(R.id.img5),rankInfo.screeshoturl5);
			 ((TextView)view.findViewById(R.id.content)).setText(rankInfo.introduce);
		 }else if(mode==1){

			 // The number shows the position, which is 1 for the only non-header row, next to
			 // fixed name and score text.
			 view=inflater.inflate(R.layout.rankinglist_item, null);
			 TextView num=(TextView)view.findViewById(R.id.num);
			 num.setText(position+"");
			 ((TextView)view.findViewById(R.id.name)).setText("黄色龙");
			 ((TextView)view.findViewById(R.id.rank)).setText("3838");
		 }
		return view;
	}
	/**
	 * Creates a new ImageLoader2 per call. If loadImageByPath returns a drawable at once it is
	 * applied right away; otherwise the listener applies the image when it arrives and ignores a
	 * null result.
	 */
	public void loadImage(final ImageView imageView,String url) {
		ImageLoader2 imageLoader = new ImageLoader2();
		
		Drawable drawable = imageLoader.loadImageByPath(url,
				new ImageLoader2.ImageLoadListener() {
					@Override
					public void onImageLoaded(Drawable imageDrawable,
							String imagePath) {
						if ( imageDrawable != null) {
							imageView.setBackgroundDrawable(imageDrawable);
	
						}
					}
				});
		// A null return means the image is not ready yet and the listener above will set it.
		if (drawable != null) {
			imageView.setBackgroundDrawable(drawable);
		} 
	}

}
