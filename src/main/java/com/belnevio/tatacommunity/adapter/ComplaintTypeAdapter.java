/*
 * Lists complaint types, one text row per ComplainType showing its type name. setComplaints swaps
 * in a new list and triggers a redraw, and getView reuses recycled rows through a holder kept in
 * the view tag.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.ComplainType;

/**
 * 投诉类型listview data adapter
 * 
 * 
 */
public class ComplaintTypeAdapter extends android.widget.BaseAdapter {
	public static class ComplaintTypeViewHolder {
		private TextView typeText = null;
	}

	private Context context = null;
	private LayoutInflater inflater = null;
	private List<ComplainType> complaints = null;

	public ComplaintTypeAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.complaints = new ArrayList<ComplainType>();
	}

	/**
	 * Clears the adapter's own list and copies the given entries into it, so the caller's list can
	 * change later without affecting the rows; an empty list empties the view.
	 */
	public void setComplaints(List<ComplainType> complaints) {
		this.complaints.clear();
		this.complaints.addAll(complaints);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.complaints.size();
	}

	public ComplainType getComplaint(int position) {
		return this.complaints.get(position);
	}

	@Override
	public Object getItem(int index) {
		return getComplaint(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		ComplaintTypeViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ComplaintTypeViewHolder();
			// Inflated with no parent, so the layout_ attributes on the row's root element in the
			// XML are not applied.
			view = this.inflater.inflate(
					R.layout.complaint_type_listview_item, null);
			viewHolder.typeText = (TextView) view
					.findViewById(R.id.complaint_listview_type_text);

			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ComplaintTypeViewHolder) view.getTag();
		}

		// Reads the name straight from the list by position, the same entry that getComplaint
		// returns.
		viewHolder.typeText
				.setText(this.complaints.get(position).complainTypeName);
		return view;
	}

}
