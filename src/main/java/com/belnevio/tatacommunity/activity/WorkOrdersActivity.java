/*
 * Shows a work-order list built from eight in-memory sample RepairRecords. OrderAdapter binds each
 * record to a work_orders_item row and reuses recycled rows through the ViewHolder stored in each
 * row's tag. The two radio buttons have their button drawable made transparent, and their check
 * listener branches on the checked id. Page start and end are reported to Umeng under 工单列表 in
 * onResume and onPause.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.RepairRecord;

public class WorkOrdersActivity extends RequestActivity {

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		RadioGroup rd_main = (RadioGroup) findViewById(R.id.rd_main);
		RadioButton mAccpet_btn = (RadioButton) findViewById(R.id.mAccpet);
		RadioButton mUnAccpet_btn = (RadioButton) findViewById(R.id.mUnAccpet);
		// Replacing the button drawable with a transparent one hides the radio mark and leaves the
		// rest of each button visible.
		mAccpet_btn.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));
		mUnAccpet_btn.setButtonDrawable(getResources().getDrawable(android.R.color.transparent));

		rd_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				switch (group.getCheckedRadioButtonId()) {
				case R.id.mAccpet:
					break;
				case R.id.mUnAccpet:
					break;
				default:
					break;

				}
			}
		});

		TextView textView = (TextView) findViewById(R.id.title_text);
		textView.setText(getString(R.string.work_order_title));

		ListView mWorkOrdersList = (ListView) findViewById(R.id.mWorkOrdersList);
		List<RepairRecord> list = new ArrayList<RepairRecord>();
		// Sample records: repairid and satisfaction hold the index as text. i / 2 == 0 holds only
		// for i = 0 and 1, so those two get 天然气维修工单 and the other six get 固话宽带维修工单.
		for (int i = 0; i < 8; i++) {
			RepairRecord recoder = new RepairRecord();
			recoder.repairdate = "2014-04-31";
			recoder.repairid = i + "";
			recoder.repairperson = "demo_user";
			recoder.repairtype = i / 2 == 0 ? "天然气维修工单" : "固话宽带维修工单";
			recoder.satisfaction = i + "";
			list.add(recoder);
		}

		OrderAdapter adapter = new OrderAdapter(this, list);
		mWorkOrdersList.setAdapter(adapter);

	}

	class OrderAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		/**
		 * Holder for the row currently being bound; it is reassigned on every getView call, so it
		 * is only meaningful inside that call.
		 */
		private ViewHolder holder;

		private Context context;

		private List<RepairRecord> orders;

		public OrderAdapter(Context context, List<RepairRecord> orders) {
			this.context = context;
			this.orders = orders;
			inflater = LayoutInflater.from(context);

		}

		@Override
		public int getCount() {

			return orders.size();
		}

		@Override
		public Object getItem(int position) {

			return orders.get(position);
		}

		@Override
		public long getItemId(int position) {

			// The position doubles as the id, so ids shift if the list contents change.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Rows are inflated and their child views looked up only once; recycled rows get their
			// holder back from the tag.
			if (convertView == null) {
				// With a null parent, the row root's layout attributes have no parent to be
				// resolved against when inflated.
				convertView = inflater.inflate(R.layout.work_orders_item, null);
				holder = new ViewHolder();

				holder.stateText = (TextView) convertView.findViewById(R.id.accpetState);
				holder.iconImage = (ImageView) convertView.findViewById(R.id.orderIcon);
				holder.addressText = (TextView) convertView.findViewById(R.id.oriderAddressAndDate);
				holder.nameText = (TextView) convertView.findViewById(R.id.oriderName);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			RepairRecord order = orders.get(position);
			// The state text shows satisfaction, and every row gets the same icon.
			holder.stateText.setText(order.satisfaction);
			holder.iconImage.setBackgroundResource(R.drawable.home_project_meiqi);
			holder.addressText.setText(order.describeContents() + "(" + order.repairdate + ")");
			holder.nameText.setText(order.repairtype);
			return convertView;
		}

	}

	static class ViewHolder {
		public TextView nameText;
		public ImageView iconImage;
		public TextView stateText;
		public TextView addressText;
		public RatingBar ratingBar;
	}

	@Override
	public int getContentViewId() {

		return R.layout.work_order_layout;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Page name and session calls are paired in the same order in onResume and onPause, so
		// Umeng can time this page.
		MobclickAgent.onPageStart("工单列表");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("工单列表");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

	}

}
