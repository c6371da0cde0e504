/*
 * Lists the per-building meter-reading items of one selected task. A header shows the three most
 * recently opened buildings with their completion percentages. At start, the tasks for the chosen
 * community and user are fetched. A task is then picked, either the one whose cellId matches the
 * chosen community or else the first, and its items are requested. Item results fill the adapter,
 * reload the recent-building list from a local cache when the task changed and the request was not
 * a pull refresh, copy the items' rounded percentages into that list and redraw the header.
 * Picking a task in the dialog posts message 0 to the handler, which saves the recent list,
 * switches task and requests that task's items; onStop also saves the list.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.MeterReadTaskAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.belnevio.tatacommunity.utils.view.CircleProgress;
import com.belnevio.tatacommunity.utils.view.MeterReadTaskDialog;
import com.foxykeep.datadroid.requestmanager.Request;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.DateUtils;
import unnamed.DebugLog;
import unnamed.MeterReadTaskDao;
import unnamed.MeterReadTaskItemInfo;
import unnamed.ReadTask;
import unnamed.RequestFactory;

public class MeterReadTaskActivity extends RequestActivity implements
		View.OnClickListener, XListView.IXListViewListener {

	private static final String TAG = MeterReadTaskActivity.class
			.getSimpleName();

	private LinearLayout footerLayout;
	private LinearLayout headLayout;
	private LinearLayout noDataLayout;
	private MeterReadTaskAdapter adapter;
	private MeterReadTaskDialog dialog;
	private Intent intent;
	private View headView;
	/**
	 * True only after a pull refresh; while it is set, item results keep the in-memory recent list
	 * instead of reloading it from the cache. Item clicks and the task button clear it.
	 */
	private boolean refreshing;
	private String taskId;
	private String taskName;
	private String taskStatus;
	/**
	 * Starts true so that the first item result loads the cached recent list; the handler sets it
	 * false when the dialog picks the task that is already shown.
	 */
	private boolean isChangeTask = true;
	private TextView titleText;
	private Button rightButton;
	private TextView headName;
	private TextView room1;
	private CircleProgress progress1;
	private TextView room2;
	private CircleProgress progress2;
	private TextView room3;
	private CircleProgress progress3;
	private XListView listView;
	private List<ReadTask> tasks = new ArrayList<ReadTask>();
	/**
	 * The adapter's current rows; a list position minus the three header rows indexes into it.
	 */
	private List<MeterReadTaskItemInfo> items;
	/**
	 * Recently opened buildings, newest first, capped at three by addTopBuilding; it stays null
	 * until it is loaded from the cache.
	 */
	private List<MeterReadTaskItemInfo> topBuildings;
	private MeterReadTaskDao recordCache = new MeterReadTaskDao(this, "oarecord");
	/**
	 * The pattern "###" formats to a whole number, so "66.7" becomes "67".
	 */
	private DecimalFormat decimalFormat;
	/**
	 * Created on the main thread as an activity field, so the dialog's messages are handled on the
	 * UI thread and may touch views.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// 缓存已加载的记录
				if (recordCache != null) {
					// Saves the recent list under the old task id before taskId is overwritten
					// below.
					recordCache.saveTasks(topBuildings, taskId);
				}
				Bundle extras = (Bundle) msg.obj;
				if (taskId.equals(extras.getString("taskId"))) {
					isChangeTask = false;
				} else {
					isChangeTask = true;
				}
				taskId = extras.getString("taskId");
				taskStatus = extras.getString("taskStatus");
				DebugLog.logVerbose(TAG, "isChangeTask---->" + isChangeTask);
				taskName = extras.getString("taskName");
				headName.setText(taskName);
				launchRequest(RequestFactory.createMeterTaskItemRequest(taskId,
						taskStatus));
				break;
			}
		}
	};

	@Override
	public int getContentViewId() {
		return R.layout.activity_meterreadtask;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		titleText = ((TextView) findViewById(R.id.title_text));
		titleText.setText("抄表项");
		rightButton = ((Button) findViewById(R.id.btn_title_right));
		rightButton.setText("任务");
		rightButton.setVisibility(View.INVISIBLE);
		rightButton.setOnClickListener(this);
		noDataLayout = (LinearLayout) findViewById(R.id.meterread_task_nodata_layout);
		listView = (XListView) findViewById(R.id.meterread_tast_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the list has three header rows before the first item
				if (position > 2) {
					refreshing = false;
					Intent intent = new Intent();
					intent.setClass(MeterReadTaskActivity.this,
							MeterReadItemActivity.class);
					intent.putExtra("taskId", taskId);
					intent.putExtra("meterTypeName",
							items.get(position - 3).meterTypeName);
					intent.putExtra("buildingCode",
							items.get(position - 3).buildingCode);
					intent.putExtra("buildingName",
							items.get(position - 3).buildingName);
					// Records the visit before leaving, so the header shows this building first
					// when the screen is shown again.
					addTopBuilding(items.get(position - 3));
					startActivity(intent);
				}
			}
		});
		adapter = new MeterReadTaskAdapter(this);
		listView.setAdapter(adapter);
		headView = LayoutInflater.from(this).inflate(
				R.layout.meterreadtask_list_head, null);
		headLayout = (LinearLayout) headView
				.findViewById(R.id.meterreadtask_head_layout);
		// Stays hidden until at least three recent buildings are known.
		headLayout.setVisibility(View.GONE);
		headName = (TextView) headView
				.findViewById(R.id.meterreadtask_head_name);
		room1 = (TextView) headView.findViewById(R.id.meterreadtask_head_room_1);
		progress1 = (CircleProgress) headView
				.findViewById(R.id.meterreadtask_head_progress_1);
		progress1.setOnClickListener(this);
		room2 = (TextView) headView.findViewById(R.id.meterreadtask_head_room_2);
		progress2 = (CircleProgress) headView
				.findViewById(R.id.meterreadtask_head_progress_2);
		progress2.setOnClickListener(this);
		room3 = (TextView) headView.findViewById(R.id.meterreadtask_head_room_3);
		progress3 = (CircleProgress) headView
				.findViewById(R.id.meterreadtask_head_progress_3);
		progress3.setOnClickListener(this);
		listView.addHeaderView(headView);
		footerLayout = new LinearLayout(this);
		footerLayout.setBackgroundColor(Color.parseColor("#ffffff"));
		footerLayout.setOrientation(LinearLayout.VERTICAL);
		View line1 = new View(this);
		line1.setBackgroundColor(Color.parseColor("#f4f4f0"));
		LinearLayout.LayoutParams lineLayoutParams1 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(this, 15.0F));
		footerLayout.addView(line1, lineLayoutParams1);
		// The spacer is added as a header rather than a footer, so it sits above the item rows and
		// counts as one of the header positions skipped in the click handler.
		listView.addHeaderView(footerLayout);
		decimalFormat = new DecimalFormat("###");
		
		launchRequest(RequestFactory.createMeterReadTaskRequest(
				AppUtils.getChosenCommunityId(this),
				AppUtils.getUserIdOrEmpty(this)));
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		// Both loading indicators are stopped for every result, whichever request it answers.
		listView.stopLoadMore();
		listView.stopRefresh();
		listView.setRefreshTime(DateUtils.formatNow(DateUtils.dateTimeFormat));
		super.onRequestSucess(request, resultData);
		if (resultData
				.containsKey("response_get_meterreadtask")) {
			if (resultData.getInt("response_get_meterreadtask") == 0) {
				tasks = new ArrayList<ReadTask>();
				tasks = resultData
						.getParcelableArrayList("response_get_meterreadtask_data");
				// The task button is shown only when there are tasks to choose from; an empty list
				// shows the no-data view instead.
				if (tasks.size() > 0) {
					rightButton.setVisibility(View.VISIBLE);
					ReadTask task = findSelectedTask();
					if (task != null) {
						taskId = task.taskId;
						taskStatus = task.taskStatus;
						headName.setText(task.taskName);
						launchRequest(RequestFactory.createMeterTaskItemRequest(
								task.taskId, task.taskStatus));
					}
				} else {
					rightButton.setVisibility(View.GONE);
					noDataLayout.setVisibility(View.VISIBLE);
				}
			} else {
				Toast.makeText(this,
						resultData.getString("response_error_message"),
						Toast.LENGTH_LONG).show();
			}
		} else if (resultData
				.containsKey("response_get_meterreadtask_item")) {
			listView.stopRefresh();
			listView.setRefreshTime(DateUtils
					.formatNow(DateUtils.dateTimeFormat));
			if (resultData
					.getInt("response_get_meterreadtask_item") == 0) {
				List<MeterReadTaskItemInfo> items = new ArrayList<MeterReadTaskItemInfo>();
				items = resultData
						.getParcelableArrayList("response_get_meterreadtask_item_data");
				if (items.size() == 0) {
					noDataLayout.setVisibility(View.VISIBLE);
				} else {
					noDataLayout.setVisibility(View.GONE);
				}
				this.items = items;
				adapter.setItems(items);
				// The cached list is read only on the first load or after a task switch, so a pull
				// refresh or a return from a building keeps the order built by addTopBuilding.
				if (!refreshing && isChangeTask) {
					// 获取最近访问缓存记录
					topBuildings = recordCache.queryByTask(taskId);
				}
				// Percentages must be copied into the recent list before the header is redrawn,
				// because the header reads them from topBuildings.
				updateFinishPercents();
				updateTopBuildings();
			} else {
				Toast.makeText(this,
						resultData.getString("response_error_message"),
						Toast.LENGTH_LONG).show();
			}
		}
	}

	/**
	 * Sets selectFlag on the first task whose cellId equals the chosen community id, or on the
	 * first task if none matches, and returns that task. It returns null only when there are no
	 * tasks.
	 */
	private ReadTask findSelectedTask() {
		boolean flag = false;
		ReadTask selectTask = null;
		for (ReadTask task : tasks) {
			if (task.cellId != null && task.cellId.equals(AppUtils.getChosenCommunityId(this))) {
				flag = true;
				task.selectFlag = true;
				selectTask = task;
				break;
			}
		}

		if (!flag && tasks.size() > 0) {
			tasks.get(0).selectFlag = true;
			selectTask = tasks.get(0);
		}
		return selectTask;
	}

	/**
	 * For each recent building, walks every item, rounds the item's percentage string to a whole
	 * number and copies it into the recent entry with the same buildingCode. Items are rounded
	 * again on each pass, which leaves them unchanged: "66.7" becomes "67" and then stays "67".
	 * Nothing is rounded while topBuildings is null.
	 */
	private void updateFinishPercents() {
		if (topBuildings != null) {
			for (MeterReadTaskItemInfo info : topBuildings) {
				for (int j = 0; j < items.size(); j++) {
					MeterReadTaskItemInfo item = items.get(j);
					item.finishPercent = decimalFormat.format(Float
							.parseFloat(item.finishPercent));
					if (info.buildingCode.equals(item.buildingCode)) {
						info.finishPercent = item.finishPercent;
					}
				}
			}
		}
	}

	@Override
	public void onRefresh() {
		// Refresh only works once a task has been chosen; it marks refreshing so that the result
		// keeps the current recent list.
		if (taskId != null && !"".equals(taskId) && taskStatus != null
				&& !"".equals(taskStatus)) {
			refreshing = true;
			launchRequest(RequestFactory.createMeterTaskItemRequest(taskId,
					taskStatus));
			}
	}

	@Override
	public void onLoadMore() {

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		int id = v.getId();

		if (id == R.id.btn_title_right) {
			refreshing = false;
			// The dialog is built once with the task list and the handler, and is reused on later
			// taps.
			if (dialog == null) {
				dialog = new MeterReadTaskDialog(this, R.style.radiu_dialog,
						tasks, handler);
			}
			dialog.show();
		} else if (id == R.id.meterreadtask_head_progress_1) {
			intent = new Intent();
			intent.setClass(MeterReadTaskActivity.this,
					MeterReadItemActivity.class);
			intent.putExtra("taskId", taskId);
			intent.putExtra("meterTypeName", topBuildings.get(0).meterTypeName);
			intent.putExtra("buildingCode", topBuildings.get(0).buildingCode);
			intent.putExtra("buildingName", topBuildings.get(0).buildingName);
			addTopBuilding(topBuildings.get(0));
			startActivity(intent);
		} else if (id == R.id.meterreadtask_head_progress_2) {
			intent = new Intent();
			intent.setClass(MeterReadTaskActivity.this,
					MeterReadItemActivity.class);
			intent.putExtra("taskId", taskId);
			intent.putExtra("meterTypeName", topBuildings.get(1).meterTypeName);
			intent.putExtra("buildingCode", topBuildings.get(1).buildingCode);
			intent.putExtra("buildingName", topBuildings.get(1).buildingName);
			addTopBuilding(topBuildings.get(1));
			startActivity(intent);
		} else if (id == R.id.meterreadtask_head_progress_3) {
			intent = new Intent();
			intent.setClass(MeterReadTaskActivity.this,
					MeterReadItemActivity.class);
			intent.putExtra("taskId", taskId);
			intent.putExtra("meterTypeName", topBuildings.get(2).meterTypeName);
			intent.putExtra("buildingCode", topBuildings.get(2).buildingCode);
			intent.putExtra("buildingName", topBuildings.get(2).buildingName);
			addTopBuilding(topBuildings.get(2));
			startActivity(intent);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-requests the items each time the screen returns, so percentages reflect work done in
		// the building screen; taskId is still null on the first resume, so the request is skipped
		// then.
		if (taskId != null && !"".equals(taskId) && taskStatus != null
				&& !"".equals(taskStatus)) {
			launchRequest(RequestFactory.createMeterTaskItemRequest(taskId,
					taskStatus));
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
		DebugLog.logVerbose(TAG, "onStop..............");
		// 缓存已加载的记录
		if (recordCache != null) {
			// Persists the recent list under the current task whenever the screen leaves view.
			recordCache.saveTasks(topBuildings, taskId);
		}
	}

	/**
	 * Hides the header when there are fewer than three recent buildings and fills the three slots
	 * when there are three or more; entries past the third match no case. A null list changes
	 * nothing.
	 */
	private void updateTopBuildings() {
		if (topBuildings != null && topBuildings.size() < 3) {
			headLayout.setVisibility(View.GONE);
		} else if (topBuildings != null && topBuildings.size() >= 3) {
			headLayout.setVisibility(View.VISIBLE);
			for (int i = 0; i < topBuildings.size(); i++) {
				switch (i) {
				case 0:
					DebugLog.logVerbose(TAG, "mLateDatas.get(0).finishPercent) / 100---->" + Float.parseFloat(topBuildings.get(i).finishPercent) / 100.0F);
					room1.setText(topBuildings.get(i).buildingName);
					progress1.setProgress(getProgressAt(i));
					break;
				case 1:
					DebugLog.logVerbose(TAG, "mLateDatas.get(1).finishPercent) / 100---->" + Float.parseFloat(topBuildings.get(i).finishPercent) / 100.0F);
					room2.setText(topBuildings.get(i).buildingName);
					progress2.setProgress(getProgressAt(i));
					break;
				case 2:
					DebugLog.logVerbose(TAG, "mLateDatas.get(2).finishPercent) / 100---->" + Float.parseFloat(topBuildings.get(i).finishPercent) / 100.0F);
					room3.setText(topBuildings.get(i).buildingName);
					progress3.setProgress(getProgressAt(i));
					break;
				}
			}
		}
	}

	/**
	 * Rounds the stored percentage to an int for the progress circle, for example "66.7" gives 67.
	 */
	private int getProgressAt(int position) {
		return Integer.parseInt(decimalFormat.format(Float.parseFloat(topBuildings.get(position).finishPercent)));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Moves info to the front of the recent list, matching entries by buildingCode. For example,
	 * opening D with [A,B,C] gives [D,A,B], and opening B gives [B,A,C]. An empty list just gains
	 * the entry, and a null list is left alone.
	 */
	private void addTopBuilding(MeterReadTaskItemInfo info) {
		if (topBuildings != null) {
			if (topBuildings.size() == 0) {
				topBuildings.add(info);
			} else {
				int temp = 0;
				boolean flag = false;
				for (int i = 0; i < topBuildings.size(); i++) {
					if (topBuildings.get(i).buildingCode
							.equals(info.buildingCode)) {
						flag = true;
						temp = i;
					}
				}
				// A new building on a full list drops the oldest, last entry, keeping at most
				// three.
				if (!flag && topBuildings.size() == 3) {
					topBuildings.remove(topBuildings.size() - 1);
					topBuildings.add(0, info);
				} else if (!flag && topBuildings.size() < 3) {
					topBuildings.add(0, info);
				} else if (flag) {
					topBuildings.remove(temp);
					topBuildings.add(0, info);
				}

				DebugLog.logVerbose(TAG, "mLateDatas.size----->" + topBuildings.size());
				for (MeterReadTaskItemInfo info2 : topBuildings) {
					DebugLog.logVerbose(TAG, "info.toString-------->" + info2.toString());
				}
			}
		}
	}
}
