/*
 * Lists the repair types for the chosen community, and tapping one opens InitiateRepairActivity
 * with its code and name. loadRepairTypes fills the adapter from a cached JSON list if one parses;
 * otherwise it launches a network request. onRequestSucess writes the returned JSON under the same
 * cache key and fills the adapter from the parcelled list. onResume re-reads the community phone
 * number to show or hide the call button, and logs a statistics event.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.RepairTypeAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.CallPhoneDialog;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.CacheUtil;
import unnamed.RepairItem;
import unnamed.RequestFactory;

/**
 * 维修类型选择界面
 */
public class RepairTypeActivity extends RequestActivity {

	private final static String logTag = RepairTypeActivity.class.getSimpleName();
	

	private TextView titleText;
	private ListView listView;
	private Button rightButton;
	private String phone;
	private RepairTypeAdapter adapter;
	
	private List<RepairItem> repairTypes = new ArrayList<RepairItem>();
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_repair_type;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("发起报修");

		rightButton = (Button) findViewById(R.id.btn_title_right);
		// The button is visible only when onResume found a non-empty phone; the number is set on
		// the dialog after show.
		rightButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				CallPhoneDialog callPhoneDialog = new CallPhoneDialog(
						RepairTypeActivity.this, 0);
				callPhoneDialog.show();
				callPhoneDialog.setPhoneText(phone);
			}
		});

		listView = (ListView) findViewById(R.id.repair_type_listview);
		adapter = new RepairTypeAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The adapter maps the tapped position to its RepairItem, and its code and name go
				// to the next screen as extras.
				RepairItem repairType = adapter.getRepairType(position);
				Intent intent = new Intent();
				intent.putExtra("repairCode", repairType.repairCode);
				intent.putExtra("repairName", repairType.repairName);
				intent.setClass(RepairTypeActivity.this,
						InitiateRepairActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.activity_enter, R.anim.activity_exit);
			}
		});

		loadRepairTypes();
		
		Log.v("TT", "dimens----------->"+getResources().getDimension(R.dimen.repair_type_title_text_size));
	}
	
	/**
	 * 加载报修类型数据
	 */
	private void loadRepairTypes()
	{
		try {
			// The key carries the community id, so each community has its own cache entry;
			// onRequestSucess writes the same key.
			String fresCache = CacheUtil.readFreshCache("RepairActivity"
					+ AppUtils.getChosenCommunityId(RepairTypeActivity.this));
			// A non-empty cache that parses as a list skips the network request; an empty cache, or
			// one that does not parse, is fetched again.
			List<RepairItem> data = null;
			// A non-empty cache that parses as a list skips the network; an empty cache or one
			// that fails to parse leaves data null and triggers a request.
			if (fresCache != null && !fresCache.equals("")) {
				Gson gson = new Gson();
				try {
					data = gson.fromJson(fresCache,
							new TypeToken<List<RepairItem>>() {
							}.getType());
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			if (data != null) {
				adapter.setData(data);
			} else {
				Request request = RequestFactory.createRepairTypeRequest("",
						AppUtils.getChosenCommunityId(this));
				launchRequest(request);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read on every resume, so a number that changed while another screen was open updates the
		// button's visibility on return.
		phone = AppUtils.getTelNumber(this,
				AppUtils.getChosenCommunityId(this));
		if (phone != null && !"".equals(phone)) {
			rightButton.setVisibility(View.VISIBLE);
		} else {
			rightButton.setVisibility(View.GONE);
		}
		AIClickAgent.onEvent(RepairTypeActivity.this,"物业服务-发起报修-选择类型页", "2",
				null);
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// Only responses carrying this key are handled. A non-zero code shows the error message
		// and skips both the cache write and the list update.
		if (resultData.containsKey("response_get_repair_type")) {
			if (resultData.getInt("response_get_repair_type") != 0) {
				Toast.makeText(this, resultData.getString("response_error_message"), Toast.LENGTH_SHORT).show();
				return;
			}
			String jsonString = resultData.getString("response_get_repair_type_json");
			// The raw JSON is cached before the list is applied, so the next visit to this
			// community loads from the cache.
			CacheUtil.writeCache("RepairActivity"+AppUtils.getChosenCommunityId(RepairTypeActivity.this), jsonString);
			ArrayList<RepairItem> data = resultData.getParcelableArrayList("response_get_repair_type_data");
			if (data != null) {
				adapter.setData(data);
			}
		}
	}


}
