/*
 * Lists the security staff of the chosen community and lets the user pick one. It then opens
 * PatrolInfoListActivity with that staff member and the date it received. The base class launches
 * the security-list request. On success the staff are appended to employees and a new
 * EmployeeAdapter is bound. Selection is stored in each StaffUser's e_State flag: a row tap sets
 * the flag through select, and confirm reads back the first flagged user.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.RequestFactory;
import unnamed.StaffUser;

/**
 * 员工列表
 * 
 */
public class EmployeeListActivity extends RequestActivity {

	private ListView listView;
	private Button confirmButton;
	private EmployeeAdapter adapter;
	private String date;
	/**
	 * Field initializers run inside the constructor, so this already refers to the activity
	 * instance.
	 */
	private Context context = this;
	private List<StaffUser> employees = new ArrayList<StaffUser>();

	@Override
	public int getContentViewId() {

		return R.layout.employee_order_delegate_layout;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("保安列表"); // 统计页面
		MobclickAgent.onResume(this); // 统计时长
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("保安列表");
		MobclickAgent.onPause(this);
	}

	@Override
	public void onDestroy() {

		super.onDestroy();
	}

	@Override
	public void initAllMembers(final Bundle savedInstanceState) {

		super.initAllMembers(savedInstanceState);

		TextView titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.order_delegate_txt));

		listView = (ListView) findViewById(R.id.employeeList);
		// Adds 70dp of blank space after the last row. The footer is added before any setAdapter
		// call, which older platform versions require.
		View mView = new View(this);
		mView.setLayoutParams(new AbsListView.LayoutParams(
				AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 70.0f)));
		listView.addFooterView(mView);

		confirmButton = (Button) findViewById(R.id.mConfirmAccpetOrder);

		date = getIntent().getStringExtra("date");

		// employees is empty when the activity is first created, so the adapter is normally
		// created in onRequestSucess instead.
		if (employees.size() > 0) {
			adapter = new EmployeeAdapter(this, employees);
			listView.setAdapter(adapter);
		}

		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// adapter stays null until staff data arrives, so pressing confirm before then
				// only shows the prompt.
				StaffUser selected = adapter != null ? adapter.getSelected() : null;

				if (selected == null) {

					Toast.makeText(EmployeeListActivity.this, "请选择员工在进行操作", Toast.LENGTH_SHORT).show();
					return;
				}

				Intent i = new Intent(EmployeeListActivity.this,
						PatrolInfoListActivity.class);
				i.putExtra("userid", selected.userid);
				i.putExtra("date", date);
				startActivity(i);
				// finish removes this picker from the back stack, so going back from the patrol
				// list skips it.
				finish();
			}
		});

		this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v,
					int position, long id) {

				// The footer was added with addFooterView(View), which gives it null data, so a
				// footer tap returns null here and is ignored.
				StaffUser s = (StaffUser) listView
						.getItemAtPosition(position);
				if (s == null) {
					return;
				}
				adapter.select(s);
			}
		});

	}
	
	@Override
	public void onLoadingIndicatorShow(LoadStatus type) {

		// The requested type is ignored, and the indicator always shows LOADING_DATA.
		super.onLoadingIndicatorShow(LoadStatus.LOADING_DATA);

	}
	
	@Override
	public Request getInitialRequest() {
		return RequestFactory.createSecurityListRequest(AppUtils.getChosenCommunityId(EmployeeListActivity.this));
	}
	
	@Override
	public void onRequestSucess(Request request, Bundle data) {

		super.onRequestSucess(request, data);

		if (data.containsKey("bundle_extra_security_list")) {
			// A status of 0 means success, and any other value shows the server's error message.
			if (data.getInt("bundle_extra_security_list") == 0) {
				/**
				 * SUCCESS
				 */
				List<StaffUser> staffUsers = new ArrayList<StaffUser>();
				// The empty list created on the line above is replaced right away by the list from
				// the bundle.
				staffUsers = data.getParcelableArrayList("response_security_list");
				// An empty result leaves the current list and adapter as they are.
				if(staffUsers.size() > 0) {
					// The new users are appended to the existing employees and a new adapter is
					// bound to the whole list.
					employees.addAll(staffUsers);
					adapter = new EmployeeAdapter(this, employees);
					listView.setAdapter(adapter);
				}
				
			} else {
				/**
				 * Error
				 */
				String mes = data.getString("response_error_message");
				Toast.makeText(context, mes, Toast.LENGTH_LONG).show();
			}
		}
	}

	class EmployeeAdapter extends BaseAdapter {

		private List<StaffUser> items;
		private Context context;
		private LayoutInflater inflater;

		public EmployeeAdapter(Context context, List<StaffUser> pItems) {
			this.context = context;
			this.items = pItems;
			inflater = LayoutInflater.from(this.context);
		}

		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Returns the first user whose e_State is true, or null if none is. select leaves only
		 * users matching one userid flagged.
		 */
		public StaffUser getSelected() {
			for (int i = 0; i < items.size(); i++) {

				if (items.get(i).e_State)
					return items.get(i);
			}

			return null;
		}

		public void select(StaffUser s) {
			for (int i = 0; i < items.size(); i++) {

				// Users whose userid differs are cleared and matching ones are set, so a new pick
				// replaces the old one.
				if (items.get(i).userid != s.userid) {
					items.get(i).e_State = false;
				} else {
					items.get(i).e_State = true;
				}

			}
			refresh();
		}

		private void refresh() {
			// Redraws the rows so each checkbox matches its user's new e_State.
			notifyDataSetChanged();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View view = convertView;
			// Recycled rows are reused. The name and check state are set below on every call, so
			// old values are overwritten.
			if (view == null) {
				view = this.inflater.inflate(
						R.layout.employee_delegate_item, null);
			}

			StaffUser i_Item = items.get(position);
			TextView textView = (TextView) view.findViewById(R.id.employeeName);
			CheckBox checkState = (CheckBox) view.findViewById(R.id.checkState);
			textView.setText(i_Item.username);
			checkState.setChecked(i_Item.e_State);
			return view;
		}

	}

}
