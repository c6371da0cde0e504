/*
 * Owner-verification screen. Each onResume requests the user's approval info for the chosen
 * community. A success response with flag "1" refills two shared lists: houses from entry 0 and
 * application records from entry 1. The inner adapters read those lists directly and are created
 * the first time their list has rows. Tapping a record opens its detail screen, and the
 * title-right button opens the application screen unless the bound state is "0".
 */
package com.belnevio.tatacommunity.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.MyListView;
import com.belnevio.tatacommunity.ui.model.ViewItem;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import unnamed.RequestFactory;
import unnamed.ActivityStack;
import unnamed.AppUtils;
import unnamed.ApplyListData;
import unnamed.FlagData;
import unnamed.ApplyItem;
import unnamed.LoadStatus;

public class IdentityActivity extends RequestActivity {
	/**
	 * Each sits inside scrollView, which becomes visible only after a flag "1" response.
	 */
	private MyListView houseListView, recordListView;
	private MyAdapter1 houseAdapter;
	private MyAdapter2 recordAdapter;
	private ScrollView scrollView;
	private FrameLayout loadingLayout;
	private Context context = this;
	RelativeLayout headerLayout = null;
	TextView nameText = null;
	TextView addressText = null;
	TextView dateText = null;
	TextView stateText = null;
	TextView tipText = null;
	TextView hintText = null;
	TextView remarkText = null;
	TextView statusText = null;
	ViewItem selectedItem = null;
	RatingBar ratingBar = null;
	Spinner spinner = null;
	int selectedIndex = 0;
	String keyword = "";
	String status = "1";
	/**
	 * The most recently parsed approval info. Its flag decides whether the lists or loadingLayout
	 * is shown.
	 */
	private FlagData approveInfo;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("业主认证");
		MobclickAgent.onResume(this);
		// 查询业主认证信息
		launchRequest(RequestFactory.createApproveInfoRequest(AppUtils
				.getUserId(context), AppUtils.getChosenCommunityId(context)));
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("业主认证");
		MobclickAgent.onPause(this);
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		houseList.clear();
		recordList.clear();
		ActivityStack.addActivity(this);

		((TextView) findViewById(R.id.title_text)).setText("业主认证");
		ActivityStack.addActivity(this);
		
		// The label reads "申请" (apply), and the activity itself handles the tap in onClick.
		TextView shenqing = (TextView) findViewById(R.id.btn_title_right);
		shenqing.setText("申请");
		shenqing.setOnClickListener(this);//点击事件

