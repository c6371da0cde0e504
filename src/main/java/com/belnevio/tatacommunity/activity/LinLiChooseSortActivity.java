/*
 * Lists second-hand goods categories fetched from the server for the secondLevel extra and ticks
 * the one whose name equals the "name" extra. initAllMembers calls loadSortData, which launches
 * the request. onRequestSucess parses the response of type 1024 with Gson into SortItem rows shown
 * by SortAdapter. Tapping a row marks it as the only selection, returns its name and typeId to the
 * caller with RESULT_OK and finishes.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.BaseAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.ProductFilterResponse;
import unnamed.RequestFactory;
import unnamed.StringUtils2;

public class LinLiChooseSortActivity extends RequestActivity {
	
	private ListView listView;
	/**
	 * Backs sortAdapter directly, so flag changes here show after notifyDataSetChanged.
	 */
	List<SortItem> sortItems = new ArrayList<SortItem>();
	private SortAdapter sortAdapter;
	private SortItem sortItem;
	private TextView titleText;
	private String selectedName;
	/**
	 * Starts empty so the isEmpty check below skips the list when the result code is not "0000".
	 */
	List<ProductFilterResponse.FilterOption> filterOptions = new ArrayList<ProductFilterResponse.FilterOption>();
	private String userId;
	private String secondLevel;
	private String imei;

	@Override
	public int getContentViewId() {
		return R.layout.activity_linli_choose_sort;
	}
	
	@Override
    protected void onResume() {
    	super.onResume();
    	MobclickAgent.onPageStart("邻里圈选择二手商品类别"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
    	super.onPause();
    	MobclickAgent.onPageEnd("邻里圈选择二手商品类别");
        MobclickAgent.onPause(this);
    }


	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		listView = (ListView) findViewById(R.id.list_sort);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(R.string.secondary_filter_classify);
		selectedName = getIntent().getStringExtra("name");
		loadSortData();
	}
	
	/**
	 * 请求网络数据
	 */
	private void loadSortData() {
		// statusEnum is inherited; it marks that a load is in progress.
		statusEnum = LoadStatus.LOADING_DATA;
		userId = AppUtils.getUserIdOrEmpty(this);
		imei= AppUtils.getDeviceImei(this);
		// Read from the intent each time and passed to the request; it is null if the caller set
		// no such extra.
		secondLevel = getIntent().getStringExtra("secondLevel");
        Request request = RequestFactory.createSecondLevelRequest(userId, imei, secondLevel, this);
        launchRequest(request);
	}
	

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		// Request type 1024 is the category request; other types only reach the super call.
		if(request.getRequestType() == 1024 ) {
			String jsonStr = resultData.getString("data");
			Gson gson = new Gson();
			ProductFilterResponse filterResponse = gson.fromJson(jsonStr,ProductFilterResponse.class);
			// Only result code "0000" replaces filterOptions, and any other code leaves the
			// earlier list, which is empty on first load.
			if("0000".equals(filterResponse.getResultCode())) {
				filterOptions = filterResponse.getClassifyList();
			} 
			if(!filterOptions.isEmpty()) {
				for(int i=0;i<filterOptions.size();i++) {
					sortItem = new SortItem();
					sortItem.name =filterOptions.get(i).getTypeName();
					sortItem.typeId=filterOptions.get(i).getTypeId();
						// An exact, case-sensitive name match. Every item with that name is
						// marked, so duplicate names would all be ticked.
						if(StringUtils2.isNotEmpty(selectedName)&&selectedName.equals(sortItem.name)) {
							sortItem.selected = true;
						}

					// On an empty list, inserting at index i is the same as appending, so the
					// server order is kept.
					sortItems.add(i,sortItem);
				}
				sortAdapter = new SortAdapter(this, sortItems);
				listView.setAdapter(sortAdapter);
				// 增加监听
				listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
					public void onItemClick(AdapterView<?> parent,View view, int position, long id){
						// Single selection: all flags are cleared and then the tapped row is set,
						// so the tick moves before the activity finishes.
						for(SortItem item:sortItems){
							item.selected = false;
						}
						sortItems.get(position).selected = true;
						sortAdapter.notifyDataSetChanged();
						// 返回所选分类

						Intent intent = new Intent();
						// The caller reads the result from the "name" and "classify" extras.
						intent.putExtra("name", sortItems.get(position).name);
						intent.putExtra("classify", sortItems.get(position).typeId);
						setResult(Activity.RESULT_OK, intent);
						finish();
					}

				});

			}
		}
		
		// The super call runs after the local parsing, for every request type.
		super.onRequestSucess(request, resultData);
	}
	
	/**
	 * ListView适配器
	 */
	class SortAdapter extends BaseAdapter<SortItem>{

		public SortAdapter(Context context, List<SortItem> items) {
			super(context, items);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			view = inflateView(R.layout.list_item_linli_sort);
						
			TextView name = (TextView) view.findViewById(R.id.tv_name);
			ImageView select = (ImageView) view.findViewById(R.id.img_select) ;
			
			SortItem item = getItems().get(position);
			name.setText(item.name);
			// The tick image is shown only for the selected row and is GONE otherwise, so it takes
			// no space.
			if(item.selected){
				select.setVisibility(View.VISIBLE);
			}else{
				select.setVisibility(View.GONE);
			}
			return view;
		}
		
	}
	
	
	/**
	 * 二手分类
	 */
	class SortItem {
		public String name;
		public String typeId;
		public boolean selected;
	}

}
