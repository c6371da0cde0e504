/*
 * Lists viewing records for a rental, one row per record with a time, the content and the person
 * leading the visit. The time line joins DateUtils' relative label for the record time with its
 * hour and minute. addRecords appends records and refreshes the list.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.DateUtils;
import unnamed.RentLookDetailItem;

public class RentalRecordAdapter extends android.widget.BaseAdapter {
	private LayoutInflater inflater;
	private List<RentLookDetailItem> records;

	public RentalRecordAdapter(Context context) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		records = new ArrayList<RentLookDetailItem>();
	}

	@Override
	public int getCount() {
		return records.size();
	}

	@Override
	public Object getItem(int position) {
		return getRecord(position);
	}

	public RentLookDetailItem getRecord(int position) {
		return records.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RentalRecordViewHolder holder;
		// The record is read before the view is bound, so a position outside records fails here.
		RentLookDetailItem item = records.get(position);
		if (convertView == null) {
			convertView = inflater
					.inflate(R.layout.fragment_housing_record_listview_item,
							null);
			holder = new RentalRecordViewHolder();
			holder.time = (TextView) convertView
					.findViewById(R.id.tv_fragment_housing_record_listview_item_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.tv_fragment_housing_record_listview_item_content);
			holder.person = (TextView) convertView
					.findViewById(R.id.tv_fragment_housing_record_listview_item_person);
			convertView.setTag(holder);
		} else {
			holder = (RentalRecordViewHolder) convertView.getTag();
		}
		// recordTime must follow yyyy-MM-dd HH:mm:ss to be parsed. Both formatters are created on
		// every bind.
		SimpleDateFormat bartDateFormat = new SimpleDateFormat(
				"yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
		String dateString = "";
		try {
			dateString = sdf.format(bartDateFormat.parse(item.getRecordTime()));
			// Cuts off the seconds: a time of 14:05:33 becomes "14:05".
			dateString = dateString.substring(0, dateString.lastIndexOf(":"));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		holder.time.setText(DateUtils.getRelativeDateLabel(item
				.getRecordTime()) + " " + dateString);
		holder.content.setText(item.getRecordContent());
		// The fixed prefix labels the person who led the visit.
		holder.person.setText("带领人：" + item.getRecordPerson());
		return convertView;
	}

	class RentalRecordViewHolder {
		private TextView time;
		private TextView content;
		private TextView person;
	}

	/**
	 * Appends rather than replaces, so records from earlier calls stay in the list.
	 */
	public void addRecords(List<RentLookDetailItem> items) {
		records.addAll(items);
		this.notifyDataSetChanged();
	}

}
