/*
 * Shows the details of one repair order. The order id comes from the "repairid" intent extra and
 * is used by getInitialRequest to build the detail request. initAllMembers first builds nine empty
 * label/value rows in the order table. When the request succeeds, onRequestSucess checks the
 * result code, fills those rows from the parcelled RepairDetail and shows up to four order
 * pictures. The rows must exist before fillOrderDetails runs, because it writes into the value
 * views created in buildInfoRows.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.ui.model.ViewItem;
import com.belnevio.tatacommunity.ui.widget.UITableView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.ImageDisplayHelper;
import unnamed.RepairDetail;
import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.RequestFactory;

public class AcceptOrdersActivity extends RequestActivity {
	private UITableView feedbackTable; 
	/**
	 * Receives the nine rows added in buildInfoRows.
	 */
	private UITableView orderInfoTable; 
	
	private LinearLayout picLayout;
	private RepairDetail orderDetail;
	/**
	 * Each picture view is made visible only when the matching url field of the order is
	 * non-empty.
	 */
	ImageView orderPicture1;
	ImageView orderPicture2;
	ImageView orderPicture3;
	ImageView orderPicture4;
    
	/**
	 * Scratch references reused by buildInfoRows for each row; afterwards they point at the last
	 * row built.
	 */
	RelativeLayout itemRow = null;
	TextView itemLabel = null;
	private Context context = this;
	TextView repairPersonText = null;
	TextView repairDateText = null;
	TextView repairTypeText = null;
	TextView repairTelText = null;
	TextView repairReasonText = null;
	TextView repairAddressText = null;
	TextView remarksText = null;
	TextView repairIdText = null;
	TextView orderNumberText = null;
	TextView repairStateText = null;
	ViewItem currentItem = null;
	/**
	 * Stays 0 when the intent has no "repairid" extra, and the detail request is then built with
	 * 0.
	 */
	int repairId = 0;
	
	@Override
	public int getContentViewId() {
		// StrictMode exists from API 9, so above that this turns off the thread checks. Blocking
		// work such as the network read in downloadBitmap then raises no StrictMode violation on
		// the main thread.
		if (android.os.Build.VERSION.SDK_INT > 9) {    
		   StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();    
		   StrictMode.setThreadPolicy(policy);    
		}   
		return R.layout.accept_order_layout;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("接收订单");
		MobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("接收订单");
		MobclickAgent.onPause(this);
	}
	

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		Intent intent = this.getIntent();
		// getInitialRequest reads this field, so it has to be set before the request is built.
		repairId = intent.getIntExtra("repairid", 0);
		TextView titleText = (TextView) this.findViewById(R.id.title_text);
		titleText.setText("工单详情");
		
		orderInfoTable = (UITableView) this.findViewById(R.id.orderInfomation); 
		picLayout = (LinearLayout)this.findViewById(R.id.orderPicLayout);
		feedbackTable = (UITableView) this.findViewById(R.id.feadbackMeg); 
		
		buildInfoRows();
		
		orderPicture1 = (ImageView) this.findViewById(R.id.imgBtn1);
		orderPicture2 = (ImageView) this.findViewById(R.id.imgBtn2);
		orderPicture3 = (ImageView) this.findViewById(R.id.imgBtn3);
		orderPicture4 = (ImageView) this.findViewById(R.id.imgBtn4);
	}
	
	/**
	 * Opens the URL with a 6000 ms connect timeout and decodes the stream. It returns null when
	 * any exception is thrown or when BitmapFactory cannot decode the data.
	 */
	public static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            HttpURLConnection conn = (HttpURLConnection)new URL(url).openConnection();
            conn.setConnectTimeout(6000);
            conn.setDoInput(true);
            conn.setUseCaches(false);
            InputStream is = conn.getInputStream();     
            bitmap=BitmapFactory.decodeStream(is);      
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
		return bitmap;
    }
	
	/**
	 * Repeats one pattern for each of the nine rows. It inflates repair_list_item2 with no parent,
	 * sets the label, keeps the value TextView in a field for fillOrderDetails, and adds the row
	 * as a ViewItem. commit runs once after all rows are added.
	 */
	private void buildInfoRows(){
		LayoutInflater inflate = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		
		itemRow = (RelativeLayout)inflate.inflate(
			R.layout.repair_list_item2, null);
		itemLabel = (TextView) itemRow.findViewById(R.id.mProServiceItem);
		itemLabel.setText("报修人    :");
		repairPersonText = (TextView) itemRow.findViewById(R.id.mProServiceItem1);
		repairPersonText.setText("");
		currentItem = new ViewItem(itemRow);
		orderInfoTable.addViewItem(currentItem);

		itemRow = (RelativeLayout)inflate.inflate(
				R.layout.repair_list_item2, null);
			itemLabel = (TextView) itemRow.findViewById(R.id.mProServiceItem);
			itemLabel.setText("报修时间:");
			repairDateText = (TextView) itemRow.findViewById(R.id.mProServiceItem1);
			repairDateText.setText("");
			currentItem = new ViewItem(itemRow);
			orderInfoTable.addViewItem(currentItem);
			
		itemRow = (RelativeLayout)inflate.inflate(
				R.layout.repair_list_item2, null);
			itemLabel = (TextView) itemRow.findViewById(R.id.mProServiceItem);
			itemLabel.setText("报修类型:");
			repairTypeText = (TextView) itemRow.findViewById(R.id.mProServiceItem1);
			repairTypeText.setText("");
			currentItem = new ViewItem(itemRow);
			orderInfoTable.addViewItem(currentItem);
			
		itemRow = (RelativeLayout)inflate.inflate(
				R.layout.repair_list_item2, null);
			itemLabel = (TextView) itemRow.findViewById(R.id.mProServiceItem);
			itemLabel.setText("联系电话:");
			repairTelText = (TextView) itemRow.findViewById(R.id.mProServiceItem1);
			repairTelText.setText("");
			currentItem = new ViewItem(itemRow);
			orderInfoTable.addViewItem(currentItem);
			
		itemRow = (RelativeLayout)inflate.inflate(
				R.layout.repair_list_item2, null);
			itemLabel = (TextView) itemRow.findViewById(R.id.mProServiceItem);
			itemLabel.setText("报修原因:");
			repairReasonText = (TextView) itemRow.findViewById(R.id.mProServiceItem1);
			repairReasonText.setText("");
			currentItem = new ViewItem(itemRow);
			orderInfoTable.addViewItem(currentItem);
			
		itemRow = (RelativeLayout)inflate.inflate(
				R.layout.repair_list_item2, null);
			itemLabel = (TextView) itemRow.findViewById(R.id.mProServiceItem);
			itemLabel.setText("详细地址:");
			repairAddressText = (TextView) itemRow.findViewById(R.id.mProServiceItem1);
			repairAddressText.setText("");
			currentItem = new ViewItem(itemRow);
			orderInfoTable.addViewItem(currentItem);
			
		itemRow = (RelativeLayout)inflate.inflate(
				R.layout.repair_list_item2, null);
			itemLabel = (TextView) itemRow.findViewById(R.id.mProServiceItem);
			itemLabel.setText("备        注:");
			remarksText = (TextView) itemRow.findViewById(R.id.mProServiceItem1);
			remarksText.setText("");
			currentItem = new ViewItem(itemRow);
			orderInfoTable.addViewItem(currentItem);
			
		itemRow = (RelativeLayout)inflate.inflate(
				R.layout.repair_list_item2, null);
			itemLabel = (TextView) itemRow.findViewById(R.id.mProServiceItem);
			itemLabel.setText("报修单号:");
			repairIdText = (TextView) itemRow.findViewById(R.id.mProServiceItem1);
			repairIdText.setText("");
			currentItem = new ViewItem(itemRow);
			orderInfoTable.addViewItem(currentItem);
			
		itemRow = (RelativeLayout)inflate.inflate(
				R.layout.repair_list_item2, null);
			itemLabel = (TextView) itemRow.findViewById(R.id.mProServiceItem);
			itemLabel.setText("工单状态:");
			repairStateText = (TextView) itemRow.findViewById(R.id.mProServiceItem1);
			repairStateText.setText("");
			currentItem = new ViewItem(itemRow);
			orderInfoTable.addViewItem(currentItem);
			
		orderInfoTable.commit();
	}
	
	private void fillOrderDetails() {
		repairPersonText.setText(orderDetail.repairperson);
		repairDateText.setText(orderDetail.repairdate);
		// Repair type and state are stored as codes and turned into display text by AppUtils;
		// every other field is shown as received.
		repairTypeText.setText(AppUtils.getRepairTypeName(orderDetail.repairtype));
		repairTelText.setText(orderDetail.repairtel);
		repairReasonText.setText(orderDetail.repairreason);
		repairAddressText.setText(orderDetail.repairaddress);
		remarksText.setText(orderDetail.remarks);
		// The numeric id is converted to a String, so that setText gets text rather than an int,
		// which would be taken as a resource id.
		String repairId = String.valueOf(orderDetail.repairid);
		repairIdText.setText(repairId);
		String text = AppUtils.getRepairStateText(orderDetail.repairstate, "");
		repairStateText.setText(text);
	}
	@Override
	public Request getInitialRequest() {
		// Built from repairId, which initAllMembers reads from the intent.
		return RequestFactory.createRepairDetailRequest(this.repairId);
	}


	@Override
	public void onLoadingIndicatorShow(LoadStatus status) {
		// Ignores the status passed in and always shows the data-loading indicator.
		super.onLoadingIndicatorShow(LoadStatus.LOADING_DATA);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// Responses without this key are left to the base class and change nothing here. A result
		// of 0 means success, and any other value shows the server's error message.
		if (resultData.containsKey("bundle_extra_order_detail")) {
			int result = resultData.getInt("bundle_extra_order_detail");
			if (result == 0) {
				orderDetail = resultData.getParcelable("response_orderdetail_data");
				// A missing parcelable leaves all rows empty and all pictures unchanged.
				if (orderDetail != null) {
					fillOrderDetails();
					if (!TextUtils.isEmpty(orderDetail.url1)) {
						// The url field is appended unchanged as the path parameter of the image
						// endpoint. Each of the four pictures is checked and shown on its own, so
						// an order with only url1 and url3 shows pictures 1 and 3.
						ImageDisplayHelper.getInstance().displayImage(orderPicture1, "http://203.0.113.10:8989/pmcs/masterController/loadimg.json?path=" + orderDetail.url1, orderPicture1, false);
						orderPicture1.setVisibility(View.VISIBLE);
					}
					
					if (!TextUtils.isEmpty(orderDetail.url2)) {
						ImageDisplayHelper.getInstance().displayImage(orderPicture2, "http://203.0.113.10:8989/pmcs/masterController/loadimg.json?path=" + orderDetail.url2, orderPicture2, false);
						orderPicture2.setVisibility(View.VISIBLE);
					}
					
					if (!TextUtils.isEmpty(orderDetail.url3)) {
						ImageDisplayHelper.getInstance().displayImage(orderPicture3, "http://203.0.113.10:8989/pmcs/masterController/loadimg.json?path=" + orderDetail.url3, orderPicture3, false);
						orderPicture3.setVisibility(View.VISIBLE);
					}
					
					if (!TextUtils.isEmpty(orderDetail.url4)) {
						ImageDisplayHelper.getInstance().displayImage(orderPicture4, "http://203.0.113.10:8989/pmcs/masterController/loadimg.json?path=" + orderDetail.url4, orderPicture4, false);
						orderPicture4.setVisibility(View.VISIBLE);
					}
				}
			} else {
				String error = resultData.getString("response_error_message");
				Toast.makeText(context, error, Toast.LENGTH_LONG).show();
			}
		}
	}
}
