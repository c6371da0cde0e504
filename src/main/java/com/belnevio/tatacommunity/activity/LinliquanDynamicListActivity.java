/*
 * Shows the signed-in user's neighbourhood-circle items in a pull-to-refresh list, pages through
 * them, and opens a circle's detail screen when a row or circle is tapped. initAllMembers wires up
 * the views and requests page 1. Refresh asks for page 1 again, and load-more asks for currentPage
 * + 1. onRequestSucess tells replies apart by request type. A list reply either builds the adapter
 * over dataList or, by comparing its page with currentPage, appends or replaces rows. A detail
 * reply flags the circle, clears its unread value in dataList and starts the detail activity for a
 * result.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.LinliquanListAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatListResult;
import unnamed.ChatListResult.ChatItem;
import unnamed.TypeInfo;
import unnamed.LoadStatus;
import unnamed.LogUtil2;
import unnamed.MyCenterFragment;
import unnamed.RequestFactory;
import unnamed.AppUtils;

/**
 * 邻里圈动态页面
 */
public class LinliquanDynamicListActivity extends RequestActivity implements View.OnClickListener,XListView.IXListViewListener{

	private XListView listView;
	/**
	 * Holds the items of the latest list reply whose result code was "0000"; a reply with another
	 * code leaves it unchanged.
	 */
	private List<ChatItem> detailList;
	/**
	 * Filled from the first list reply and passed to the adapter when it is created; both click
	 * handlers index into it to find the tapped item.
	 */
	private List<ChatItem> dataList = new ArrayList<ChatItem>();
	
	private ImageButton titleLeftButton;
	private String userId;
	private LinliquanListAdapter adapter;
	public Context context = LinliquanDynamicListActivity.this;
	private LinearLayout defaultLayout;
	/**
	 * Captured from the tapped item before the detail request goes out, so typeId and
	 * backgroundColor still describe that item when the detail reply arrives and is forwarded.
	 */
	private TypeInfo typeInfo;
	private String typeId;//邻里圈分类ID
	private String backgroundColor;//邻里圈背景色值
	
	@Override
	public int getContentViewId() {
		return R.layout.activity_linliquan_dynamic_list_view;
	}

