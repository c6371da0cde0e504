/*
 * Shows the signed-in user's own businesses in a paged swipe list, opens a business's details on
 * tap, and deletes a business after a confirmation dialog. initAllMembers wires the list callbacks
 * and requests page 1. Every request goes out through launchRequest, and every reply comes back to
 * onRequestSucess, which branches on the request type. List pages fill or extend businessList, a
 * detail reply opens ConvenientDetailInfoActivity, and a delete reply removes the matching row.
 * pageIndex holds the last page actually received, and businessList is the list the adapter was
 * built on.
 */
package com.belnevio.tatacommunity.activity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.SearchBusinessAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.XSwipeListView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.BusinessListInfo.BusinessInfo;
import unnamed.CommonResponse;
import unnamed.CompanyListResult;
import unnamed.DateUtils;
import unnamed.DetailInfo;
import unnamed.RequestFactory;
import unnamed.SwipeListListener;

public class ConvenienceMyBusinessActivity extends RequestActivity {

	private TextView titleText;
	private XSwipeListView swipeListView;
	private SearchBusinessAdapter adapter;
	/**
	 * Last page merged into the list; it only moves forward in onRequestSucess, so a failed
	 * load-more leaves it unchanged and the next attempt asks for the same page again.
	 */
	private int pageIndex = 1;
	private int defaultPage = 1;
	private List<BusinessInfo> businessList = new ArrayList<BusinessInfo>();
	/**
	 * Position of the currently swiped-open row as an index into businessList, or -100 when no row
	 * is open.
	 */
	private int openedItemPosition = -100;

	@Override
	public int getContentViewId() {
		return R.layout.activity_covenience_mybusiness;
	}

    @Override
    protected void onResume(){
        super.onResume();

        MobclickAgent.onPageStart("便民-我的商户");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause(){
        super.onPause();

        MobclickAgent.onPageEnd("便民-我的商户");
        MobclickAgent.onPause(this);
    }

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		// statusEnum is the load state inherited from RequestActivity; onRequestSucess and
		// onRequestError clear it again.
		statusEnum = LoadStatus.LOADING_DATA;

		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText(getString(R.string.my_business));

		swipeListView = (XSwipeListView) findViewById(R.id.list);
		swipeListView.setPullRefreshEnable(true);
		// Load-more stays off until the first page reports more pages than have been received.
		swipeListView.setPullLoadEnable(false);
		swipeListView.setSwipeListViewListener(new SwipeListListener() {

			@Override
			public void onOpened(int position, boolean toRight) {
				Log.d(TAG, "onOpened:" + position + "," + toRight);
				// List positions are one higher than indices into businessList, as
				// onClickFrontView also assumes, so position 1 maps to item 0.
				openedItemPosition = position - 1;
			}

			@Override
			public void onLastListItem() {
				Log.d(TAG, "onLastListItem");
			}

			@Override
			public void onFirstListItem() {
				Log.d(TAG, "onFirstListItem");
			}

			@Override
			public void onDismiss(int[] reverseSortedPositions) {
				Log.d(TAG, "onDismiss");
			}

			@Override
			public void onClosed(int position, boolean fromRight) {
				openedItemPosition = -100;
				Log.d(TAG, "onClosed:" + position + "," + fromRight);
			}

			@Override
			public void onClickFrontView(int position) {
				statusEnum = LoadStatus.LOADING_DATA;
				// One is subtracted to turn the list position into a businessList index, then the
				// details for that business id are requested; the reply is handled in
				// onRequestSucess.
				BusinessInfo businessInfo = businessList.get(position - 1);
				loadBusinessByBid(businessInfo.getbId());
			}

			@Override
			public void onClickBackView(int position) {
				Log.d(TAG, "onClickBackView:" + position);
				// Tapping the revealed back view only closes any open row; deletion starts from
				// the adapter's OnRemoveListener instead.
				swipeListView.closeOpenedItems();

			}

			@Override
			public void onChoiceStarted() {
				Log.d(TAG, "onChoiceStarted");
			}

			@Override
			public void onChoiceChanged(int position, boolean selected) {
				Log.d(TAG, "onChoiceChanged:" + position + ", " + selected);

			}

			@Override
			public void onChoiceEnded() {
				Log.d(TAG, "onChoiceEnded");
			}

			@Override
			public void onStartOpen(int position, int action, boolean right) {
				Log.d(TAG, "onStartOpen:" + position + "," + action + "," + right);
			}

			@Override
			public void onStartClose(int position, boolean right) {
				Log.d(TAG, "onStartClose:" + position + "," + right);
			}

			@Override
			public void onListChanged() {
				Log.d(TAG, "onListChanged");
			}

			@Override
			public void onMove(int position, float x) {

				Log.d(TAG, "onMove:" + position + "," + x);

			}
		});

		swipeListView.setXListViewListener(new XSwipeListView.IXListViewListener() {

			@Override
			public void onRefresh() {
				swipeListView.setRefreshTime(DateUtils.formatNow(DateUtils.dateTimeFormat));
				// A refresh restarts paging at page 1.
				pageIndex = 1;
				loadBusinessPage(pageIndex);
			}

			@Override
			public void onLoadMore() {
				// the current page is only advanced once the next page has arrived
				loadBusinessPage(pageIndex + 1);
			}
		});

		pageIndex = 1;
		statusEnum = LoadStatus.LOADING_DATA;
		loadBusinessPage(pageIndex);
	}

