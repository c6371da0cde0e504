/*
 * Lets the user pick a house-inspection batch and lists the houses of that batch; tapping a house
 * opens HouseRoomActivity for it. Two requests go out at start. A type 2070 response carries the
 * batch list and a map from batch id to houses as JSON; these are handed to AppUtils and parsed to
 * show the first batch. A type 2077 response is saved as basic info. Tapping the batch row reads
 * the batch list from the hi_house_inspect_info preferences and opens a BatchRadioDialog, whose
 * callback loads the chosen batch's houses from the same preferences into houses, the list
 * MyAdapter draws.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.BatchRadioDialog;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringUtils;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.HouseInspectInfo;
import unnamed.Callback;
import unnamed.DictItem;
import unnamed.RequestFactory;

public class HouceInspectActivity extends RequestActivity {
	private List<DictItem> houses = new ArrayList<DictItem>();
	private TextView titleText;
	private MyAdapter adapter;
	private TextView batchText;
	private RelativeLayout batchLayout;
	private Button rightButton;
	private ListView listView;

	/**
	 * 当前批次的Id
	 */
	private Integer selectedBatchId;

	private final List<String> batchNames = new ArrayList<String>();

	/**
	 * Runs when a batch is chosen in the dialog. It shows the label as community:name, records the
	 * id, and parses the HI_house_info JSON into a map keyed by batch id. The houses list is
	 * cleared and refilled in place, so the adapter, which reads that list, picks up the new rows
	 * on notify.
	 */
	private Callback<HouseInspectInfo> batchSelectListener = new Callback<HouseInspectInfo>() {
		@Override
		public void accept(HouseInspectInfo value) {
			batchText.setText(value.getCommunityName() + ":" + value.getName());
			Integer bid = selectedBatchId = value.getId();

			SharedPreferences htSP = getSharedPreferences("hi_house_inspect_info", MODE_PRIVATE);

			Gson g = new Gson();
			Map<Integer, List<DictItem>> houses = g.fromJson(htSP.getString("HI_house_info", ""), new TypeToken<Map<Integer, List<DictItem>>>() {
			}.getType());
			HouceInspectActivity.this.houses.clear();
			HouceInspectActivity.this.houses.addAll(houses.get(bid));
			if (adapter == null) {
				adapter = new MyAdapter(getApplication());
				listView.setAdapter(adapter);
				adapter.notifyDataSetChanged();
			} else {
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	public int getContentViewId() {
		return R.layout.activity_houce_inspect_floor;
	}

	@SuppressLint("NewApi")
	@TargetApi(11)
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		listView = (ListView) findViewById(R.id.hi_floor_listview);
		batchText = (TextView) findViewById(R.id.hi_text_batch);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("验房");
		rightButton = (Button) findViewById(R.id.btn_title_right);
		rightButton.setVisibility(View.GONE);
		batchLayout = (RelativeLayout) findViewById(R.id.hi_batch_rl);
		batchLayout.setOnClickListener(this);
		// The placeholder request is sent before the item listener is set and the default one
		// after; their responses are told apart by request type in onRequestSucess.
		launchRequest(RequestFactory.createPlaceholderRequest());
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				// position indexes houses directly; the house id goes out as a string under
				// houseNum, with its name under houseName.
				DictItem item = houses.get(position);
				if (item != null) {
					Integer houseNum = item.getId();
					String houseName = item.getName();
					Intent intent = new Intent();
					intent.setClass(HouceInspectActivity.this, HouseRoomActivity.class);
					intent.putExtra("houseNum", String.valueOf(houseNum));
					intent.putExtra("houseName", houseName);
					startActivity(intent);
				}
			}
		});
		launchRequest(RequestFactory.createDefaultRequest());
	}

	public class MyAdapter extends BaseAdapter {
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return houses.size();
		}

		@Override
		public Object getItem(int position) {
			return houses.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * Rows are reused when convertView is given, but the name view is looked up on every call
		 * since no holder is kept.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.houce_item_info, null);
			}
			if (houses.size() > 0) {
				DictItem house = (DictItem) getItem(position);
				TextView houseName = (TextView) convertView.findViewById(R.id.hi_houce_name);
				houseName.setText(house.getName());
			}
			return convertView;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.hi_batch_rl:
			SharedPreferences hiSharedPref = this.getSharedPreferences("hi_house_inspect_info", Context.MODE_PRIVATE);
			String bis = hiSharedPref.getString("hi_batch_info", "");
			// A blank or missing batch string means no inspection data has been stored, and a
			// toast is shown instead of the dialog.
			if (StringUtils.isBlank(bis)) {
				Toast.makeText(this, "没有验房信息", Toast.LENGTH_SHORT).show();
			} else {
				hiSharedPref.getString("HI_house_info", "");
				Gson g = new Gson();
				List<HouseInspectInfo> batchInfos = g.fromJson(bis, new TypeToken<List<HouseInspectInfo>>() {
				}.getType());
				// The dialog receives the parsed batches, the current selectedBatchId to mark the
				// choice, a title, and batchSelectListener to call back with the pick.
				BatchRadioDialog dialog = new BatchRadioDialog(this, R.style.radiu_dialog, batchInfos, selectedBatchId, "选择批次", batchSelectListener);
				dialog.show();
			}
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		if (request.getRequestType() == 2070) {
			int code = resultData.getInt("response_bundle_batch_code");
			if (code == 0) {
				// Both strings are handed to AppUtils.saveHiBatchInfo before being parsed here:
				// the first as a list of batches, the second as a map from batch id to houses.
				String build = resultData.getString("hi_bundle_batch_info");
				String houses = resultData.getString("hi_bundle_batch_house_info");
				AppUtils.saveHiBatchInfo(build, houses, this);
				Gson g = new Gson();

				List<HouseInspectInfo> batches = g.fromJson(build, new TypeToken<List<HouseInspectInfo>>() {
				}.getType());

				Map<Integer, List<DictItem>> houseMap = g.fromJson(houses, new TypeToken<Map<Integer, List<DictItem>>>() {
				}.getType());

				// Only a non-empty batch list changes the screen, and the first batch becomes the
				// selection; for example, a first batch with id 7 makes houses the list
				// houseMap.get(7). Unlike the dialog callback, this replaces the houses reference,
				// and MyAdapter reads the field on each call, so it sees the new list.
				if (batches != null && batches.size() > 0) {
					HouseInspectInfo firstItem = batches.get(0);
					batchText.setText(firstItem.getCommunityName() + ":" + firstItem.getName());
					this.houses.clear();
					Integer bid = selectedBatchId = firstItem.getId();
					if (houseMap != null) {
						this.houses = houseMap.get(bid);
					}
					// 楼层列表
					if (adapter == null) {
						adapter = new MyAdapter(getApplication());
						listView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
					} else {
						adapter.notifyDataSetChanged();
					}
				}
			} else {
				Toast.makeText(this, resultData.getString("response_error_message"), Toast.LENGTH_SHORT).show();
			}
		} else if (request.getRequestType() == 2077) {
			// Type 2077 results are stored only when response_bundle_code is 0; other codes are
			// passed over without a message.
			int code = resultData.getInt("response_bundle_code");
			if (code == 0) {
				AppUtils.saveHiBasicInfo(resultData, this);
			}
		}
	}

	@Override
	public void onRequestConnectionError(Request request, int statusCode) {
		// Connection failures go to the base class and are logged; nothing is shown on screen
		// here.
		super.onRequestConnectionError(request, statusCode);
		Log.v(TAG, "服务器连接失败................");
	}

	@Override
	public void onLoadingIndicatorShow(LoadStatus actionStatus) {
		super.onLoadingIndicatorShow(LoadStatus.INIT_DATA);
	}
}
