/*
 * Lists the logged-in user's complaints for the chosen community in a pull-to-refresh list, page
 * by page. Each page is fetched with the same order-list-by-phone request, built from the login
 * phone number, a page number and the community id. onRequestSucess appends the returned
 * complaints to the shared complaints list and advances page, and MyAdapter renders that list.
 * Pulling down clears the list and restarts from page 1, pulling up asks for the current page
 * after a delay, and tapping a row opens ComplaintDetailsActivity with that complaint.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView.IXListViewListener;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.LoadStatus;
import unnamed.ActivityStack;
import unnamed.AppUtils;
import unnamed.Complaint;
import unnamed.RequestFactory;

public class HistoryComplaintActivity extends RequestActivity implements IXListViewListener {

	private XListView listView;
	private Handler handler;
	private MyAdapter adapter;
	private TextView titleText;
	private String userId;
	private String type;;
	/**
	 * Next page number to request; it starts at 1 and grows by one only after a response that
	 * brings back at least one complaint.
	 */
	private int page = 1;
	private List<Complaint> complaints = new ArrayList<Complaint>();
	private Context context = this;

	/**
	 * Set by onRefresh and onLoadMore; when true, a response also stops the list's refresh and
	 * load-more indicators and stamps the refresh time.
	 */
	boolean refreshing = false;

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("历史投诉");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("历史投诉");
		MobclickAgent.onPause(this);
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		complaints.clear();
		ActivityStack.addActivity(this);
		titleText = (TextView) findViewById(R.id.title_text);
		Button rightBtn = (Button) findViewById(R.id.btn_title_right);
		rightBtn.setVisibility(View.INVISIBLE);
		type = getIntent().getStringExtra("type");
		titleText.setText("历史投诉");
		initListView();
		userId = AppUtils.getUserId(context);
		complaints.clear();

		// The first call finds no adapter and builds one on the application context, bound to the
		// complaints list; later code only calls notifyDataSetChanged on it.
		if (adapter == null) {
			adapter = new MyAdapter(getApplication());

			listView.setAdapter(adapter);
			adapter.notifyDataSetChanged();
		} else {
			adapter.notifyDataSetChanged();
		}
		// Loads the first page with the page argument "1" as a string; page is set to 1 right
		// after, so a response with results moves it to 2 for the next load-more.
		launchRequest(RequestFactory.createOrderListByTelRequest(AppUtils.getLoginData(context).teleno, "1", AppUtils.getChosenCommunityId(this)));
		page = 1;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Holds the five row views found once per inflated row; it is stored in the row's tag so
	 * recycled rows skip the findViewById lookups.
	 */
	public final class ComplaintViewHolder {
		public TextView complaintTimeView;
		public ImageView typeIconView;
		public TextView stateView;
		public TextView typeView;
		public TextView contentView;
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return complaints.size();
		}

		@Override
		public Object getItem(int position) {
			return complaints.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ComplaintViewHolder holder;
			if (convertView == null) {
				holder = new ComplaintViewHolder();
				convertView = inflater.inflate(R.layout.complaint_item, null);
				holder.complaintTimeView = (TextView) convertView.findViewById(R.id.complaintTime);
				holder.contentView = (TextView) convertView.findViewById(R.id.complainContent);
				holder.stateView = (TextView) convertView.findViewById(R.id.btn_state);
				holder.typeView = (TextView) convertView.findViewById(R.id.complaint_item_type);
				holder.typeIconView = (ImageView) convertView.findViewById(R.id.complaint_item_type_icon);
				convertView.setTag(holder);
			} else {
				holder = (ComplaintViewHolder) convertView.getTag();
			}

			if (complaints.size() > 0) {
				holder.typeView.setText(complaints.get(position).complainTypeName);
				holder.complaintTimeView.setText(complaints.get(position).complaintTime);
				holder.contentView.setText(complaints.get(position).complainContent);
				holder.stateView.setText(complaints.get(position).stateName);
				// Only state "3" gets the theme color and every other state is gray; the icon is
				// complaint_icon_1 for state "0", complaint_icon_2 for "1", and complaint_icon_3
				// for anything else, null included.
				if (!"3".equals(complaints.get(position).state)) {
					holder.stateView.setTextColor(Color.parseColor("#666666"));
				} else {
					holder.stateView.setTextColor(getResources().getColor(
							R.color.themeColor));
				}
				if ("0".equals(complaints.get(position).state)) {
					holder.typeIconView.setBackgroundResource(R.drawable.complaint_icon_1);
				} else if ("1".equals(complaints.get(position).state)) {
					holder.typeIconView.setBackgroundResource(R.drawable.complaint_icon_2);
				} else {
					holder.typeIconView.setBackgroundResource(R.drawable.complaint_icon_3);
				}
			}
			return convertView;
		}
	}

	@Override
	public int getContentViewId() {
		return R.layout.act_list_view;
	}

	@Override
	public Request getInitialRequest() {
		// Builds the same first-page request as initAllMembers: login phone number, page "1" and
		// the chosen community id.
		return RequestFactory.createOrderListByTelRequest(AppUtils.getLoginData(context).teleno, "1", AppUtils.getChosenCommunityId(this));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, and the event is still passed to the base class afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initListView() {
		handler = new Handler();
		listView = (XListView) findViewById(R.id.list_view);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);

		listView.setRefreshTime(getRefreshTime());
		if (complaints.size() > 0) {
			MyAdapter adapter = new MyAdapter(this);
			listView.setAdapter(adapter);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(android.widget.AdapterView<?> parent,
					View view, int position, long id) {
				AppUtils.getUserRole(context);
				if (complaints != null && complaints.size() > 0) {
					Intent intent = new Intent();
					// Rows map to complaints one position lower, so clicking position 1 opens
					// complaints.get(0); the complaint travels as a Serializable extra under
					// "Complaint".
					intent.putExtra("Complaint", (Serializable) complaints.get(position - 1));
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
					intent.setClass(HistoryComplaintActivity.this, ComplaintDetailsActivity.class);
					startActivity(intent);
				}
			}
		});
	}

	@Override
	public void onLoadingIndicatorShow(LoadStatus actionStatus) {
		// The incoming status is ignored; the base indicator is called with null and then with
		// GET_FORM_DATA, in that order.
		super.onLoadingIndicatorShow(null);
		super.onLoadingIndicatorShow(LoadStatus.GET_FORM_DATA);
	}

	@Override
	public void onRefresh() {
		// Posted with no delay, so the reset runs on the handler's thread after the current event.
		// The list is emptied and redrawn, page goes back to 1, and the page-1 request is sent.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshing = true;
				complaints.clear();
				adapter.notifyDataSetChanged();
				page = 1;
				launchRequest(RequestFactory.createOrderListByTelRequest(AppUtils.getLoginData(context).teleno, page + "", AppUtils.getChosenCommunityId(HistoryComplaintActivity.this)));
			}
		}, 0L);
	}

	@Override
	public void onLoadMore() {
		// Waits two seconds, then asks for the current value of page without clearing anything, so
		// results are appended after the existing rows.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				refreshing = true;
				launchRequest(RequestFactory.createOrderListByTelRequest(AppUtils.getLoginData(context).teleno, page + "", AppUtils.getChosenCommunityId(HistoryComplaintActivity.this)));
			}
		}, 2000L);
	}

	/**
	 * Current time in month-day hour:minute form, shown as the list's last-refresh label.
	 */
	private String getRefreshTime() {
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
		return sdf.format(date);
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// A missing result key leaves the list untouched. A value of 0 means success; anything
		// else shows the response's error message in a toast.
		if (resultData.containsKey("bundle_extra_Complaint_list")) {
			if (resultData.getInt("bundle_extra_Complaint_list") == 0) {
				new ArrayList<Complaint>();
				List<Complaint> retlist = (List<Complaint>) resultData.getSerializable("response_complaint_list");
				if (refreshing) { // Tip显示刷新结果
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setRefreshTime(getRefreshTime());
				}
				// For example, page 1 returns 10 complaints, so page becomes 2 and the list grows
				// to 10. An empty page adds nothing and leaves page unchanged, so the next
				// load-more repeats the same page number.
				if (retlist.size() > 0) {
					page += 1;
					Log.v("TT", "alldatalist.size---------->" + complaints.size() + "---retlist.size----->" + retlist.size());
					complaints.addAll(retlist);
					if (adapter == null) {
						adapter = new MyAdapter(getApplication());
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				if (refreshing) { // Tip显示刷新结果
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setRefreshTime(getRefreshTime());
				}

				// Even on failure the adapter is created if needed and notified, so a list emptied
				// by onRefresh is redrawn empty.
				if (adapter == null) {
					adapter = new MyAdapter(getApplication());
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					adapter.notifyDataSetChanged();
				}
				String errorMsg = resultData.getString("response_error_message");
				Toast.makeText(context, errorMsg, Toast.LENGTH_LONG).show();
			}
		}
	}
}