	/**
	 * Builds the detail request from the stored user, device, community and city ids plus the
	 * business id, and marks the screen as loading before launching it.
	 */
	private void loadBusinessByBid(String bid) {
		String userId = AppUtils.getUserIdOrEmpty(this);
		String macAddress = AppUtils.getDeviceImei(this);
		String communityId = AppUtils.getChosenCommunityId(this);
		String cityId = AppUtils.getCityId(this);
		statusEnum = LoadStatus.LOADING_DATA;
		Request request = RequestFactory.createBusinessFirstPageRequest(userId, macAddress, bid, communityId, cityId, this);
		launchRequest(request);
	}

	/**
	 * Requests the given page of the user's business list; the parameter shadows the pageIndex
	 * field, which is not changed here.
	 */
	private void loadBusinessPage(int pageIndex) {
		String userId = AppUtils.getUserIdOrEmpty(this);
		Request request = RequestFactory.createUserPageRequest(userId, pageIndex, this);
		launchRequest(request);
	}

	@Override
	public void onRequestSucess(Request request, Bundle resultData) {

		// Both indicators are stopped whatever the request type, so a pull gesture never stays
		// spinning after any reply.
		statusEnum = null;
		swipeListView.stopRefresh();
		swipeListView.stopLoadMore();

		// Type 1013 replies carry a CompanyListResult under "data". A null result or an empty list
		// shows a no-data toast and returns before load-more is re-evaluated.
		if (request.getRequestType() == 1013) {
			CompanyListResult result = (CompanyListResult) resultData.getSerializable("data");
			if (result == null) {
				Toast.makeText(this, R.string.query_no_data, Toast.LENGTH_SHORT).show();
				return;
			}
			List<BusinessInfo> list = result.getCompanyInfos();
			if (list == null || list.isEmpty()) {
				Toast.makeText(this, R.string.query_no_data, Toast.LENGTH_SHORT).show();
				return;
			}

			// The first non-empty page creates the adapter over businessList and then disables
			// pull-to-refresh. Later pages only add their items when the reply's page number is
			// beyond pageIndex, so a repeated or stale page is ignored.
			if (adapter == null) {
				businessList.addAll(list);
				adapter = new SearchBusinessAdapter(this, businessList);
				adapter.setListener(new SearchBusinessAdapter.OnRemoveListener() {
					@Override
					public void onRemove(int position) {
						confirmDelete(position);
					}
				});
				swipeListView.setAdapter(adapter);
				swipeListView.setPullRefreshEnable(false);
			} else {
				if (result.getPage() > pageIndex) {
					adapter.addItems(list);
					pageIndex = result.getPage();
				}
			}
			// getTotal is compared with a page number, so it acts as the total page count. With
			// total 3, load-more stays on after page 2 and turns off once page 3 has been merged.
			if (result.getTotal() > pageIndex) {
				swipeListView.setPullLoadEnable(true);
			} else {
				swipeListView.setPullLoadEnable(false);
			}
		}
		if (request.getRequestType() == 1004) {

			// Type 1004 replies carry a DetailInfo, which is handed to the detail screen under the
			// extra "detailinfo".
			DetailInfo detailInfo = (DetailInfo) resultData.getSerializable("data");
			if (detailInfo == null) {
				Toast.makeText(this, R.string.query_no_data, Toast.LENGTH_SHORT).show();
			} else {
				Intent intent = new Intent();
				intent.setClass(this, ConvenientDetailInfoActivity.class);
				intent.putExtra("detailinfo", detailInfo);
				startActivity(intent);
			}
		} else if (request.getRequestType() == 1014) {

			// Type 1014 replies carry a CommonResponse. Result code "0000" counts as success, and
			// any other code shows the server's description in a toast.
			CommonResponse response = (CommonResponse) resultData.getSerializable("data");
			if (response == null) {
				Toast.makeText(this, R.string.remove_failure, Toast.LENGTH_SHORT).show();
			} else {
				if (response.getResultCode().equals("0000")) {
					// The id is read back from the request's "bid" value and searched in
					// businessList. Only the first match is removed, and an id no longer present
					// leaves the list as it is.
					String bid = request.getString("bid");
					int position = -1;
					for (int i = 0; i < businessList.size(); i++) {
						if (businessList.get(i).getbId().equals(bid)) {
							position = i;
							break;
						}
					}
					if (position != -1) {
						businessList.remove(position);
						adapter.notifyDataSetChanged();
						swipeListView.closeOpenedItems();
					}
				} else {
					Toast.makeText(this, response.getResultDesc(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	@Override
	public void onRequestError(int errorcode) {
		// Mirrors the success path so the refresh and load-more indicators stop, then lets the
		// base class handle the error code.
		statusEnum = null;
		swipeListView.stopRefresh();
		swipeListView.stopLoadMore();
		super.onRequestError(errorcode);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	/**
	 * Refers to this activity; the dialog's click listener uses it, where a bare this would be the
	 * listener.
	 */
	private Context context = this;

	/**
	 * Asks for confirmation before deleting the row at the given businessList index; the request
	 * is only sent from the positive button.
	 */
	private void confirmDelete(final int position) {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String msg = "是否确定删除　" + businessList.get(position).getbName();
		SpannableString ss = new SpannableString(msg);
		// The prefix is seven characters ending in a full-width space, so spans starting at index
		// 6 cover that space and the whole business name. The name is tinted and sized to 48
		// pixels.
		ss.setSpan(new ForegroundColorSpan(Color.parseColor("#4fb5d6")), 6, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		ss.setSpan(new AbsoluteSizeSpan(48), 6, msg.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
		builder.setTitle("警告").setMessage(ss).setNegativeButton("取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		}).setPositiveButton("确定", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String userId = AppUtils.getUserIdOrEmpty(ConvenienceMyBusinessActivity.this);
				// The id is read from businessList when the button is clicked, not when the dialog
				// was built.
				String companyId = businessList.get(position).getbId();
				List<String> companyIds = new ArrayList<String>();
				companyIds.add(companyId);
				// COMMIT_FORM_DATA marks this as a submission rather than a load; the single id is
				// sent as a one-element list.
				statusEnum = LoadStatus.COMMIT_FORM_DATA;
				Request request = RequestFactory.createCompanyIdsRequest(userId, companyIds, context);
				launchRequest(request);
			}
		}).create().show();
	}
}
