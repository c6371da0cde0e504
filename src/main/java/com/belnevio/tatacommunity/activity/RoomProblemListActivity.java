/*
 * Lists the problems of one room and lets the user open a problem, add one, or accept the whole
 * room. initAllMembers reads the room fields from the intent, makes a list tap open
 * RoomProblemOperActivity for state "2" or RoomProblemDetailActivity otherwise, and requests the
 * room's problems. A response of type 2073 replaces the shared problems list that MyAdapter reads.
 * Any child screen returning RESULT_OK triggers a reload using the "roomNum" it returns. Room
 * acceptance goes ahead only when every problem is in state "4", and only after a confirm dialog.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.ui.widget.ConfirmDialog;
import com.belnevio.tatacommunity.utils.view.BackButton;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import unnamed.RequestFactory;
import unnamed.InspectionTask;
import unnamed.LoadStatus;

/**
 * 房间问题
 *
 */
public class RoomProblemListActivity extends RequestActivity {

	private TextView titleText;
	private String roomName;
	private String roomNum;
	private String unitName;
	private String houseName;
	private ListView problemListView;
	private Button passButton;
	private Button backButton;
	private MyAdapter adapter;
	/**
	 * Backing list for MyAdapter; it is cleared and refilled in place on each load, so the adapter
	 * keeps the same reference.
	 */
	private List<InspectionTask> problems=new ArrayList<>();
	private ImageView emptyImage;
	/**
	 * Room state from the intent; in state "4" the pass and add buttons are not shown and adding
	 * is refused.
	 */
	private String roomState;

	@Override
	public int getContentViewId() {
		return R.layout.activity_room_problem_list;
	}

	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		Intent intent = getIntent();
		roomName=intent.getStringExtra("roomName");
		roomNum=intent.getStringExtra("roomNum");
		unitName=intent.getStringExtra("unitName");
		houseName=intent.getStringExtra("houseName");
		roomState=intent.getStringExtra("roomState");

		titleText = (TextView) findViewById(R.id.title_text);
		// Joins house, unit and room names with no separator; a missing extra appears as "null"
		// through string concatenation.
		titleText.setText(houseName+unitName+roomName);
		emptyImage = (ImageView) findViewById(R.id.hi_ho_data_img);

		Button button= (Button) findViewById(R.id.btn_title_right);
		button.setVisibility(View.GONE);
		((BackButton) findViewById(R.id.btn_title_left)).setOnClickListener(this);

		problemListView = (ListView) findViewById(R.id.hi_room_pro_list);
		problemListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent();
				InspectionTask p = problems.get(position);
				intent.putExtra("proId", p.getProId());
				intent.putExtra("state",p.getState());
				intent.putExtra("roomNum",roomNum);

