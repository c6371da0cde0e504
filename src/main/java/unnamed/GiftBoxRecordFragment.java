/*
 * Lists one kind of gift record chosen by the "pos" argument: types 0 and 1 are gift lists shown
 * through GiftAuctionAdapter, and type 2 is an award list shown through GiftBoxAdapter.
 * setupEmptyView builds the empty view and the adapter for the type; for type 2 it also sends the
 * only award request. Types 0 and 1 are loaded by loadData, which onResume reaches through
 * onRefresh. onRequestSucess tells the two replies apart by request type and updates the list, the
 * empty view and paging. Rows of a type 1 adapter can reach messageHandler, which opens the order
 * details for a record.
 */
package unnamed;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.ExchangesDetailsOrderActivity;
import com.belnevio.tatacommunity.activity.SurpriseHtmlDetail;
import com.belnevio.tatacommunity.adapter.GiftAuctionAdapter;
import com.belnevio.tatacommunity.adapter.GiftBoxAdapter;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView.IXListViewListener;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.List;

public class GiftBoxRecordFragment extends RequestFragment implements IXListViewListener {

	private XListView listView;
	private GiftBoxAdapter giftBoxAdapter;
	private GiftAuctionAdapter auctionAdapter;
	/**
	 * Starts true. The gift list reply reads it to choose between clearing and appending, and
	 * between showing the empty view and a no-more-data toast.
	 */
	private boolean isRefreshing = true;
	/**
	 * Page of the gift list to request next; onRefresh resets it to 1 and a non-empty gift list
	 * reply advances it.
	 */
	private int pageNumber = 1;
	/**
	 * 0 and 1 select the two gift list modes, 2 the award list.
	 */
	private int type;
	private FrameLayout emptyLayout;

