/*
 * Shows a single-choice dialog over a list of DictItem. The selection lives in each item's select
 * flag, which is set on the caller's own objects, and is mirrored in selectHouseInspectInfo and
 * mSelectId. The constructor marks the first choice, either the item matching the given id or the
 * first item. A row tap moves the flag and redraws the list, and confirm dismisses the dialog and
 * passes the chosen item to the callback. onCreate sizes the window, and the show listener caps
 * the list height.
 */
package com.belnevio.tatacommunity.utils.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Callback;
import unnamed.DictItem;
import unnamed.ReadTask;

@SuppressLint("NewApi")
public class HouseRadioDialog extends Dialog implements android.view.View.OnClickListener {

	private static final String TAG = HouseRadioDialog.class.getSimpleName();
	/**
	 * Stays null if the list is empty or no item's id matches the id passed in.
	 */
	private DictItem selectHouseInspectInfo;
	private LayoutInflater mInflater;
	private ListView mListView;
	private TextView mConfirm;
	private TextView mTitleView;
	private MyAdapter mAdapter;
	private List<DictItem> mInfos = new ArrayList<DictItem>();
	private Context mContext;
	private Integer mSelectId;
	private String mTitle = "";
	/**
	 * Set in onCreate and read by the show listener to cap the list height.
	 */
	private int mListViewMaxHeight;

	private Callback mDialogCallback;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WindowManager windowManager = getWindow().getWindowManager();
		// The width is 85% of the display and the list cap is half its height: a 1080×1920 display
		// gives a width of 918 and a cap of 960.
		int width = (int) (windowManager.getDefaultDisplay().getWidth() * 0.85);
		mListViewMaxHeight = (int) (windowManager.getDefaultDisplay().getHeight() * 0.5);

		getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
	}


	public HouseRadioDialog(Context context, int theme, List<DictItem> infos, Integer selectId, String title, Callback callback) {
		super(context, theme);
		mContext = context;
		mInfos = infos;
		mTitle = title;
		mSelectId = selectId;
		mDialogCallback = callback;
		// Must come before setContentView, as Android requires window features to be requested
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_house_info);
		mInflater = LayoutInflater.from(mContext);
		// Runs before the adapter is created, so the first rows drawn already show the initial
		// choice.
		setTaskSelected();
		mListView = (ListView) findViewById(R.id.dialog_house_info_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Log.v(TAG, "OnItem..........position---->" + position);

				// Only a tap on an unselected row does anything, so exactly one item stays
				// flagged. With item 0 flagged, tapping row 2 flags item 2, clears items 0 and 1,
				// and sets mSelectId to item 2's id.
				if (!mInfos.get(position).isSelectFlag()) {
					mInfos.get(position).setSelectFlag(true);
					for (int index = 0; index < mInfos.size(); index++) {
						if (index != position) {
							mInfos.get(index).setSelectFlag(false);
						} else {
							selectHouseInspectInfo = mInfos.get(index);
							mSelectId = selectHouseInspectInfo.getId();
						}
					}
					mAdapter.notifyDataSetChanged();
				}

			}
		});
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);

		mConfirm = (TextView) findViewById(R.id.dialog_house_info_confirm);
		mConfirm.setOnClickListener(this);
		mTitleView = (TextView) findViewById(R.id.dialog_house_info_title);
		mTitleView.setText(mTitle);
		super.setOnDismissListener(new OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});

		super.setOnShowListener(new OnShowListener() {

			@Override
			public void onShow(DialogInterface dialog) {
				// A list taller than the cap gets a fixed height, so it scrolls inside the dialog.
				// The cast requires the list's parent in the layout to be a RelativeLayout.
				if (mListView.getHeight() > mListViewMaxHeight) {
					RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
					layoutParams.height = mListViewMaxHeight;
					mListView.setLayoutParams(layoutParams);
				}

			}
		});

	}

	public HouseRadioDialog(Context context, List<ReadTask> list, Handler handler) {
		super(context);
	}

	private void setTaskSelected() {
		// Compares int values, not Integer references. It flags only the first match and does not
		// clear flags the caller may already have set.
		if (mSelectId != null) {
			for (DictItem task : mInfos) {
				if (task.getId().intValue() == mSelectId.intValue()) {
					task.setSelectFlag(true);
					selectHouseInspectInfo = task;
					break;
				}
			}
		} else {
			if (mInfos != null && mInfos.size() > 0) {
				mInfos.get(0).setSelectFlag(true);
				selectHouseInspectInfo = mInfos.get(0);
				mSelectId = selectHouseInspectInfo.getId();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_house_info_confirm:
			// The callback runs after dismiss and may receive null if nothing was selected.
			dismiss();
			mDialogCallback.accept(selectHouseInspectInfo);
			break;
		}
	}

	/**
	 * Reads mInfos directly, so notifyDataSetChanged after a flag change is enough to redraw the
	 * rows; item ids are just positions.
	 */
	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public DictItem getItem(int position) {
			return mInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TaskViewHodler taskViewHodler;
			// Recycled rows reuse the holder stored in their tag instead of looking up the child
			// views again.
			if (convertView == null) {
				taskViewHodler = new TaskViewHodler();
				convertView = mInflater.inflate(R.layout.dialog_house_info_list_item, null);
				taskViewHodler.meterreadtask_list_item_taskname = (TextView) convertView.findViewById(R.id.dialog_house_info_list_item_taskname);
				taskViewHodler.meterreadtask_list_item_icon = (ImageView) convertView.findViewById(R.id.dialog_house_info_list_item_icon);
				convertView.setTag(taskViewHodler);
			} else {
				taskViewHodler = (TaskViewHodler) convertView.getTag();
			}
			DictItem taskItem = mInfos.get(position);
			taskViewHodler.meterreadtask_list_item_taskname.setText(taskItem.getName());
			// The icon shows the item's select flag, so it changes only through the flag updates
			// above.
			if (taskItem.isSelectFlag()) {
				taskViewHodler.meterreadtask_list_item_icon.setBackgroundResource(R.drawable.lh_icon_dzg);
			} else {
				taskViewHodler.meterreadtask_list_item_icon.setBackgroundResource(R.drawable.lh_icon_djc);
			}
			return convertView;
		}

		class TaskViewHodler {
			public TextView meterreadtask_list_item_taskname;

			public ImageView meterreadtask_list_item_icon;
		}
	}
}
