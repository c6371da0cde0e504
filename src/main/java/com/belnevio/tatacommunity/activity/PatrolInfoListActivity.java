/*
 * Shows one page at a time of patrol records for a user on one date within the chosen community,
 * with pull-to-refresh and pull-to-load-more. initAllMembers reads the optional "userid" and
 * "date" extras, wires the date picker and person buttons, and calls loadData. loadData and
 * onRefresh clear the list and request the first page by sending an empty lastId. onLoadMore sends
 * the last record's id to get the next page of up to 10. onRequestSucess appends each returned
 * page to patrolList, which the adapter reads directly, and creates that adapter on the first
 * response. The date field is shared by the picker, every request and the hand-off to the employee
 * list.
 */
package com.belnevio.tatacommunity.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AddressRecord;
import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.RequestFactory;

public class PatrolInfoListActivity extends RequestActivity implements
		XListView.IXListViewListener {
	/**
	 * Stays null until the first response arrives, so setAdapter after loadData passes null and
	 * every notify call must check for null first.
	 */
	private PatrolInfoAdapter adapter;
	private XListView listView;
	private String userId;
	/**
	 * lastId is the paging cursor: empty asks for the first page, otherwise it is the id of the
	 * last record already loaded.
	 */
	String lastId, cellId;
	/**
	 * Backing list for the adapter, which reads this field rather than its own items reference.
	 * Clearing it here empties the visible list.
	 */
	List<AddressRecord> patrolList = new ArrayList<AddressRecord>();
	private Context context = PatrolInfoListActivity.this;
	private Button dateButton = null;
	private Button personButton = null;

	private Calendar calendar = null;
	/**
	 * Field initialiser, so it defaults to today in yyyy-MM-dd form unless the "date" extra or the
	 * picker replaces it.
	 */
	private String date = getCurrentDate();

	/**
	 * Set to true by refresh and load-more so the response handler stops the pull indicators.
	 * Nothing resets it, so after the first pull every later response also stops them.
	 */
	boolean pulling = false;
	/**
	 * Used to post the refresh and load-more work 2000 ms later on the main thread.
	 */
	private Handler handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message arg0) {
			adapter.notifyDataSetChanged();
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(getRefreshTime());
			return false;
		}

	});

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("巡检记录历史列表");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("巡检记录历史列表");
		MobclickAgent.onPause(this);
	}

	@Override
	public int getContentViewId() {
		// Picks one of two layouts depending on whether flag 0 is set in the user's role. Both
		// layouts must contain every view id looked up in initAllMembers.
		return AppUtils.isFlagSet(AppUtils.getUserRole(this), 0) ? R.layout.patrol_info_list_layout_wy
				: R.layout.patrol_info_list_layout_ba;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		((TextView) findViewById(R.id.title_text)).setText("巡检记录列表");
		Intent intent = getIntent();
		userId = intent.getStringExtra("userid");
		// A "date" extra overrides today's date, for example when returning from the employee list
		// with a date already chosen.
		if (intent.getStringExtra("date") != null) {
			date = intent.getStringExtra("date");
		}
		dateButton = (Button) findViewById(R.id.dateBtn);
		dateButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(0);
			}
		});
		dateButton.setText(" " + date);

		personButton = (Button) findViewById(R.id.personBtn);
		personButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, EmployeeListActivity.class);
				intent.putExtra("date", date);
				startActivity(intent);
				// Passes the current date on and finishes, so the employee list replaces this
				// screen rather than stacking on top of it.
				PatrolInfoListActivity.this.finish();
			}
		});

		listView = (XListView) findViewById(R.id.inspectionList);
		listView.setPullRefreshEnable(true);// 设置刷新开关为打开
		listView.setPullLoadEnable(true);// 设置加载开关为打开
		listView.setXListViewListener(this);
		listView.setRefreshTime(getRefreshTime());
		// Runs before setAdapter, so the adapter is still null and only the request is sent; the
		// adapter is created when the response arrives.
		loadData();

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				AddressRecord obj = (AddressRecord) listView.getItemAtPosition(position);
				if (obj != null) {
					Intent intent = new Intent();
					// Positions count the list's header row, so record i sits at position i + 1.
					// For example, tapping the first record gives position 1 and
					// patrolList.get(0).
					intent.putExtra("id", patrolList.get(position - 1).id);
					intent.setClass(PatrolInfoListActivity.this,
							PatrolDetailActivity.class);
					startActivity(intent);
				}
			}
		});

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		// Only dialog id 0 exists; any other id returns null.
		switch (id) {
		case 0:
			// The picker always opens on today's date, not on the date currently shown on the
			// button.
			calendar = Calendar.getInstance();

			DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int year,
						int monthOfYear, int dayOfMonth) {
					// monthOfYear is zero-based, so picking month index 2 and day 5 gives
					// "-03-05". %4d pads the year with spaces, not zeros.
					date = String.format("%4d-%02d-%02d", year,
							(monthOfYear + 1), dayOfMonth);
					dateButton.setText(" " + date);
					// A new date restarts paging from the first page with the list cleared.
					loadData();
				}
			};

			dialog = new DatePickerDialog(this, dateListener,
					calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DATE));
			break;
		}
		return dialog;
	}

	@Override
	public Request getInitialRequest() {
		cellId = AppUtils.getChosenCommunityId(context);
		lastId = "";
		// An empty or missing userid extra falls back to the logged-in user's id.
		if ("".equals(userId) || TextUtils.isEmpty(userId)) {
			userId = AppUtils.getUserId(this);
		}
		// First-page request with an empty cursor and a page size of 10.
		return RequestFactory.createPatrolListRequest(userId, date, cellId, lastId,
				10);// 获取巡检记录
	}

	/**
	 * 刷新加载,下拉刷新
	 */
	@Override
	public void onRefresh() {
		// Waits 2000 ms, then clears the list and refetches the first page, which sets pulling.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pulling = true;
				patrolList.clear();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
				if ("".equals(userId) || TextUtils.isEmpty(userId)) {
					userId = AppUtils.getUserId(PatrolInfoListActivity.this);
				}
				cellId = AppUtils
						.getChosenCommunityId(PatrolInfoListActivity.this.context);
				lastId = "";
				launchRequest(RequestFactory.createPatrolListRequest(userId, date, cellId, lastId,
						10));// 获取巡检记录
			}
		}, 2000);
	}

	/**
	 * Same first-page reload as onRefresh, but it runs at once and leaves pulling unchanged.
	 */
	private void loadData() {
		patrolList.clear();
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
		if ("".equals(userId) || TextUtils.isEmpty(userId)) {
			userId = AppUtils.getUserId(this);
		}
		cellId = AppUtils.getChosenCommunityId(context);
		lastId = "";
		launchRequest(RequestFactory.createPatrolListRequest(userId, date, cellId, lastId,
				10));// 获取巡检记录
	}

	/**
	 * 加载更多, 上拉
	 */
	@Override
	public void onLoadMore() {
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				pulling = true;
				if ("".equals(userId) || TextUtils.isEmpty(userId)) {
					userId = AppUtils.getUserId(PatrolInfoListActivity.this.context);
				}
				cellId = AppUtils
						.getChosenCommunityId(PatrolInfoListActivity.this.context);
				// Cursor example: if the last loaded record has id 57, lastId is "57" and the
				// server is asked for up to 10 records after it. An empty list falls back to the
				// first page.
				if (patrolList.size() > 0) {
					lastId = Integer.toString(patrolList.get(patrolList.size() - 1).id);
				} else {
					lastId = "";
				}
				launchRequest(RequestFactory.createPatrolListRequest(userId, date, cellId, lastId,
						10));// 获取巡检记录
			}
		}, 2000);
	}

	@Override
	public void onLoadingIndicatorShow(LoadStatus state) {
		// Ignores the given state and always shows the data-loading indicator.
		super.onLoadingIndicatorShow(LoadStatus.LOADING_DATA);
	}

	@Override
	public void onRequestSucess(Request request, Bundle responseData) {
		super.onRequestSucess(request, responseData);
		if (responseData.containsKey("bundle_extra_patrol_list")) {
			int patrolListType = responseData
					.getInt("bundle_extra_patrol_list");
			// Type 0 carries a page of records; any other value is treated as an error whose
			// message is shown in a toast.
			if (patrolListType == 0) {
				List<AddressRecord> list = new ArrayList<AddressRecord>();
				list = responseData
						.getParcelableArrayList("response_patro_list");
				if (pulling) {
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setRefreshTime(getRefreshTime());
				}
				// An empty page adds nothing and creates no adapter, so if the first page is empty
				// the list stays without an adapter until a later response.
				if (list.size() > 0) {
					patrolList.addAll(list);
					if (adapter == null) {
						adapter = new PatrolInfoAdapter(this, patrolList);
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				if (pulling) {
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setRefreshTime(getRefreshTime());
				}
				// The error path still attaches an adapter, so the list shows its current
				// (possibly empty) contents and the pull state ends.
				if (adapter == null) {
					adapter = new PatrolInfoAdapter(this, patrolList);
					listView.setAdapter(adapter);
					adapter.notifyDataSetChanged();
				} else {
					adapter.notifyDataSetChanged();
				}
				String errorMessage = responseData
						.getString("response_error_message");
				Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Renders one row per record, showing its address and add time. The count and the rows both
	 * come from the outer patrolList.
	 */
	class PatrolInfoAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<AddressRecord> items;
		private Context context;

		public PatrolInfoAdapter(Context ctx, List<AddressRecord> items) {
			this.context = ctx;
			this.items = items;
			this.inflater = LayoutInflater.from(ctx);
		}

		@Override
		public int getCount() {
			return patrolList.size();
		}

		@Override
		public Object getItem(int position) {
			return patrolList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Row ids are simply positions, which change when the list is cleared and reloaded.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				// Inflates a row only when no recycled view is supplied.
				view = inflater.inflate(R.layout.site_inspection_list_item,
						null);
			}

			TextView address = (TextView) view
					.findViewById(R.id.site_inspection_address);
			TextView addtime = (TextView) view.findViewById(R.id.tv_date_time);
			AddressRecord addressRecord = patrolList.get(position);

			// Missing fields are set to empty text so that a recycled row does not keep the
			// previous record's values.
			if (addressRecord != null) {
				if (addressRecord.address != null) {
					address.setText(addressRecord.address);
				} else {
					address.setText("");
				}
				if (addressRecord.addtime != null) {
					addtime.setText(addressRecord.addtime);
				} else {
					addtime.setText("");
				}
			}
			return view;
		}

	}

	private String getCurrentDate() {
		// Today's date, used as the default filter and matching the yyyy-MM-dd form the picker
		// writes.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd",
				Locale.CHINA);
		return formatter.format(new Date());
	}

	private String getRefreshTime() {
		// Label shown as the list's last refresh time.
		SimpleDateFormat formatter = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		return formatter.format(new Date());
	}
}
