/*
 * Shows a list of image URLs, one image per cell, loaded through ImageUtils2 with the linli_pic
 * placeholder. layoutType chooses the cell layout: 2 uses the middle layout, 3 the big one, and
 * any other value the default item_image.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belnevio.tatacommunity.R;

import java.util.List;

import unnamed.ImageUtils2;

/**
 * 加载图片
 */
public class ImageAdapter extends BaseAdapter<String> {
	
	private LayoutInflater inflater;
	//布局样式类型，决定所用的条目布局
	private int layoutType = 1;

	public ImageAdapter(Context context, List<String> items, int layoutType) {
		super(context, items);
		inflater = LayoutInflater.from(context);
		this.layoutType = layoutType;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// A fresh view is inflated on every call and convertView is ignored, so the layout always
		// matches the current layoutType.
		View v = null;
		if (layoutType == 2) {
			v = inflater.inflate(R.layout.item_middle_image, null);
		} else if (layoutType == 3) {
			v = inflater.inflate(R.layout.item_big_image, null);
		}else {
			v = inflater.inflate(R.layout.item_image, null);
		}
		ImageView iamgeView = (ImageView) v.findViewById(R.id.iv_item);
		// Each layout must contain an ImageView with id iv_item, or this lookup returns null.
		ImageUtils2.displayImageWithStub(iamgeView, getItems().get(position), R.drawable.linli_pic, true, true);
		
		return v;
	}
}
