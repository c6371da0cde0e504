/*
 * Shows a consultation thread where each CellComment is drawn as either a question or an answer.
 * setItems replaces the stored list and refreshes. getView reuses rows through a tag-held holder,
 * splits the comment's time text into a day line and an hour line, and picks the icon and text
 * colour from the comment's flag.
 */
package com.belnevio.tatacommunity.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.CellComment;

/**
 * 咨询列表data adapter
 * 
 */
public class ConsultingAdapter extends android.widget.BaseAdapter {

	/**
	 * Caches the row's sub-views so recycled rows skip findViewById.
	 */
	public static class ConsultingViewHolder {
		private TextView timeDayView = null;
		private TextView timeHourView = null;
		private TextView contentView = null;
		private ImageView imageView = null;
		private RelativeLayout layoutView = null;
	}

	private static final String TAG = ConsultingAdapter.class.getSimpleName();

	private Context context = null;

	private LayoutInflater inflater = null;

	private List<CellComment> items = null;

	public ConsultingAdapter(Context context) {
		this.context = context;
		this.inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.items = new ArrayList<CellComment>();
	}

	/**
	 * Clears and then copies the given comments, so the adapter keeps its own list apart from the
	 * caller's.
	 */
	public void setItems(List<CellComment> items) {
		this.items.clear();
		this.items.addAll(items);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return this.items.size();
	}

	public CellComment getItemAt(int position) {
		return this.items.get(position);
	}

	@Override
	public Object getItem(int index) {
		return getItemAt(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		ConsultingViewHolder viewHolder;

		if (convertView == null) {
			viewHolder = new ConsultingViewHolder();
			view = this.inflater.inflate(R.layout.consulting_listview_item,
					null);
			viewHolder.timeDayView = (TextView) view
					.findViewById(R.id.consulting_listview_item_time_day);
			viewHolder.timeHourView = (TextView) view
					.findViewById(R.id.consulting_listview_item_time_hour);
			viewHolder.contentView = (TextView) view
					.findViewById(R.id.consulting_listview_item_content);
			viewHolder.imageView = (ImageView) view
					.findViewById(R.id.consulting_listview_item_image);
			
			viewHolder.layoutView = (RelativeLayout) view
					.findViewById(R.id.consulting_listview_item_layout);
			view.setTag(viewHolder);
		} else {
			view = convertView;
			viewHolder = (ConsultingViewHolder) view.getTag();
		}

		CellComment item = this.items.get(position);
		viewHolder.contentView.setText(item.content);
		// The time text is split at each newline: the first part goes to the day view, and the
		// second, if present, to the hour view. For a text of a date, a newline and a clock time,
		// day shows the date and hour the time; a text with no newline leaves the hour empty.
		String[] timeArr=item.indbTime_new.split("\n");
		// The substring spans the whole first part, so the day view gets it unchanged.
		viewHolder.timeDayView.setText(timeArr[0].substring(0, timeArr[0].length()));
		
		if(timeArr.length>1){
			viewHolder.timeHourView.setText(timeArr[1]);
		} else {
			// Cleared explicitly because a recycled row may still show an older hour.
			viewHolder.timeHourView.setText("");
		}
		
		// Flag "0" marks a question: question icon and the question colour resource. Any other
		// flag is drawn as an answer, with the answer icon and grey text. Both branches set both
		// properties, so a recycled row never keeps the other style.
		if (item.flag.equals("0")) {
			viewHolder.imageView.setBackgroundResource(R.drawable.yzzx_q);
			viewHolder.contentView
					.setTextColor(context.getResources().getColor(
							R.color.consulting_listview_item_question));
		} else {
			viewHolder.imageView.setBackgroundResource(R.drawable.yzzx_a);
			viewHolder.contentView
					.setTextColor(Color.parseColor("#adadad"));
		}

		return view;

	}

}
