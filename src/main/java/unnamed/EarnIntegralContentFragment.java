/*
 * Shows one tab of a paged integral list in an XListView and writes the available integral into a
 * TextView of the host activity. Each load goes through loadHandler: onRefresh and onLoadMore set
 * isRefreshing, and the handler then launches the list request for page 1 or for pageNumber.
 * onRequestSucess fills the adapter from the reply and advances pageNumber. isRefreshing decides
 * whether a reply replaces the rows or is appended to them.
 */
package unnamed;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.EarnIntegralAdapter;
import com.belnevio.tatacommunity.base.RequestFragment;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView.IXListViewListener;
import com.belnevio.tatacommunity.ui.widget.FloatingActionButton;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.List;

/**
 * 积分明细列表
 * 
 */
public class EarnIntegralContentFragment extends RequestFragment implements IXListViewListener{

	private XListView listView;
	private EarnIntegralAdapter adapter;
	private String logTag = EarnIntegralContentFragment.class.getName();
	private String availableIntegral ;
	/**
	 * Next page to ask for on load more; starts at 1, is reset to 1 by onRefresh and moves on only
	 * after a non-empty page arrives.
	 */
	private int pageNumber = 1;
	private boolean isRefreshing = false;
	/**
	 * The "pos" argument plus one, used both by the adapter and as the request's tab parameter.
	 */
	private int tabIndex;
	
	@Override
	public int getContentViewId() {
		
		return R.layout.fragment_earn_integral_content;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		listView = (XListView) mRootView.findViewById(R.id.lv_fragment_earn_integral_content);
		listView.setPullLoadEnable(true);
		listView.setPullRefreshEnable(true);
		listView.setRefreshTime(TimeUtils.getCurrentTime(TimeUtils.DEFAULT_FORMAT));
		listView.setXListViewListener(this);
		FloatingActionButton button = (FloatingActionButton) getActivity().findViewById(R.id.bt_fragment_earn_integral_content_onclick);
		button.listenTo(listView);
		// "pos" counts from 0 (default 0) while the tab value counts from 1, so pos 0 becomes tab
		// 1.
		tabIndex = getArguments().getInt("pos", 0);
		tabIndex ++;
		LogUtils.debug("EarnIntegralContentFragment", tabIndex + "");
		adapter = new EarnIntegralAdapter(getActivity(),tabIndex);
		listView.setAdapter(adapter);
		// The first load runs with isRefreshing still false and pageNumber 1, so it asks for page
		// 1 and appends it to the empty adapter.
		loadHandler.sendEmptyMessage(tabIndex);
	}
	
	@Override
	public void onRequestSucess(Request request, Bundle resultData) {
		super.onRequestSucess(request, resultData);
		// Only replies of request type 65350 are handled here. The pull indicators are stopped
		// whether the reply succeeded or not.
		if(request.getRequestType() == 65350 ){
			listView.stopRefresh();
			listView.stopLoadMore();
			listView.setRefreshTime(TimeUtils
					.getCurrentTime(TimeUtils.DEFAULT_FORMAT));
			// A zero bundle_extra_login takes the success path; any other value toasts the
			// server's message and leaves the rows and pageNumber as they were.
			if (resultData.getInt("bundle_extra_login") == 0) {
				availableIntegral = resultData.getString("aviableIntegral");
				// This view is looked up in the activity, not in mRootView, so the fragment
				// depends on that activity's layout.
				TextView textIntegral = (TextView) getActivity().findViewById(R.id.tv_activity_earn_integral);
				
				textIntegral.setText(availableIntegral == null? "":availableIntegral);
				@SuppressWarnings({"unchecked", "rawtypes"})
				List items = resultData.getParcelableArrayList("queryIntegralDetail");
				// A missing or empty list changes nothing, so a refresh that returns no rows keeps
				// the old ones.
				if (items != null && items.size() > 0) {
					if (isRefreshing) {
						adapter.clear();
					}

					adapter.addItems(items);
					// For example, once page 1 has been added pageNumber is 2, so the next load
					// more asks for page 2.
					pageNumber ++ ;
				} 
			} else {
				String message = resultData.getString("response_error_message");
				Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * dispatchMessage is overridden and msg.what is never read, so every message posted here
	 * launches exactly one request whatever its what value.
	 */
	Handler loadHandler = new Handler(){
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			
			if(isRefreshing){
				// A refresh always asks for page 1, matching the pageNumber reset in onRefresh.
				launchRequest(RequestParamBuilder.queryEerningIntegralList(CommonUtils.getUserId(getActivity()),1,tabIndex));
				
			}else{
				LogUtils.debug(logTag, pageNumber+"");
				launchRequest(RequestParamBuilder.queryEerningIntegralList(CommonUtils.getUserId(getActivity()),pageNumber,tabIndex));
			}
		}
	};

	@Override
	public void onRefresh() {
		isRefreshing = true;
		pageNumber = 1;
		loadHandler.sendEmptyMessage(tabIndex);
	}

	@Override
	public void onLoadMore() {
		// Clearing the flag makes the reply append to the rows already shown.
		isRefreshing = false;
		loadHandler.sendEmptyMessage(1);
	}
	
}