				// State "2" (待整改) opens the edit screen with request code 2, and any other state
				// opens the read-only detail with code 3. Both results come back through
				// onActivityResult.
				if("2".equals(p.getState())) {
					intent.setClass(RoomProblemListActivity.this, RoomProblemOperActivity.class);
					startActivityForResult(intent, 2);
				}else {
					intent.setClass(RoomProblemListActivity.this, RoomProblemDetailActivity.class);
					startActivityForResult(intent, 3);
				}
			}
		});
		// Created here but attached to the ListView only when the first room response arrives.
		adapter = new MyAdapter(this);

		// Only for rooms not in state "4" are the pass and add buttons made visible and given this
		// activity as their listener.
		if (!"4".equals(roomState)) {
			passButton=(Button)findViewById(R.id.hi_tg);
			backButton=(Button)findViewById(R.id.hi_back);
			passButton.setOnClickListener(this);
			backButton.setOnClickListener(this);
			passButton.setVisibility(View.VISIBLE);
			backButton.setVisibility(View.VISIBLE);
		}

		// Initial load; its answer arrives as request type 2073 in onRequestSucess.
		launchRequest(RequestFactory.createRoomRequest(roomNum));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key returns RESULT_OK with an empty intent, the same as the title back button,
		// before default key handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent returnIntent=new Intent();
			setResult(Activity.RESULT_OK,returnIntent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Reads directly from the activity's problems list; each item's id is its row position.
	 */
	public class MyAdapter extends BaseAdapter{
		private LayoutInflater inflater;

		public MyAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return problems.size();
		}

		@Override
		public Object getItem(int position) {
			return problems.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses convertView when given one; new rows are inflated without a parent.
			if(convertView == null){
				convertView = inflater.inflate(R.layout.room_pro_list_item, null);
			}
			if (problems.size() > 0) {
				InspectionTask mInspectionTask = (InspectionTask) getItem(position);

				TextView positionText=(TextView)convertView.findViewById(R.id.hi_room_pro_oper_zrdw);
				TextView stateName = (TextView) convertView.findViewById(R.id.hi_room_pro_oper_zrdw_name);
				TextView descriptionText=(TextView)convertView.findViewById(R.id.hi_room_pro_list_desc);
				TextView checkText=(TextView)convertView.findViewById(R.id.hi_check_item);
				ImageView stateimg = (ImageView) convertView.findViewById(R.id.hi_room_pro_oper_zrdw_img);

				int stateResource = 0;
				String state = mInspectionTask.getState();
				String stateStr = mInspectionTask.getStateDes();
				// A state outside "1" to "5" leaves stateResource at 0, and
				// setBackgroundResource(0) then clears the icon.
				switch (state) {
					case "1": // 待检查
						stateResource = R.drawable.lh_icon_djc;
						break;
					case "2": //待整改
						stateResource = R.drawable.lh_icon_dzg;
						break;
					case "3": //  待提交
						stateResource = R.drawable.lh_icon_yzg;
						break;
					case "4": // 已通过
						stateResource = R.drawable.lh_icon_ytg;
						break;
					case "5": // 被打回
						stateResource = R.drawable.lh_icon_bth;
						break;
				}
				positionText.setText(mInspectionTask.getPositionDes());
				stateName.setText(stateStr);
				stateimg.setBackgroundResource(stateResource);
				// Description and remark are concatenated with no separator.
				descriptionText.setText(mInspectionTask.getDescriptionDes()+mInspectionTask.getRemark());
				checkText.setText(mInspectionTask.getCheckItemDes());
			}
			return convertView;
		}
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {

		super.onRequestSucess(request, resultData);
		if (request.getRequestType() == 2073) {
			// A bundle without "response_bundle_code" is ignored.
			if(resultData.containsKey("response_bundle_code")) {
				if (resultData.getInt("response_bundle_code") == 0) {
					String proListStr = resultData.getString("hi_bundle_room_problem_info");

					// A blank string or the literal "[]" counts as no data: the list is emptied,
					// the rows redrawn and the empty-state image shown.
					if (StringUtils.isBlank(proListStr) || "[]".equals(proListStr)) {
						Toast.makeText(this, "没有符合的数据！", Toast.LENGTH_SHORT).show();
						problems.clear();
						// setAdapter runs only on the first response; later loads just notify the
						// adapter.
						if (problemListView.getAdapter() == null)
							problemListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();
						emptyImage.setVisibility(View.VISIBLE);
						emptyImage.setBackgroundResource(R.drawable.wtlb_icon_zwsj_wz);
					} else {
						Gson gson = new Gson();
						List<InspectionTask> temp = gson.fromJson(proListStr, new TypeToken<List<InspectionTask>>() {
						}.getType());
						// Clearing before addAll makes each load replace the previous rows rather
						// than append to them.
						problems.clear();
						problems.addAll(temp);
						emptyImage.setVisibility(View.GONE);
						if (problemListView.getAdapter() == null)
							problemListView.setAdapter(adapter);
						adapter.notifyDataSetChanged();

					}
				} else {
					Toast.makeText(this, resultData.getString("response_error_message"), Toast.LENGTH_SHORT).show();
				}
			}
		}else if(request.getRequestType() == 2076){
			if(resultData.containsKey("response_bundle_code")) {
				if (resultData.getInt("response_bundle_code") == 0) {
					Intent intent = new Intent();
					setResult(Activity.RESULT_OK, intent);
					finish();
				} else {
					Toast.makeText(this, resultData.getString("response_error_message"), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request codes 1 (add), 2 (edit) and 3 (detail) all reload on RESULT_OK. The room number
		// is taken from the returned intent's "roomNum" extra, which replaces the current value.
		if (requestCode == 1 || requestCode == 2 || requestCode == 3) {
			switch (resultCode) {
				case Activity.RESULT_OK:
					roomNum=data.getStringExtra("roomNum");
					launchRequest(RequestFactory.createRoomRequest(roomNum));
					break;
				default:
					break;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.btn_title_left:
				Intent returnIntent=new Intent();
				setResult(Activity.RESULT_OK,returnIntent);
				finish();
				break;
			// Per its label this button adds a new problem; it opens the edit screen with only
			// roomNum and request code 1.
			case R.id.hi_back://新增问题
				if ("4".equals(roomState)) {
					Toast.makeText(this, "房间为验收已通过，不能再新添加问题！", Toast.LENGTH_SHORT).show();
				} else {
					Intent intent = new Intent();
					intent.setClass(this, RoomProblemOperActivity.class);
					intent.putExtra("roomNum", String.valueOf(roomNum));
					startActivityForResult(intent, 1);
				}
				break;
			case R.id.hi_tg:
				confirmRoomAcceptance();
				break;
		}
	}

	/**
	 * Checks every problem and stops at the first one not in state "4", showing a toast. An empty
	 * list passes the check, so a room with no problems can still be confirmed.
	 */
	private void confirmRoomAcceptance(){

		for(InspectionTask task:problems){

			if (!"4".equals(task.getState())) {
				Toast.makeText(this, "房间不全是已通过的问题！", Toast.LENGTH_SHORT).show();
				return ;
			}
		}

		final ConfirmDialog dialog = new ConfirmDialog(this, "是否确定整个房间通过验收");
		dialog.setOnCancelListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setOnSureListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// Sends roomNum with state "4" and last argument "2", where the problem screens
				// send a problem id with "1".
				launchRequest(RequestFactory.createProStateRequest(roomNum,"4","2"));
			}
		});
		dialog.show();
	}

	/**
	 * Logs after the base class has handled the connection error.
	 */
	@Override
	public void onRequestConnectionError(Request request, int statusCode) {
		super.onRequestConnectionError(request, statusCode);
		Log.v(TAG, "服务器连接失败................");
	}

	@Override
	public void onLoadingIndicatorShow(LoadStatus actionStatus) {
		// Ignores the status it is given and always passes INIT_DATA to the base class.
		super.onLoadingIndicatorShow(LoadStatus.INIT_DATA);
	}

}
