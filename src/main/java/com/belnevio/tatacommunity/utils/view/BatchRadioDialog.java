/*
 * Single-choice dialog that lists HouseInspectInfo entries and returns the chosen one through a
 * callback. The constructor builds the views and preselects an item by ID, or the first item if no
 * ID is given. Tapping a row moves the selection, and confirm dismisses the dialog before passing
 * the selection on. The selection is stored as selectFlag on the caller's own list objects, and
 * the adapter draws from that flag. onCreate limits the window width and records the list height
 * cap, which the show listener then applies.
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Callback;
import unnamed.HouseInspectInfo;
import unnamed.ReadTask;

@SuppressLint("NewApi")
public class BatchRadioDialog extends Dialog implements View.OnClickListener{

	private final static String TAG = BatchRadioDialog.class.getSimpleName();
	/**
	 * Set in onCreate to half the display height and read in the show listener, which runs after
	 * onCreate.
	 */
	private int mListViewMaxHeight;//这是listview的最大高度
	private Context mContext;
	/**
	 * Replaced by the caller's list in the constructor. Selection changes write selectFlag
	 * directly into those objects.
	 */
	private List<HouseInspectInfo> mInfos = new ArrayList<HouseInspectInfo>();
	private LayoutInflater mInflater;
	
	private ListView mListView;
	private MyAdapter mAdapter;
	
	private TextView mConfirm;// 确定
	private TextView mTitleView;
	private String mTitle = "";
	/**
	 * If null, the first item is preselected instead.
	 */
	private Integer mSelectId;// 默认选中的选项ID，可以是空
	private Callback<HouseInspectInfo> mDialogCallback;
	
	
	/**
	 * Handed to the callback on confirm. It stays null if the list is empty or if selectId matches
	 * no item.
	 */
	private HouseInspectInfo selectHouseInspectInfo;//当前选中的实体


	/**
	 *
	 * @param selectId 在编辑时，将默认选中的项的ID（可以为空）
	 * @param dialogCallback 点击确定后的处理事件回调，将传入选择的实体
     */
	public BatchRadioDialog(Context context, int theme,List<HouseInspectInfo> infos, Integer selectId,String title, Callback<HouseInspectInfo> dialogCallback) {
		super(context,theme);
		this.mContext = context;
		this.mInfos = infos;
		this.mTitle = title;
		this.mSelectId = selectId;
		this.mDialogCallback = dialogCallback;
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		setContentView(R.layout.dialog_house_info);
		mInflater = LayoutInflater.from(context);

        // Runs before the adapter is created, so the first render already shows the preset icon.
        setTaskSelected();

		mListView = (ListView)findViewById(R.id.dialog_house_info_listview);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Log.v(TAG,"OnItem..........position---->"+position);
				// Tapping the row that is already selected does nothing. Otherwise the loop clears
				// every other flag and records the tapped item. For example, with row 0 selected,
				// tapping row 2 sets row 2 true, sets rows 0 and 1 false, and selects item 2.
				if(!mInfos.get(position).isSelectFlag()){
					mInfos.get(position).setSelectFlag(true);
					for(int i = 0;i<mInfos.size();i++){
						if(i!=position){
							mInfos.get(i).setSelectFlag(false);
						}else {
							selectHouseInspectInfo = mInfos.get(i);
						}
					}
					// Redraws the rows so each icon matches its new flag.
					mAdapter.notifyDataSetChanged();
				}
			}
		});
		
		mAdapter = new MyAdapter();
		mListView.setAdapter(mAdapter);

		mConfirm = (TextView)findViewById(R.id.dialog_house_info_confirm);
		mConfirm.setOnClickListener(this);

		mTitleView = (TextView)findViewById(R.id.dialog_house_info_title);
		mTitleView.setText(mTitle);
		super.setOnDismissListener( new OnDismissListener(){
			@Override
			public void onDismiss(DialogInterface dialog) {

			}
		});

		// By the time the dialog is shown the list has been laid out. If it is taller than the
		// cap, its layout height is fixed to the cap. This cast requires the list's parent in the
		// layout to be a RelativeLayout.
		super.setOnShowListener(new DialogInterface.OnShowListener(){
			@Override
			public void onShow(DialogInterface dialog) {
				if(mListView.getHeight() > mListViewMaxHeight){
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mListView.getLayoutParams();
					params.height = mListViewMaxHeight;
					mListView.setLayoutParams(params);
				}

			}
		});
	}
	public BatchRadioDialog(Context context, List<ReadTask> tasks,
                            Handler handler) {
		super(context);
	}
	/**
	 * Runs when the dialog is first shown. With a 1080×1920 display the width becomes 918 px and
	 * the list cap becomes 960 px.
	 */
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		WindowManager wm = getWindow().getWindowManager();
		int width = (int)(wm.getDefaultDisplay().getWidth() * 0.85);
		mListViewMaxHeight = (int)(wm.getDefaultDisplay().getHeight() * 0.5);

		getWindow().setLayout(width,LinearLayout.LayoutParams.WRAP_CONTENT);

		getWindow().setWindowAnimations(R.style.dialogWindowAnim);
	}


    /**
     * 设置选中项
     */
    private void setTaskSelected(){
        if(mSelectId != null){
            for (HouseInspectInfo info:mInfos){
                if(info.getId().intValue() == mSelectId.intValue()){
                    info.setSelectFlag(true);
                    selectHouseInspectInfo = info;
                    break;
                }
            }
        }else if(mInfos.size() > 0){
            mInfos.get(0).setSelectFlag(true);
            selectHouseInspectInfo = mInfos.get(0);
        }
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dialog_house_info_confirm:
			// The dialog is dismissed before the callback runs. The callback may receive null.
			this.dismiss();
			mDialogCallback.accept(selectHouseInspectInfo);
			break;
		}
	}


	/**
	 * listView的适配器
	 *
	 */
	class MyAdapter extends BaseAdapter{
		@Override
		public int getCount() {
			return mInfos.size();
		}

		@Override
		public HouseInspectInfo getItem(int position) {
			return mInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if(convertView == null){
				// Inflates a row only when there is no recycled view to reuse.
				convertView = mInflater.inflate(R.layout.dialog_house_info_list_item, null);
			}
			TextView textView = (TextView)convertView.findViewById(R.id.dialog_house_info_list_item_taskname);
			ImageView imageView = (ImageView)convertView.findViewById(R.id.dialog_house_info_list_item_icon);
			HouseInspectInfo info = mInfos.get(position);
			textView.setText(info.getName());
			// The icon reflects selectFlag: lh_icon_dzg when the item is selected, lh_icon_djc
			// otherwise.
			if(info.isSelectFlag()){
				imageView.setBackgroundResource(R.drawable.lh_icon_dzg);
			}else{
				imageView.setBackgroundResource(R.drawable.lh_icon_djc);
			}
			return convertView;
		}
	}
}
