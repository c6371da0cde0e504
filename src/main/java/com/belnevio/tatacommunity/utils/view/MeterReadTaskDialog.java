/*
 * A dialog that lists meter-reading tasks and lets the user pick one. The themed constructor
 * preselects a task, the list click handler moves the single selection, and confirm posts the
 * chosen task's id, name and status to the caller's Handler as a Bundle. Selection is stored in
 * each ReadTask's selectFlag, and the list object is shared with the caller, so the caller's task
 * objects are changed too. The list height is capped at half the screen height when the dialog is
 * shown.
 */
package com.belnevio.tatacommunity.utils.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import unnamed.AppUtils;
import unnamed.ReadTask;

/**
 * 自定义dialog
 */

@SuppressLint("NewApi")
public class MeterReadTaskDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = MeterReadTaskDialog.class.getSimpleName();
    private Context mContext;
    private LayoutInflater mInflater;
    private TextView mConfirm;

    private Handler mHandler;

    private ListView mListView;
    /**
     * Replaced by the caller's list in the themed constructor; the adapter reads from this field
     * directly.
     */
    private List<ReadTask> mTasks = new ArrayList<>();
    private MyAdapter mAdapter;

    /**
     * Computed in onCreate, which runs before the dialog is shown, so the show listener reads a
     * set value.
     */
    private int mListViewMaxHeight;
    /**
     * The id starts as "" and the name and status as null, and they stay that way when the task
     * list is empty.
     */
    private String mTaskId = "", mTaskName, mTaskStatus;


    public MeterReadTaskDialog(Context context, List<ReadTask> list, Handler handler) {
        super(context);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 手动设置对话框宽高、动画
        WindowManager wm = getWindow().getWindowManager();
        int screenWidth = wm.getDefaultDisplay().getWidth();
        // For example, a 1920 px tall screen gives a 960 px maximum list height.
        mListViewMaxHeight = (int) (wm.getDefaultDisplay().getHeight() * 0.5);
        int width = (int) (screenWidth * 0.85);
        getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);

    }

    public MeterReadTaskDialog(Context context, int theme, List<ReadTask> tasks, Handler handler) {
        super(context, theme);

        mContext = context;
        mTasks = tasks;
        mHandler = handler;
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_meterreadtask);
        mInflater = LayoutInflater.from(mContext);

        // Runs before the adapter is created, so the first drawn rows already show the preselected
        // task.
        setTaskSelected();//设置选中当前项

        mListView = (ListView) findViewById(R.id.dialog_meterreadtask_listview);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                Log.v(TAG, "OnItem..........position---->" + position);
                // The selected fields are updated on every click, while flags and redraw change
                // only when another row is picked.
                mTaskId = mTasks.get(position).taskId;
                mTaskName = mTasks.get(position).taskName;
                mTaskStatus = mTasks.get(position).taskStatus;

                if (!mTasks.get(position).selectFlag) {
                    mTasks.get(position).selectFlag = true;
                    // Clears every other flag so that exactly one task is marked selected.
                    for (int i = 0; i < mTasks.size(); i++) {
                        if (i != position) {
                            mTasks.get(i).selectFlag = false;
                        }
                    }
                    mAdapter.notifyDataSetChanged();
                }

            }
        });
        mAdapter = new MyAdapter();
        mListView.setAdapter(mAdapter);

        mConfirm = (TextView) findViewById(R.id.dialog_meterreadtask_confirm);
        mConfirm.setOnClickListener(this);

        super.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {

            }
        });

        super.setOnShowListener(new OnShowListener() {

            @Override
            public void onShow(DialogInterface dialog) {
                // Checked once per show against the already measured height; a list that fits
                // keeps its wrapped height.
                if (mListView.getHeight() > mListViewMaxHeight) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
                    lp.height = mListViewMaxHeight;
                    mListView.setLayoutParams(lp);
                }
            }
        });

    }

    /**
     * Clears all flags, then selects the first task whose cellId equals the chosen community id
     * and records its id, name and status. If none matches, it falls back to the first task, and
     * an empty list selects nothing.
     */
    private void setTaskSelected() {
        Log.v(TAG, "---cellid--->" + AppUtils.getChosenCommunityId(mContext));
        for (ReadTask it : mTasks) {
            it.selectFlag = false;
        }
        for (ReadTask it : mTasks) {
            // A null cellId never matches. Only the first matching task is taken, because the
            // method returns as soon as it finds one.
            if (it.cellId != null && it.cellId.equals(AppUtils.getChosenCommunityId(mContext))) {
                Log.v(TAG, "taskInfo.cellId--->" + it.cellId);
                it.selectFlag = true;
                mTaskId = it.taskId;
                mTaskName = it.taskName;
                mTaskStatus = it.taskStatus;
                return;
            }
        }
        if (mTasks.size() > 0) {
            mTaskId = mTasks.get(0).taskId;
            mTaskName = mTasks.get(0).taskName;
            mTaskStatus = mTasks.get(0).taskStatus;
            mTasks.get(0).selectFlag = true;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_meterreadtask_confirm:
                // The dialog is dismissed before posting, so the Handler receives the choice after
                // the dialog has closed.
                dismiss();
                Message message = new Message();
                message.what = 0;
                Bundle bundle = new Bundle();
                // The receiver reads these keys; taskName and taskStatus may be null when no task
                // was selected.
                bundle.putString("taskId", mTaskId);
                bundle.putString("taskName", mTaskName);
                bundle.putString("taskStatus", mTaskStatus);
                message.obj = bundle;
                mHandler.sendMessage(message);
                break;

        }
    }

    /**
     * Binds each ReadTask to a row using the view-holder pattern. The holder is kept in the row's
     * tag, so recycled rows skip the view lookups.
     */
    class MyAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mTasks.size();
        }

        @Override
        public ReadTask getItem(int position) {
            return mTasks.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, because tasks have no numeric key here.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TaskViewHodler hodler;
            if (convertView == null) {
                hodler = new TaskViewHodler();
                convertView = mInflater.inflate(R.layout.dialog_meterreadtask_list_item, null);
                hodler.meterreadtask_list_item_taskname = (TextView) convertView.findViewById(R.id.dialog_meterreadtask_list_item_taskname);
                hodler.meterreadtask_list_item_icon = (ImageView) convertView.findViewById(R.id.dialog_meterreadtask_list_item_icon);
                convertView.setTag(hodler);
            } else {
                hodler = (TaskViewHodler) convertView.getTag();
            }
            ReadTask taskInfo = mTasks.get(position);
            hodler.meterreadtask_list_item_taskname.setText(taskInfo.taskName);
            // The icon background is set on every bind, because a recycled row may still show
            // another task's state.
            if (taskInfo.selectFlag) {
                hodler.meterreadtask_list_item_icon.setBackgroundResource(R.drawable.select_pre);
            } else {
                hodler.meterreadtask_list_item_icon.setBackgroundResource(R.drawable.select);
            }

            return convertView;
        }

        class TaskViewHodler {
            public TextView meterreadtask_list_item_taskname;
            public ImageView meterreadtask_list_item_icon;

        }
    }

}
