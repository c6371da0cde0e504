/*
 * Shows the accounts that the device named by the deviceId extra is shared with, and lets the user
 * add an account, delete one, or cancel sharing for the device. The list request from
 * getInitialRequest returns through onRequestSucess, which stores the list in devices and calls
 * refreshView to fill the grid. Each add or cancel request that succeeds there launches the same
 * list request again, so the grid is rebuilt from a fresh response. The handler carries data from
 * the add dialog into a share request, and the adapter launches per-row cancel requests through
 * the enclosing activity.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.BaseAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.ui.widget.ConfirmDialog;
import com.belnevio.tatacommunity.utils.view.BackButton;
import com.belnevio.tatacommunity.utils.view.ExtendGridView;
import com.belnevio.tatacommunity.utils.view.ShareDevicePrivateDialog;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

import unnamed.ImageLoader3;
import unnamed.RequestFactory;
import unnamed.AppUtils;
import unnamed.ShareDeviceInfo;

public class ShareDevicePrivateActivity extends RequestActivity implements View.OnClickListener{

	private Context context = this;
	private String deviceId;
	/**
	 * Read with a default of 0; only the value 1 sends returnToPrevious to VideoSettingActivity,
	 * and any other value goes to IntelligentDeviceActivity.
	 */
	private int jumpType;
	//视图
	private BackButton   backButton;
	private TextView     titleText;
	private ImageView    icon;
	private ExtendGridView gridView;
	private Button cancelButton;
	private ScrollView scrollView;
	private RelativeLayout noneLayout;
	//适配器
	private SharePrivateAdapter adapter;
	//数据
	private List<ShareDeviceInfo> devices;
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_share_device_private;
	}
	
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		deviceId = getIntent().getStringExtra("deviceId");
		jumpType = getIntent().getIntExtra("jumpType", 0);
		cancelButton = (Button) findViewById(R.id.cancel_share_device_private_btn);
		icon = (ImageView) findViewById(R.id.share_device_private_icon);
		gridView = (ExtendGridView) findViewById(R.id.share_device_private_gv);
		scrollView = (ScrollView) findViewById(R.id.share_device_private_sv);
		noneLayout = (RelativeLayout) findViewById(R.id.share_device_private_none_rl);
		backButton = (BackButton) findViewById(R.id.btn_title_left);
		cancelButton.setOnClickListener(this);
		// The empty-state layout, cancel button and scroll view all start hidden, so nothing about
		// the list shows until the first list response reaches refreshView.
		noneLayout.setVisibility(View.GONE);
		cancelButton.setVisibility(View.GONE);
		scrollView.setVisibility(View.GONE);
		icon.setOnClickListener(this);
		backButton.setOnClickListener(this);
		// The field starts as an empty list shared with the adapter; a list response later
		// replaces the field, and refreshView then passes the new list to the adapter through
		// setItems.
		devices = new ArrayList<ShareDeviceInfo>();
		adapter = new SharePrivateAdapter(this, devices);
		gridView.setAdapter(adapter);
		initTitle();
	}
	
	public void initTitle(){
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("共享设备");
	}
	
	/**
	 * A message with what 1 carries a Bundle with telephone and remark keys, which become a share
	 * request for this device with the current user's id; other what values are ignored. The
	 * handler is given to every ShareDevicePrivateDialog opened from the icon or from the grid's
	 * add tile.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch(msg.what){
			case 1:
				Bundle bundle = (Bundle) msg.obj;
				String phone = bundle.getString("telephone");
				String remark = bundle.getString("remark");
				//添加共享账户
				launchRequest(RequestFactory.createShareDeviceRequest(context, deviceId, "1", phone, remark, AppUtils.getUserId(context), ""));
				break;
			}
		}
	};
	
	/**
	 * A null or empty list shows only the empty-state layout and leaves the adapter's items as
	 * they were, since the grid is hidden; otherwise the grid, scroll view and cancel button show
	 * and the adapter gets the new list and redraws.
	 */
	public void refreshView(){
		if(devices == null || devices.size() == 0){
			noneLayout.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.GONE);
			cancelButton.setVisibility(View.GONE);
			scrollView.setVisibility(View.GONE);
		}else{
			noneLayout.setVisibility(View.GONE);
			gridView.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.VISIBLE);
			scrollView.setVisibility(View.VISIBLE);
			adapter.setItems(devices);
			adapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public Request getInitialRequest() {
		//获取共享账户
		return RequestFactory.createShareDeviceInfoRequest(this,deviceId);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch(v.getId()){
		case R.id.btn_title_left:
			returnToPrevious();
			break;
		case R.id.share_device_private_icon:
			new ShareDevicePrivateDialog(context, handler).show();
			break;
		case R.id.cancel_share_device_private_btn:
			// The button stays disabled while the confirm dialog is open and the cancel request
			// runs; the dialog's cancel choice, or a response of the type handled last in
			// onRequestSucess, enables it again.
			cancelButton.setEnabled(false);
			//提示框
			final ConfirmDialog dialog = new ConfirmDialog(this, "确认取消该设备的共享吗?");
			dialog.setSureButton("继续");
			dialog.setCancelButton("取消");
			dialog.setOnCancelListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
					cancelButton.setEnabled(true);
				}
			});
			dialog.setOnSureListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					//删除共享
					dialog.dismiss();
					launchRequest(RequestFactory.createCancelShareRequest(context, deviceId, ""));
				}
			});
			dialog.show();
			break;
		}
	}
	
	@Override
	public void onBackPressed() {
		// After the default back handling, returnToPrevious still opens the parent screen chosen
		// by jumpType.
		super.onBackPressed();
		returnToPrevious();
	}
	
	private void returnToPrevious() {
		Intent intent = null;
		if(jumpType == 1){
			intent = new Intent(context, VideoSettingActivity.class);
		}else{
			intent = new Intent(context, IntelligentDeviceActivity.class);
		}
		// CLEAR_TOP with SINGLE_TOP brings an existing instance of the target activity to the
		// front and closes the screens above it, instead of stacking a new copy.
		intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		Activity activity = (Activity) context;
		if (activity != null)
			activity.finish();
	}
	
	public class SharePrivateAdapter extends BaseAdapter<ShareDeviceInfo>{

		private LayoutInflater inflater;
		public Context context;

		SharePrivateAdapter(Context context, List<ShareDeviceInfo> items) {
			super(context, items);
			this.context = context;
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// One extra cell for the add tile is counted only when there are 1 to 4 accounts: 3
			// accounts give 4 cells and 0 give 0 cells. With 5 or more, the count equals the
			// number of accounts, so the add tile disappears.
			return getItems().size()<5 ? (getItems().size()>0 ? (getItems().size()+1): getItems().size()) : getItems().size();
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public boolean hasStableIds() {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row, so both branches below set the visibility of the name,
			// phone and delete views themselves.
			ViewHolder holder = new ViewHolder();
			convertView=View.inflate(context, R.layout.share_device_private_item,null); 
			holder.itemLayout = (RelativeLayout) convertView.findViewById(R.id.share_device_private_rl);
			holder.icon = (ImageView) convertView.findViewById(R.id.device_info_icon);
			holder.nameText = (TextView) convertView.findViewById(R.id.device_info_name);
			holder.telText = (TextView) convertView.findViewById(R.id.device_info_tel);
			holder.deleteButton = (ImageView) convertView.findViewById(R.id.share_device_private_delete);
			// Positions at or past the list size are the add tile counted by getCount; its name,
			// phone and delete views are hidden, and its icon opens the add dialog.
			if(position>=getItems().size()){//添加数据
				holder.nameText.setVisibility(View.INVISIBLE);
				holder.telText.setVisibility(View.INVISIBLE);
				holder.deleteButton.setVisibility(View.INVISIBLE);
				ImageLoader3.with(context).load(Integer.valueOf(R.drawable.smgx_btn_add)).placeholder(R.drawable.loadimg).into(holder.icon);
				holder.icon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						new ShareDevicePrivateDialog(context, handler).show();
					}
				});
			}else{//设置数据
				final ShareDeviceInfo device = getItems().get(position);
				holder.nameText.setText(device.name);
				holder.telText.setText(device.telNo);
				holder.nameText.setVisibility(View.VISIBLE);
				holder.telText.setVisibility(View.VISIBLE);
				holder.deleteButton.setVisibility(View.VISIBLE);
				ImageLoader3.with(context).load(device.pic).placeholder(R.drawable.loadimg).into(holder.icon);
				holder.deleteButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						//提示框
						final ConfirmDialog dialog = new ConfirmDialog(context, "确认删除"+device.telNo+"吗");
						dialog.setSureButton("继续");
						dialog.setCancelButton("取消");
						dialog.setOnCancelListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								dialog.dismiss();
							}
						});
						dialog.setOnSureListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								//删除共享
								dialog.dismiss();
								// Passes this row's telNo so that only that account is removed;
								// the list is reloaded when the response arrives.
								launchRequest(RequestFactory.createCancelShareRequest(context, deviceId, device.telNo));
							}
						});
						dialog.show();
					}
				});
			}
			return convertView;
		}

		class ViewHolder {
			public RelativeLayout itemLayout;
			public ImageView icon;
			public TextView nameText;
			public TextView telText;
			private ImageView deleteButton;
		}
	}
	
	/**
	 * 返回请求结果**/
	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		if(request.getRequestType() == 65408){
			// Replaces devices with the returned list, which may be null; refreshView treats null
			// like an empty list.
			devices = resultData.getParcelableArrayList("response_share_device_info_data");
			refreshView();
		}else if(request.getRequestType() == 65409){
			ShareDeviceInfo object = resultData.getParcelable("response_share_device_data");
			// A non-null returned object reloads the account list so the new account appears; a
			// null one leaves the grid as it was.
			if(object != null){
				launchRequest(RequestFactory.createShareDeviceInfoRequest(this, deviceId));
			}
		}else if(request.getRequestType() == 65410){
			String successMessage = resultData.getString("response_success_message");
			@SuppressWarnings("unused")
			String errorMessage = resultData.getString("response_error_message");
			// Only a success message equal to "0" reloads the list; any other value, including
			// null, shows a failure toast. Both paths enable the cancel button again after onClick
			// disabled it.
			if("0".equals(successMessage)){
				cancelButton.setEnabled(true);
				launchRequest(RequestFactory.createShareDeviceInfoRequest(this, deviceId));
			}else{
				Toast.makeText(context, "取消分享失败", Toast.LENGTH_SHORT).show();
				cancelButton.setEnabled(true);
			}
		}
	}
	
}
