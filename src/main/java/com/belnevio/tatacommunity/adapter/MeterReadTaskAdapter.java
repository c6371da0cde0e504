/*
 * Shows meter-reading tasks as rows of building name, a RectProgress bar and a percentage label,
 * reusing row views through TaskViewHolder. setItems replaces the contents of the adapter's own
 * list with the given results and redraws, and getTask returns the task behind a position.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.utils.view.RectProgress;

import java.util.ArrayList;
import java.util.List;

import unnamed.MeterReadTaskItemInfo;

public class MeterReadTaskAdapter extends BaseAdapter {
	private static final String TAG = MeterReadTaskAdapter.class
			.getSimpleName();

	private Context context;

	private List<MeterReadTaskItemInfo> items = null;

	private LayoutInflater inflater;

	public MeterReadTaskAdapter(Context context) {
		super();

		this.context = context;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		items = new ArrayList<MeterReadTaskItemInfo>();
	}

	/**
	 * Copies the results into the list made in the constructor, so later changes to result do not
	 * reach the adapter.
	 */
	public void setItems(List<MeterReadTaskItemInfo> result) {
		this.items.clear();
		this.items.addAll(result);

		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return items.size();
	}

	public MeterReadTaskItemInfo getTask(int position) {
		return items.get(position);
	}

	@Override
	public Object getItem(int arg0) {
		return getTask(arg0);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TaskViewHolder holder;
		// Child views are looked up only when a row is first inflated; recycled rows get them back
		// from the holder stored in the tag.
		if (convertView == null) {
			holder = new TaskViewHolder();
			convertView = inflater.inflate(R.layout.meterreadtask_list_item,
					null);
			holder.numberText = (TextView) convertView
					.findViewById(R.id.meterreadtask_list_item_number);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.meterreadtask_list_item_name);
			holder.progressBar = (RectProgress) convertView
					.findViewById(R.id.meterreadtask_list_item_progress);

			convertView.setTag(holder);
		} else {
			holder = (TaskViewHolder) convertView.getTag();
		}
		
		MeterReadTaskItemInfo task = items.get(position);

		holder.nameText.setText(task.buildingName);
		// finishPercent is a numeric string on a 0 to 100 scale: "75" sets the bar to 0.75 and the
		// label to "75%". A non-numeric value makes parseFloat throw NumberFormatException.
		holder.progressBar.setProgress(Float.parseFloat(task.finishPercent)/100f);
		holder.numberText.setText(task.finishPercent + "%");
		return convertView;
	}

	public static class TaskViewHolder {
		private TextView numberText = null;
		private TextView nameText = null;
		private RectProgress progressBar = null;
	}
}