	@Override
	public int getContentViewId() {
		return R.layout.fragment_housing_record;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		listView = (XListView) mRootView
				.findViewById(R.id.lv_fragment_housing_record_listview);
		emptyLayout = (FrameLayout) mRootView.findViewById(R.id.fl_emptylayout);

		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				
			}
		});
		
		// Without a "pos" argument the fragment falls back to the award list, type 2.
		if(getArguments().containsKey("pos"))
			type = getArguments().getInt("pos");
		else
			type = 2;
		// Must follow the type assignment because it branches on type and, for type 2, starts
		// loading.
		setupEmptyView();
	}
	

	@Override
	public void onResume() {
		super.onResume();
		// Every resume reloads the first page in place of the list, so a record changed meanwhile
		// (a claimed auction) shows its new state.
		onRefresh();
	}

	/**
	 * 设置空视图
	 */
	private void setupEmptyView(){
		// The empty view is added to emptyLayout hidden; each case then chooses whether it shows
		// before any data arrives.
		View emptyView = View.inflate(getActivity(), R.layout.giftbox_emptylayout, null);
		ImageView iv_cartemptys = (ImageView) emptyView.findViewById(R.id.iv_cartemptys);
		TextView tv_textcontents = (TextView) emptyView.findViewById(R.id.tv_textcontents);
		Button btn_cartemptys = (Button) emptyView.findViewById(R.id.btn_cartemptys);
		TextView tv_sub_contents = (TextView) emptyView.findViewById(R.id.tv_sub_contents);
		emptyLayout.addView(emptyView);
		emptyLayout.setVisibility(View.GONE);
		switch(type){
		case 0:
			// Unlike case 1, this adapter is not given a mode or messageHandler.
			if (auctionAdapter == null) {
				auctionAdapter = new GiftAuctionAdapter(getActivity());
			}
			iv_cartemptys.setImageDrawable(getResources().getDrawable(R.drawable.wddh));
			tv_textcontents.setText("暂时还没兑奖哦！");
			btn_cartemptys.setVisibility(View.GONE);
			// Types 0 and 1 start with the empty view showing; the first non-empty gift list reply
			// hides it.
			emptyLayout.setVisibility(View.VISIBLE);
			// Pulling is switched off for every type, so reloads here come from onResume rather
			// than from the list gestures.
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(false);
			break;
		case 1:
			if (auctionAdapter == null) {
				auctionAdapter = new GiftAuctionAdapter(getActivity());
				// Passes the type and messageHandler to the adapter, which links it to the 65363
				// handling below.
				auctionAdapter.setModeAndHandler(type,messageHandler);
			}
			iv_cartemptys.setImageDrawable(getResources().getDrawable(R.drawable.wdpm));
			tv_textcontents.setText("暂时还没拍卖哦！");
			btn_cartemptys.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(false);
			break;
			
		case 2:
			// 获取积分中奖
			if (giftBoxAdapter == null) {
				giftBoxAdapter = new GiftBoxAdapter(getActivity());
			}
			iv_cartemptys.setImageDrawable(getResources().getDrawable(R.drawable.wdjp));
			tv_textcontents.setText("亲，还没有中奖信息哦！");
			btn_cartemptys.setVisibility(View.VISIBLE);
			btn_cartemptys.setText("去抽奖");
			// On an empty award list the button opens SurpriseHtmlDetail.
			btn_cartemptys.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getActivity(), SurpriseHtmlDetail.class);
					getActivity().startActivity(intent);
				}
			});
			listView.setPullLoadEnable(false);
			listView.setPullRefreshEnable(false);
			// The award list is requested only here; loadData has no case for type 2, so onResume
			// never reloads it.
			launchRequest(RequestParamBuilder
					.buildGetAwardList(CommonUtils
							.getUserId(getActivity())));
			onLoadingIndicatorShow(LoadStatus.INIT_DATA);
			break;
		}
		
	}

	
	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// Indicators are stopped and the time updated for every reply, including types not handled
		// below.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(TimeUtils
				.getCurrentTime(TimeUtils.DEFAULT_FORMAT));
		// Award list reply: the adapter is attached to the list only once a non-empty list
		// arrives, and items are appended without clearing.
		if (request.getRequestType() == 65349) {
			if (resultData.getInt("bundle_extra_login") == 0) {
				@SuppressWarnings({"unchecked", "rawtypes"})
				List items = resultData.getParcelableArrayList("getAwardList");
				if (items != null && items.size() > 0) {
					emptyLayout.setVisibility(View.GONE);
					listView.setAdapter(giftBoxAdapter);
					giftBoxAdapter.addItems(items);
				} else {
					// An empty award list shows the empty view and drops any rows already in the
					// adapter.
					emptyLayout.setVisibility(View.VISIBLE);
					giftBoxAdapter.clear();
				}
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
				String message = resultData
						.getString("response_error_message");
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
						.show();
			}
		}else if(request.getRequestType() == 2056){
			// Gift list reply for types 0 and 1.
			if (resultData.getInt("bundle_extra_login") == 0) {
				@SuppressWarnings({"unchecked", "rawtypes"})
				List items = resultData.getParcelableArrayList("getGiftList");
				if (items != null && items.size() > 0) {
					emptyLayout.setVisibility(View.GONE);
				listView.setAdapter(auctionAdapter);
				// A refresh clears the old rows before adding the new page; pageNumber then moves
				// on, for example from 1 to 2, so the next load more asks for page 2.
				if (isRefreshing) {
					auctionAdapter.clear();
					}
					pageNumber++;
				auctionAdapter.addItems(items);
				} else {
					// An empty page on refresh shows the empty view; on load more the rows stay
					// and a "no more data" toast is shown instead.
					if(isRefreshing){
						emptyLayout.setVisibility(View.VISIBLE);
						auctionAdapter.clear();
					}else{
						Toast.makeText(getActivity(), "没有更多数据！", Toast.LENGTH_SHORT).show();
					}
				}
			}else{
				// A failed reply shows the empty view even over rows already listed, then toasts
				// the server's message.
				emptyLayout.setVisibility(View.VISIBLE);
				String message = resultData
						.getString("response_error_message");
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT)
						.show();
			}
		}
		
	}

	/**
	 * Handles only what 65363: reads the GiftRecord under "Details" and opens
	 * ExchangesDetailsOrderActivity with mIndex 1 and that record as auctionData.
	 */
	private Handler messageHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			int what = msg.what;
			switch(what){
			case 65363:
				GiftRecord data = msg.getData().getParcelable("Details");
				Intent intent = new Intent(getActivity(), ExchangesDetailsOrderActivity.class);
				intent.putExtra("mIndex", 1);
				intent.putExtra("auctionData", data);
				startActivity(intent);
				break;
			}
		}
	};
	
	/**
	 * Type 0 passes "1" and type 1 passes "2" as the gift list kind, each with the current
	 * pageNumber; type 2 sends nothing.
	 */
	private void loadData() {
		switch (type) {
		case 0:
			launchRequest(RequestParamBuilder.buildGetGiftList(
					CommonUtils.getUserId(getActivity()), "1", pageNumber));
			onLoadingIndicatorShow(LoadStatus.INIT_DATA);
			break;
		case 1:
			launchRequest(RequestParamBuilder.buildGetGiftList(
					CommonUtils.getUserId(getActivity()), "2", pageNumber));
			onLoadingIndicatorShow(LoadStatus.INIT_DATA);

			break;
		}

	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		// Reset before loadData so the request asks for page 1.
		pageNumber = 1;
		loadData();

	}

	@Override
	public void onLoadMore() {
		isRefreshing = false;
		// Keeps pageNumber, which already points past the last page received.
		loadData();
	}

}