	@Override
	protected void onResume() {
		super.onResume();
		
		// The adapter stays null until the first list reply with items, so resume only redraws
		// rows once they exist.
		if(adapter != null){
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		initViews();
		loadFirstPage();
	}

	private TextView titleText;
	private void initViews() {
		titleText = (TextView)findViewById(R.id.title_text);
		titleText.setText("动态");
		titleLeftButton = (ImageButton)findViewById(R.id.btn_title_left);
		titleLeftButton.setVisibility(View.VISIBLE);
        
        // Reset each time the views are built; it turns true only after a detail reply has been
        // handled.
        hasRead = false;
		defaultLayout = (LinearLayout) findViewById(R.id.default_layout);
		listView = (XListView) findViewById(R.id.list_view);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener(){

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				/**获取选中邻里圈列表中的数据   刷新整个View*/
				statusEnum = LoadStatus.LOADING_DATA;
				// Uses the row id, cast to int, rather than the position as the index into
				// dataList.
				typeInfo = dataList.get((int) id).getTypeInfo(); 
				// With no type info both values are set to null, so the type and colour of an
				// earlier tap are not carried into this detail screen.
				if(typeInfo != null){
					typeId = typeInfo.getTypeId();
					backgroundColor = typeInfo.getBackgroundColor();
				}else{
					typeId = null;
					backgroundColor = null;
				}
				/**根据圈id，请求邻里圈详情内容*/
				launchRequest(RequestFactory.createCircleFirstPageRequest( AppUtils.getUserId(context), AppUtils.getDeviceImei(context), dataList.get((int) id).getCircleId(), context));//邻里媒体-根据圈id，请求邻里圈详情内容
			}
		});
		
	}
	
	@Override
	public void onLoadingIndicatorShow(LoadStatus indicatorShow) {//覆写父类方法，此处重写了刷新状态
		// The incoming status is replaced, so every request on this screen shows the GET_FORM_DATA
		// indicator.
		indicatorShow = LoadStatus.GET_FORM_DATA;
		super.onLoadingIndicatorShow(indicatorShow);
	}
	
	@Override
	public void onRequestError(int requestType) {
		// Stops both pull gestures on any error so the header and footer do not stay in their
		// loading state.
		listView.stopRefresh();
		listView.stopLoadMore();
		super.onRequestError(requestType);
	}

	/**请求第一页列表*/
	private int currentPage = 1;
	private void loadFirstPage() {
		userId = AppUtils.getUserId(context);
		// 只加载第一页数据为默认值
		launchRequest( RequestFactory.createUserPageListRequest( LinliquanDynamicListActivity.this, userId, "1"));
		statusEnum = LoadStatus.LOADING_DATA;
		if (adapter != null) {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onRefresh() {
		LogUtil2.debug(TAG, "onRefresh() ========");
		// Always asks for page "1"; because that is never greater than currentPage,
		// onRequestSucess replaces the rows instead of appending.
		launchRequest( RequestFactory.createUserPageListRequest(LinliquanDynamicListActivity.this, userId, "1"));
	}

	@Override
	public void onLoadMore() {
		// Example: after page 2 is merged, currentPage is 2 and this requests "3"; currentPage
		// itself changes only when the reply arrives.
		int nextPage = currentPage + 1;
		LogUtil2.debug(TAG, "onLoadMore() "+"========nextPage = "+nextPage+" currentPage = "+currentPage );
		launchRequest( RequestFactory.createUserPageListRequest(LinliquanDynamicListActivity.this, userId, nextPage+""));
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		listView.stopRefresh();
		listView.stopLoadMore();
		statusEnum = null;
		
		// The 65414 reply carries a JSON string under "data", while the 1023 reply carries an
		// already deserialized ChatListResult.
		if (request.getRequestType() == 65414) {
			String json = resultData.getString("data");
			ChatListResult result = new Gson().fromJson(json, ChatListResult.class);
			// A non-"0000" code returns early once the adapter exists; before that it falls
			// through with whatever detailList already held.
			if("0000".equals(result.getResultCode())){
				detailList = result.getDetailList();
			}else if(adapter != null){
				return;
			}
			if(detailList!=null){
				// On the first reply the items are copied into dataList and the adapter is built.
				// Its circle-click listener repeats the row-click logic but indexes by position.
				if(adapter == null){
					dataList.addAll(detailList);
					adapter = new LinliquanListAdapter(LinliquanDynamicListActivity.this, dataList);
					adapter.setOnCircleClickListener(new LinliquanListAdapter.OnCircleClickListener() {
						
						@Override
						public void onCircleClick(int position) {
							statusEnum = LoadStatus.LOADING_DATA;
							typeInfo = dataList.get(position).getTypeInfo(); 
							if(typeInfo != null){
								typeId = typeInfo.getTypeId();
								backgroundColor = typeInfo.getBackgroundColor();
							}else{
								typeId = null;
								backgroundColor = null;
							}
							/**根据圈id，请求邻里圈详情内容*/
							launchRequest(RequestFactory.createCircleFirstPageRequest( AppUtils.getUserId(context), AppUtils.getDeviceImei(context), dataList.get(position).getCircleId(), context));//邻里媒体-根据圈id，请求邻里圈详情内容
						}
					});
					listView.setAdapter(adapter);
					listView.setVisibility(View.VISIBLE);
				}else{
					listView.setVisibility(View.VISIBLE);
					// Example: with currentPage 1, a reply for page 2 is appended. A refresh reply
					// for page 1 is not greater, so dataList is cleared and the reply's items are
					// added back through the adapter.
					if(result.getPage()>currentPage){//加载更多，追加
						adapter.appendItems(detailList);
					}else{
						dataList.clear();
						adapter.appendItems(detailList);
					}
					currentPage = result.getPage();
				}
				// getTotal() is compared with the page number. For example, total 3 with
				// currentPage 3 turns load-more off, and total 3 with currentPage 2 keeps it on.
				if(result.getTotal() > currentPage){
					listView.setPullLoadEnable(true);
				}else{
					listView.setPullLoadEnable(false);
				}
			}else{
				// A null item list hides the list and shows the default layout instead.
				defaultLayout.setVisibility(View.VISIBLE);
				listView.setVisibility(View.GONE);
			}
		}else if(request.getRequestType() == 1023){
			ChatListResult linlqDetailResp = (ChatListResult) resultData.getSerializable("data");
			
			// A missing reply or an empty item list only shows a toast; no flag request is sent
			// and no navigation happens.
			if(linlqDetailResp == null || linlqDetailResp.getDetailList() == null || linlqDetailResp.getDetailList().isEmpty()){
				Toast.makeText(context, R.string.query_no_data, Toast.LENGTH_SHORT).show();
			}else{
				LogUtil2.debug("Linliquan", "getLinliLikesRequest() linlqDetailResp.getDetailList().get(0).getCircleId()=" + linlqDetailResp.getDetailList().get(0).getCircleId());
				// The first item of the detail reply is taken as the opened circle.
				ChatItem details = linlqDetailResp.getDetailList().get(0);
				LogUtil2.debug(TAG, "deal =  " + details.getDeal());
				if(details != null){
					// Sends a separate flag request with value "4" for that circle's id.
					launchRequest(RequestFactory.createCircleFlagRequest(this, AppUtils.getUserId(this), details.getCircleId(), "4"));//邻里媒体-更新邻里圈已读
				}
				// Every row that equals the opened item has its deal value set to "0" locally, so
				// the list updates without reloading.
				for(ChatItem detailItem:dataList){
					if(detailItem.equals(details)){
						detailItem.setDeal("0");
					}
				}
				hasRead = true;
				Intent toDetailView = new Intent();
				toDetailView.setClass(context, LinliquanDetailActivity.class);
				toDetailView.putExtra("detailinfo", linlqDetailResp);
				toDetailView.putExtra("typeId", typeId);
				toDetailView.putExtra("backgroundColor", backgroundColor);
				// Uses the same code as the requestCode field, which onActivityResult checks
				// before syncing counts.
				startActivityForResult(toDetailView, 23);

			}
		}
	}
	
	// 发送未读消息状态
	public boolean hasRead;
	private final int requestCode = 23;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only an OK result for this screen's request code is handled; the returned "data" extra
		// is the item shown in the detail screen.
		if (resultCode  == RESULT_OK && requestCode == this.requestCode){
			ChatItem detailItem = (ChatItem)data.getSerializableExtra("data");
			//同步评论、点赞、转发数
			if(detailItem !=null){
				// Each row that equals the returned item takes its review, like and forward
				// counts, and the adapter is then told to redraw.
				for(ChatItem item:dataList){
					if(item.equals(detailItem)){
						item.setReviewCount(detailItem.getReviewCount());
						item.setLikesCount(detailItem.getLikesCount());
						item.setForwardCount(detailItem.getForwardCount());
						
					}
				}
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onBackPressed() {
		LogUtil2.debug("Linliquan", "onBackPressed() hasRead =" + hasRead);
		// MyCenterFragment.needRefresh is a static flag; it is set only if at least one detail
		// reply was handled here.
		if(hasRead){
			MyCenterFragment.needRefresh = true;
		}
		super.onBackPressed();
	}
	
}
