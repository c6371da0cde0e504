/*
 * Shows a list of repair types with a name and a description. Rows alternate between two label and
 * arrow drawables by even or odd position. A name or description that is null or empty is hidden
 * instead of shown blank. setData replaces the whole list and refreshes.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.RepairItem;

public class RepairTypeAdapter extends android.widget.BaseAdapter {


	private static final String TAG = RepairTypeAdapter.class.getSimpleName();

	private List<RepairItem> repairTypes = new ArrayList<RepairItem>();
	private LayoutInflater inflater;

	public RepairTypeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return repairTypes.size();
	}

	@Override
	public Object getItem(int i) {
		return getRepairType(i);
	}

	public RepairItem getRepairType(int i) {
		return repairTypes.get(i);
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public View getView(int i, View convertView, ViewGroup viewGroup) {

		RepairTypeViewHolder holder;
		if (convertView == null) {
			holder = new RepairTypeViewHolder();
			convertView = inflater.inflate(
					R.layout.repair_type_list_item_1, null);
			holder.nameView = (TextView) convertView
					.findViewById(R.id.repair_type_item_1_name);
			holder.descriptionView = (TextView) convertView
					.findViewById(R.id.repair_type_item_1_description);
			holder.headImage = (ImageView)convertView.findViewById(R.id.repair_type_item_1_imagehead);
			holder.backImage= (ImageView)convertView.findViewById(R.id.repair_type_item_1_imageback);
			convertView.setTag(holder);
		} else {
			holder = (RepairTypeViewHolder) convertView.getTag();
		}
		
		// Even positions (0, 2, ...) get the 01 drawables and odd ones get 02. They are reapplied
		// on every bind because recycled rows keep their last background.
		if(i%2==0){
			holder.headImage.setBackgroundResource(R.drawable.repair_label01);
			holder.backImage.setBackgroundResource(R.drawable.repair_label_arrow01);
		}else{
			holder.headImage.setBackgroundResource(R.drawable.repair_label02);
			holder.backImage.setBackgroundResource(R.drawable.repair_label_arrow02);
		}
		RepairItem repair = repairTypes.get(i);
		// Both branches set visibility so that a recycled row hidden for an empty name becomes
		// visible again for a filled one.
		if (repair.repairName != null && !"".equals(repair.repairName)) {
			holder.nameView.setVisibility(View.VISIBLE);
			holder.nameView.setText(repair.repairName);
		} else {
			holder.nameView.setVisibility(View.GONE);
		}

		// The description follows the same rule as the name: shown only when non-null and
		// non-empty.
		if (repair.repairDescription != null && !"".equals(repair.repairDescription)) {
			holder.descriptionView.setVisibility(View.VISIBLE);
			holder.descriptionView.setText(repair.repairDescription);
		} else {
			holder.descriptionView.setVisibility(View.GONE);
		}
		return convertView;
	}


	/**
	 * Clears and then copies the given items, so the adapter does not keep the caller's list
	 * object.
	 */
	public void setData(List<RepairItem> items) {
		repairTypes.clear();
		repairTypes.addAll(items);
		notifyDataSetChanged();
	}

	public class RepairTypeViewHolder {
		TextView nameView;
		TextView descriptionView;
		ImageView headImage;
		ImageView backImage;
	}
}
