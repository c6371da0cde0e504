/*
 * Shows filter options as coloured tags from the secondary_filter_tag layout. Each tag shows the
 * option's name, an "r,g,b" background and a check icon that appears while the option is selected.
 * getView repaints from the selection flag stored on each option, while toggleSelect changes that
 * flag and repaints the tapped view at once, so the two must agree on colours. In exclusive mode
 * toggleSelect also tracks the one selected index and its check icon across calls.
 * getSelectedTypeIds reads the flags back as a ";"-joined id list.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.List;

import unnamed.ProductFilterResponse;

public class SecondMarketTypeAdapter extends BaseAdapter<ProductFilterResponse.FilterOption>{

	/**
	 * Check icon of the tag currently selected in exclusive mode; it is hidden when another tag is
	 * chosen and set to null when nothing is selected.
	 */
	private ImageView checkView;
	
	/**
	 * Index of the one selected tag when singleSelect is false; -1 means none.
	 */
	private int selectedPosition = -1;
	// when true every tag toggles on its own; otherwise only one tag stays selected
	private boolean singleSelect;
	
	public SecondMarketTypeAdapter(Context context, List<ProductFilterResponse.FilterOption> items,boolean singleSelect) {
		super(context, items);
		this.singleSelect = singleSelect;
	}

	@Override
	public int getCount() {
		return getItems().size();
	}

	@Override
	public View getView(int position, View contentView, ViewGroup arg2) {
		final ProductFilterResponse.FilterOption filterOption = getItems().get(position);
		// The background colour is stored as three comma-separated decimal parts, so "255,128,0"
		// gives Color.rgb(255, 128, 0); fewer than three parts or a non-number throws here.
		String[] colors = filterOption.getBackgroundColor().split(",");
		int red = Integer.parseInt(colors[0]);
		int green = Integer.parseInt(colors[1]);
		int blue = Integer.parseInt(colors[2]);
		TagHolder holder = new TagHolder();
		// A fresh view gets its fixed text size, colour and icon once; a recycled view reuses the
		// holder kept in its tag.
		if(contentView == null){
			contentView = inflateView(R.layout.secondary_filter_tag,null);
			holder.tagName = (TextView)contentView.findViewById(R.id.tv_tag_name);
			holder.checkIcon = (ImageView)contentView.findViewById(R.id.iv_tag_check);
			holder.checkIcon.setImageResource(R.drawable.btn_check);
			holder.tagName.setTextSize(15);
			holder.tagName.setTextColor(Color.WHITE);
			contentView.setTag(holder);
		}else{
			holder = (TagHolder)contentView.getTag();
		}
		holder.tagName.setText(filterOption.getTypeName());
		// Only in independent-toggle mode does a selected tag take the theme colour; in exclusive
		// mode it keeps its own colour and shows just the check.
		if(singleSelect && filterOption.isSelect())
			holder.tagName.setBackgroundColor(context.getResources().getColor(R.color.themeColor));
		else
			holder.tagName.setBackgroundColor(Color.rgb(red, green, blue));
		holder.checkIcon.setVisibility(filterOption.isSelect() ? View.VISIBLE : View.GONE);
		
		return contentView;
	}

	public void toggleSelect(int position,View view){
		if(singleSelect){
			if(!getItems().get(position).isSelect()){
				view.findViewById(R.id.iv_tag_check).setVisibility(View.VISIBLE);
				getItems().get(position).setSelect(true);
				view.findViewById(R.id.tv_tag_name).setBackgroundColor(context.getResources().getColor(R.color.themeColor));
			} else {
				view.findViewById(R.id.iv_tag_check).setVisibility(View.GONE);
				getItems().get(position).setSelect(false);
				//恢复颜色
				String[] itemColors = getItems().get(position).getBackgroundColor().split(",");
				int r = Integer.parseInt(itemColors[0]);
				int g = Integer.parseInt(itemColors[1]);
				int b = Integer.parseInt(itemColors[2]);
				view.findViewById(R.id.tv_tag_name).setBackgroundColor(Color.rgb(r, g, b));
			}
		}else{
			// Exclusive mode clears the old selection before setting the new one. Example: with
			// tag 2 selected, tapping tag 5 hides 2's icon, unflags item 2, shows 5's icon and
			// sets selectedPosition to 5.
			if(!getItems().get(position).isSelect()){
				if(-1 == selectedPosition){
					checkView = (ImageView)view.findViewById(R.id.iv_tag_check);
					checkView.setVisibility(View.VISIBLE);
					getItems().get(position).setSelect(true);
					selectedPosition = position;
				}else{
					if(position == selectedPosition)
						return;
					checkView.setVisibility(View.GONE);
					
					getItems().get(selectedPosition).setSelect(false);
					checkView = (ImageView)view.findViewById(R.id.iv_tag_check);
					checkView.setVisibility(View.VISIBLE);
					getItems().get(position).setSelect(true);
					selectedPosition = position;
				}
			}else{
				// Tapping the selected tag again clears the selection entirely and resets the
				// index to -1.
				checkView.setVisibility(View.GONE);
				
				getItems().get(selectedPosition).setSelect(false);
				checkView = null;
				selectedPosition = -1;
			}
		}
		
	}
	
	/**
	 * Returns the type ids of selected options in list order joined by ";", for example "3;7", or
	 * an empty string when none is selected.
	 */
	public String getSelectedTypeIds(){
		String ids = "";
		for(ProductFilterResponse.FilterOption option : getItems()){
			if(option.isSelect()){
				if(ids.equals(""))
					ids = option.getTypeId();
				else
					ids += ";" + option.getTypeId();
			}
		}
		return ids;
	}
	
	class TagHolder{
		TextView tagName;
		ImageView checkIcon;
	}
}
