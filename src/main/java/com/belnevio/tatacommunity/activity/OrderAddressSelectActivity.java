/*
 * Lists the user's receiver addresses in a pull-to-refresh list and returns the tapped one to the
 * calling screen. Each onResume and each pull refresh launches the same address-list request.
 * onRequestSucess replaces addressList in full, and the inner adapter reads that shared list
 * directly. Tapping a row finishes with RESULT_OK and the ReceiverAddress stored as "AddressData"
 * inside a Bundle under the extra "Data". Tapping a row's edit icon posts its position through
 * handler, which opens NewOrderAddressActivity with that address. The title's right button opens
 * the same screen empty, unless exactly five addresses are listed.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.LoadStatus;
import unnamed.ActivityStack;
import unnamed.AppUtils;
import unnamed.ReceiverAddress;
import unnamed.ReceiverAddressParcel;
import unnamed.RequestFactory;

public class OrderAddressSelectActivity extends RequestActivity implements XListView.IXListViewListener{
	private TextView titleText;    
	private MyAdapter adapter;
	private XListView listView;
	/**
	 * Shared by the adapter, the handler and the add-button check. Each successful list response
	 * clears and refills it as a whole, so it always holds the latest response.
	 */
	private List<ReceiverAddressParcel> addressList=new ArrayList<ReceiverAddressParcel>();
	private Context context = this;
	private int page=1;
	private String type;
	private String userId;
	 private int selectedIndex;
	
	@Override
	protected void onResume() {
		// Requesting here means the list reloads each time this screen comes back to the front,
		// for example after returning from the add or edit screen.
		launchRequest(RequestFactory.createAddressListRequest(AppUtils.getUserId(this)));
		super.onResume();
		MobclickAgent.onPageStart("新增和编辑收货地址");
		MobclickAgent.onResume(this);
		AIClickAgent.onPageStart("O2O-收货地址列表页");
    	AIClickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("新增和编辑收货地址");
		MobclickAgent.onPause(this);
		AIClickAgent.onPageEnd("O2O-收货地址列表页");
		AIClickAgent.onPause(this);
	}
	
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		ActivityStack.addActivity(this);
		titleText=(TextView)findViewById(R.id.title_text);
		titleText.setText("收货地址选择");
		Button rightButton = (Button) findViewById(R.id.btn_title_right);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setBackgroundResource(R.drawable.select_add_addr);
		rightButton.setOnClickListener(this);
		
		Intent intent = getIntent();
		type = intent.getStringExtra("type");
		initListView();
		userId = AppUtils.getUserId(context);
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public int getContentViewId() {
		return R.layout.order_address_select;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes without calling setResult, so the caller gets the default cancelled result
		// with no address.
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void initListView(){
		listView = (XListView) findViewById(R.id.list_view);
		listView.setPullRefreshEnable(true);
		// The whole list arrives in one response, so only pull-to-refresh is offered and there is
		// no paging footer.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setRefreshTime(getCurrentTime());
		// handler is a field initialised when the activity is constructed, so it already exists
		// when the adapter receives it here.
		adapter=new MyAdapter(this,handler);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
				selectedIndex = position;
				 Intent intent = new Intent();
         	    Bundle bundle = new Bundle();
				// getItemAtPosition goes through the adapter's getItem, which unwraps the parcel
				// and returns the ReceiverAddress it holds.
				bundle.putParcelable("AddressData", (ReceiverAddress)parent.getItemAtPosition(position));
         	    intent.putExtra("Data", bundle);
         	    OrderAddressSelectActivity.this.setResult(Activity.RESULT_OK, intent);
				finish();
				
				
			}			
		});
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
			
		case R.id.btn_title_right   :
			  
			     // With exactly five addresses listed, a toast is shown instead of opening the add
			     // screen.
			     if(addressList.size()==5){
			    	 Toast.makeText(OrderAddressSelectActivity.this, "最多只能添加5条收货地址", Toast.LENGTH_SHORT).show();
			     }else{
			     Intent intent = new Intent();
		   	     intent.setClass(OrderAddressSelectActivity.this, NewOrderAddressActivity.class);
		   	     startActivity(intent);
			     }
	  
			     break;
		}
	}
	

	/**
	 * Holds no list of its own. It reads the outer addressList on every call, so
	 * notifyDataSetChanged after that list changes is what redraws the rows.
	 */
	public class MyAdapter extends BaseAdapter{

		private  LayoutInflater inflater;
		private Handler handler;
	    
	    public MyAdapter(Context context,Handler handle){
	    	handler = handle;
	    	inflater = LayoutInflater.from(context);
	    }
		public int getCount() {
			
			return addressList.size();
		}
		
		@Override
		public Object getItem(int position) {
			
			return getAddress(position);
		}
		
		public ReceiverAddress getAddress(int position){
			return addressList.get(position).subData;
		}


		@Override
		public long getItemId(int arg0) {
			
			// Every row reports id 0. The click listeners work from position, so the ids are never
			// used.
			return 0;
		}

		
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {

			ViewHolder holder=null;
			
			// A new row inflates once and keeps its child views in a ViewHolder tag, so a recycled
			// row skips the findViewById lookups.
			if(convertView==null){
				holder=new ViewHolder();
				convertView=inflater.inflate(R.layout.my_center_address, null);
				holder.nameView = (TextView)convertView.findViewById(R.id.textView_name);
				holder.cityView = (TextView)convertView.findViewById(R.id.textView_city);
				holder.streetView = (TextView)convertView.findViewById(R.id.textView_street);
				holder.phoneView = (TextView)convertView.findViewById(R.id.textView_phone);
				holder.editView = (ImageView)convertView.findViewById(R.id.img_edit);
				holder.usedView = (TextView)convertView.findViewById(R.id.textView_isUsed);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder)convertView.getTag();
			}
			
			if(addressList.size()>0){
			holder.nameView.setText(addressList.get(position).subData.receiverName);
			holder.cityView.setText(addressList.get(position).subData.provinceName+"  "+addressList.get(position).subData.cityName+"  "+addressList.get(position).subData.regionName);
			holder.streetView.setText(addressList.get(position).subData.receiverStreet);
			holder.phoneView.setText(addressList.get(position).subData.receiverPhone);
			
			// Only isUsed equal to "1" shows the label. INVISIBLE rather than GONE keeps every row
			// the same height.
			if("1".equals(addressList.get(position).subData.isUsed)){
				holder. usedView.setVisibility(View.VISIBLE);
			}else{
				 holder. usedView.setVisibility(View.INVISIBLE);
			}
			}
			
			// The listener is set again on each bind, so a recycled row sends its current position
			// and not the one it was first built for.
			holder.editView.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					Message mseg = handler.obtainMessage();
					// The row position travels in Message.what, and handler uses it as an index
					// into addressList.
					mseg.what = position;
					handler.sendMessage(mseg);
				}
			});
			return convertView;
		}
	}
	@Override
	public void onLoadingIndicatorShow(LoadStatus displayedAction) {
		// Ignores the status passed in and always shows the GET_FORM_DATA indicator.
		super.onLoadingIndicatorShow(LoadStatus.GET_FORM_DATA);
	}
	
	@Override
	public void onRefresh() {
		// The flag tells onRequestSucess to stop the list's refresh and load-more animations when
		// the response arrives.
		refreshing = true;
		launchRequest(RequestFactory.createAddressListRequest(AppUtils.getUserId(this)));
	}

	@Override
	public void onLoadMore() {
		refreshing = true;
		launchRequest(RequestFactory.createAddressListRequest(AppUtils.getUserId(this)));
	}
	boolean refreshing = false;
	private String getCurrentTime(){
		// For example, 9:05 on 7 March formats as "03-07 09:05".
		SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        return dateFormat.format(new Date());
	}
	public final class ViewHolder{		
		public TextView nameView;
		public TextView cityView;
		public TextView streetView;
		public TextView phoneView;
		public ImageView editView;
		public TextView usedView;
	}
	
	@Override
	public void onRequestSucess(Request request, Bundle data) {
		super.onRequestSucess(request, data);
		// A state of 0 means success. The list is cleared before the state is checked, so an error
		// response leaves an empty list on screen with the error toast.
		if (data.containsKey("bundle_extra_address_list")) {
			int state = data.getInt("bundle_extra_address_list");

			addressList.clear();
			if (state == 0) {
				List<ReceiverAddressParcel> listpage = new ArrayList<ReceiverAddressParcel>();
				listpage = data.getParcelableArrayList("response_address_list");
				if (refreshing) {
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setRefreshTime(getCurrentTime());
				}
				if (listpage.size() > 0) {
					addressList.addAll(listpage);
				}
				adapter.notifyDataSetChanged();
			} else {
				if (refreshing) {
					listView.stopRefresh();
					listView.stopLoadMore();
					listView.setRefreshTime(getCurrentTime());
				}
				adapter.notifyDataSetChanged();
				String errMsg = data.getString("response_error_message");
				Toast.makeText(context, errMsg, Toast.LENGTH_LONG).show();
			}
		}
	}
	
	/**
	 * Overriding dispatchMessage makes every message sent to this handler open the edit screen for
	 * addressList at index msg.what, with type 2 passed as an extra alongside the address.
	 */
	private Handler handler=new Handler(){
	    @Override
	    public void dispatchMessage(Message msg) {
	    	int what=msg.what;
	    	 Intent intent = new Intent();
     	    Bundle bundle = new Bundle();
	   	     bundle.putParcelable("AddressData",addressList.get(msg.what).subData);
	   	     intent.putExtra("Data", bundle);
	   	     intent.putExtra("type", 2);
	   	     intent.setClass(OrderAddressSelectActivity.this, NewOrderAddressActivity.class);
	   	     startActivity(intent);
	   	  
	    }
	    
	}; 
}