		// Stays visible on failure or when the flag is not "1", and hidden once data is shown.
		loadingLayout = (FrameLayout) findViewById(R.id.loading_layout2);
		houseListView = (MyListView) findViewById(R.id.lv_house);
		recordListView = (MyListView) findViewById(R.id.lv_IdentityRecord);
		scrollView = (ScrollView) findViewById(R.id.scroll1);
		//点击record认证信息
		recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				// The cast requires each ApplyItem at runtime to be Serializable, or opening a
				// record throws ClassCastException.
				intent.putExtra("data", (Serializable) recordList.get(position));
				intent.setClass(context, IdentityDetailActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public void onClick(View v) {
		LayoutInflater factory = LayoutInflater.from(context);
		final View DialogView = factory.inflate(R.layout.dialog_photo_entry,
				null);
		new AlertDialog.Builder(context).create();
		DialogView.findViewById(R.id.large_image);
		switch (v.getId()) {
		case R.id.btn_title_right:
			if ("0".equals(AppUtils.getBoundState(context))) {//获取物业ID，如果为零，表示物业还未开启这项服务
				Toast.makeText(context, "您所在的小区物业尚未开通该服务", Toast.LENGTH_SHORT).show();
			}else {
				// Opened only when the bound state is anything other than "0".
				startActivity(new Intent(context,
						IdentityApplyActivity.class));
			}
			break;
		default:
			break;
		}
	}

	@Override
	public int getContentViewId() {
		// Clearing here as well means the lists are empty from the first moment the layout is
		// chosen.
		houseList.clear();
		recordList.clear();
		return R.layout.activity_identity;
	}

	/**
	 * Shared with the adapters, which read them directly, so each change needs
	 * notifyDataSetChanged on the matching adapter.
	 */
	private List<ApplyItem> houseList = new ArrayList<ApplyItem>();
	private List<ApplyItem> recordList = new ArrayList<ApplyItem>();

	@Override
	public void onLoadingIndicatorShow(LoadStatus actionStatus) {
		// The status passed in is ignored, and the base class is always told LOADING_DATA.
		super.onLoadingIndicatorShow(LoadStatus.LOADING_DATA);
	}

	@Override
	public void onRequestSucess(final Request request, final Bundle resultData) {
		super.onRequestSucess(request, resultData);

		// Only bundles holding the approve-info key are handled here. Other responses are left to
		// the base class.
		if (resultData.containsKey("bundle_extra_approve_info")) {
			int action = resultData.getInt("bundle_extra_approve_info");
			
			if (action == 0) {
				approveInfo = resultData
						.getParcelable("response_approve_info_data");
				if ("1".equals(approveInfo.flag)) {
					loadingLayout.setVisibility(View.INVISIBLE);
					scrollView.setVisibility(View.VISIBLE);

					// The list must have at least two entries, houses at index 0 and records at
					// index 1, or get(1) throws IndexOutOfBoundsException.
					List<ApplyListData> array = (List<ApplyListData>) resultData
							.getSerializable("response_approve_info_list");//获取集合
					
					// Each response replaces the list, so an empty sub-list leaves it empty.
					houseList.clear();
					if (array.get(0).subList.size() > 0) {//判断houselist是否为0
						houseList.addAll(array.get(0).subList);
							if (houseAdapter == null) {
								houseAdapter = new MyAdapter1(getApplication());
								houseListView.setAdapter(houseAdapter);
								houseAdapter.notifyDataSetChanged();
							} else {
								houseAdapter.notifyDataSetChanged();
							}						
					}
					// Notifying even when the new sub-list is empty makes a list shown earlier
					// empty itself.
					if (houseAdapter != null) {
						houseAdapter.notifyDataSetChanged();
					}
					// Records are cleared and the adapter notified before refilling, so an empty
					// sub-list leaves the record list blank.
					recordList.clear();
					if (recordAdapter != null) {
						recordAdapter.notifyDataSetChanged();
					}
					if (array.get(1).subList.size() > 0) {
						recordList.addAll(array.get(1).subList);
						
							if (recordAdapter == null) {
								recordAdapter = new MyAdapter2(getApplication());
								recordListView.setAdapter(recordAdapter);
								
								recordAdapter.notifyDataSetChanged();
							} else {
								recordAdapter.notifyDataSetChanged();
							}						
					}					
				} else {
					// With a flag other than "1", the lists keep whatever they showed before.
					loadingLayout.setVisibility(View.VISIBLE);
				}
				
			} else {
				loadingLayout.setVisibility(View.VISIBLE);
				String msg = resultData.getString("response_error_message");
				Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
			}

		}
	}

	/**
	 * Rows for houseList. Every row gets item id 0 and the same icon, and recycled views reuse
	 * their HouseViewHolder.
	 */
	public class MyAdapter1 extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter1(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return houseList.size();
		}

		@Override
		public Object getItem(int index) {
			return houseList.get(index);
		}

		@Override
		public long getItemId(int index) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			HouseViewHolder holder = null;
			if (convertView == null) {
				holder = new HouseViewHolder();
				convertView = inflater.inflate(R.layout.identityhouse, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.orderIcon);
				holder.address = (TextView) convertView
						.findViewById(R.id.oriderAddress);
				convertView.setTag(holder);
			} else {
				holder = (HouseViewHolder) convertView.getTag();
			}

			
				if (houseList.size() > 0) {
					holder.icon.setBackgroundResource(R.drawable.yzrz_yrz);
					holder.address.setText(houseList.get(position).addr);
				}
			
			return convertView;
		}
	}

	/**
	 * Rows for recordList. The icon and state color depend on each record's checkName.
	 */
	public class MyAdapter2 extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter2(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return recordList.size();
		}

		@Override
		public Object getItem(int index) {
			return recordList.get(index);
		}

		@Override
		public long getItemId(int index) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			RecordViewHolder holder = null;
			if (convertView == null) {
				holder = new RecordViewHolder();
				convertView = inflater
						.inflate(R.layout.work_orders_item, null);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.orderIcon);
				holder.name = (TextView) convertView
						.findViewById(R.id.oriderName);
				holder.address = (TextView) convertView
						.findViewById(R.id.oriderAddressAndDate);
				holder.state = (TextView) convertView
						.findViewById(R.id.accpetState);
				holder.date = (TextView) convertView
						.findViewById(R.id.oriderDate);
				// These colors are set once at inflation, and the state color is set again for
				// each row below.
				holder.name.setTextColor(Color.parseColor("#666666"));
				holder.address.setTextColor(Color.parseColor("#666666"));
				holder.state.setTextColor(Color.parseColor("#666666"));
				holder.date.setTextColor(Color.parseColor("#b4b4b4"));

				convertView.setTag(holder);
			} else {
				holder = (RecordViewHolder) convertView.getTag();
			}
			
				if (recordList.size() > 0) {
					holder.name.setText(recordList.get(position).userName);
					holder.address.setText(recordList.get(position).addr);
					holder.date.setText(recordList.get(position).indbTime);
					holder.state.setText(recordList.get(position).checkName);
					// checkName must not be null, since equals is called on it. Example: "待认证" and
					// "认证中" both get yzzx_wzr_2 in grey, "认证成功" gets yzzx_wzr_1 in themeColor, and
					// "认证失败" gets yzzx_wzr_3. Any other value keeps the icon and color left on the
					// recycled view.
					if (recordList.get(position).checkName.equals("待认证")) {
						holder.icon
								.setBackgroundResource(R.drawable.yzzx_wzr_2);
						holder.state.setTextColor(Color.parseColor("#666666"));
					} else if (recordList.get(position).checkName.equals("认证中")) {
						holder.icon
								.setBackgroundResource(R.drawable.yzzx_wzr_2);
						holder.state.setTextColor(Color.parseColor("#666666"));
					} else if (recordList.get(position).checkName.equals("认证成功")) {
						holder.icon
								.setBackgroundResource(R.drawable.yzzx_wzr_1);
						holder.state.setTextColor(getResources().getColor(
								R.color.themeColor));
					} else if (recordList.get(position).checkName
							.equals("认证失败")) {
						holder.icon
								.setBackgroundResource(R.drawable.yzzx_wzr_3);
						holder.state.setTextColor(Color.parseColor("#666666"));
					}
				}
			return convertView;
		}
	}

	/**
	 * Keeps a row's child views so that findViewById runs only when the row is inflated.
	 */
	public final class HouseViewHolder {
		public ImageView icon;
		public TextView address;
	}

	public final class RecordViewHolder {
		public ImageView icon;
		public TextView name;
		public TextView address;
		public TextView date;
		public TextView state;
	}
}
