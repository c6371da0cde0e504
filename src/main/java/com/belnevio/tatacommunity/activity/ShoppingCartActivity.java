/*
 * Shows the user's shopping cart in a pinned-header list and keeps it in step with the server by
 * reloading after each change. onResume launches a shopping-list request, and onRequestSucess
 * tells list responses (key "response_shopping") apart from update responses (key
 * "response_shoppingupdate"). The ShoppingAdapter gets the handler and posts numbered messages for
 * row events. The handler turns these into selection, quantity or delete requests. Message 6, sent
 * after every update response, resets the adapter's last-edited fields and reloads the list.
 * editMode switches the bottom button between checking out and clearing the whole cart.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.ShoppingAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppUtils;
import unnamed.LoadStatus;
import unnamed.RequestFactory;
import unnamed.PartnerOrder2;
import unnamed.UpdateResponse;

import za.co.immedia.pinnedheaderlistview.PinnedHeaderListView;

/**
 * Relies on RequestActivity to run launched requests and to deliver their results to
 * onRequestSucess.
 */
public class ShoppingCartActivity extends RequestActivity {

	ShoppingAdapter adapter;
	PinnedHeaderListView listView;

	LinearLayout costLayout;
	TextView goodsAmountView, freightAmountView;
	Button settlementButton, clearButton;
	/**
	 * Each list response replaces this list, and it is handed to the adapter through setShops. It
	 * starts empty in initAllMembers, so onClick rejects both buttons until a non-empty list
	 * arrives.
	 */
	public static List<PartnerOrder2> cartItems;
	/**
	 * These amounts come from the server as strings and are parsed as integers at checkout. They
	 * are only read after a non-empty list response has replaced the initial empty strings.
	 */
	String goodsAmount = "", freightAmount = "";
	private FrameLayout emptyLayout;
	private Button emptyButton;
	private RelativeLayout settlementLayout;
	/**
	 * True is the checkout state: the clear button reads as the edit entry, checkboxes and the
	 * cost row are shown, and the settlement button checks out. False is the clearing state, where
	 * the settlement button sends a clear-all request.
	 */
	boolean editMode = true;

	@Override
	public int getContentViewId() {
		return R.layout.shoppingcart_layout;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		cartItems = new ArrayList<>();
		initViews();
	}

	private void initViews() {
		clearButton = (Button) findViewById(R.id.clear);
		clearButton.setOnClickListener(this);
		listView = (PinnedHeaderListView) findViewById(R.id.pinnedListView);
		emptyLayout = (FrameLayout) findViewById(R.id.fl_emptylayout);
		initEmptyView();
		costLayout = (LinearLayout) findViewById(R.id.layout_cost);
		settlementLayout = (RelativeLayout) findViewById(R.id.rl_settlement);
		settlementButton = (Button) findViewById(R.id.gosettlement);
		settlementButton.setOnClickListener(this);

		goodsAmountView = (TextView) findViewById(R.id.goodsAmount);
		freightAmountView = (TextView) findViewById(R.id.freightAmount);
	}

	private void initEmptyView() {
		View emptyView = View.inflate(this, R.layout.cart_emptylayout, null);
		emptyButton = (Button) emptyView.findViewById(R.id.btn_cartempty);
		emptyLayout.addView(emptyView);
		emptyButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ShoppingCartActivity.this,
						MainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				intent.putExtra("type", 3);
				startActivity(intent);
				overridePendingTransition(R.anim.slide_right_in,
						R.anim.slide_right_out);
				AIClickAgent.onEvent(ShoppingCartActivity.this,
						"省钱-购物车-点击去逛逛", "2", null);
				finish();
			}
		});
	}

	@Override
	public Request getInitialRequest() {
		return super.getInitialRequest();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("购物车");
		MobclickAgent.onResume(this);
		// Reloads on every resume, so the cart is current again after returning from another
		// screen such as ConfirmOrderActivity.
		launchRequest(RequestFactory.createShoppingListRequest(AppUtils.getUserId(this) + ""));
		AIClickAgent.onPageStart("O2O-购物车");
		AIClickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("购物车");
		MobclickAgent.onPause(this);
		AIClickAgent.onPageEnd("O2O-购物车");
		AIClickAgent.onPause(this);
	}

	@Override
	public void onLoadingIndicatorShow(LoadStatus status) {
		// Ignores the status it is given and always shows the COMMIT_FORM_DATA indicator.
		super.onLoadingIndicatorShow(LoadStatus.COMMIT_FORM_DATA);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onRequestSucess(Request request, Bundle data) {
		super.onRequestSucess(request, data);
		if (data.containsKey("response_shopping")) {
			cartItems = data.getParcelableArrayList("response_shopping_info");
			goodsAmount = data.getString("goodsAmount");
			freightAmount = data.getString("freightAmount");

			if (cartItems.size() != 0) {
				emptyLayout.setVisibility(View.GONE);
				settlementLayout.setVisibility(View.VISIBLE);
			} else {
				emptyLayout.setVisibility(View.VISIBLE);
				settlementLayout.setVisibility(View.GONE);
			}

			// The first list response creates the adapter and attaches it to the list. Later
			// responses only swap its data and refresh it.
			if (adapter == null) {
				adapter = new ShoppingAdapter(this, handler);
				adapter.setShops(cartItems);
				listView.setAdapter(adapter);
				listView.setIsStopBy(false);
			} else {
				adapter.setShops(cartItems);
				adapter.notifyDataSetChanged();
			}
			goodsAmountView.setText("￥" + AppUtils.formatPrice(goodsAmount));
			freightAmountView.setText("￥" + AppUtils.formatPrice(freightAmount));
			// 当购物车中没物品了，编辑按钮变回第一次进入时
			if (cartItems.size() == 0) {
				editMode = true;
				clearButton.setText("编辑");
				adapter.setShowCheckbox(true);
				adapter.notifyDataSetChanged();
				costLayout.setVisibility(View.VISIBLE);
				settlementButton.setBackgroundResource(R.drawable.select_addshoping);
				settlementButton.setText("去结算");
			}
		} else if (data.containsKey("response_shoppingupdate")) {
			List<UpdateResponse> list = (List<UpdateResponse>) data
					.getSerializable("shoppingListcount");
			if (null != list) {
				// Stops at the first result without "OK" and shows it with "error" removed. For
				// example, "errorOut of stock" is shown as "Out of stock", and later failures are
				// not shown.
				for (int j = 0; j < list.size(); j++) {
					String result = list.get(j).getSubData().getUpdateResult();
					if (!result.contains("OK")) {
						String msg = result.replace("error", "");
						Toast.makeText(ShoppingCartActivity.this, msg,
								Toast.LENGTH_LONG).show();
						break;
					}
				}
			}
			// Sent whether or not any update failed, so the list and totals always come back from
			// the server.
			handler.sendEmptyMessage(6);
		}
	}

	/**
	 * Receives adapter events by message code. 1 refreshes rows, 2 sends a selection change with
	 * code "4", 3 sends the adapter's last edited quantity with code "1", 4 deletes one item with
	 * code "2", and 6 reloads the cart.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:// 结构改变
				adapter.notifyDataSetChanged();
				break;
			case 2:// 选中或取消选中的时候调用
				String useTag = msg.getData().getString("useTag");
				String selectId = msg.getData().getString("selectid");
				String partnerId = msg.getData().getString("partnerId");
				String selectStatus = msg.getData().getString("selectStatus");
				launchRequest(RequestFactory.createShoppingPartnerUpdateRequest(AppUtils.getUserId(ShoppingCartActivity.this)
						+ "", "4", useTag, selectId, partnerId, selectStatus));
				break;
			case 3:
				// Case 3 carries no data and reads the row from the adapter's last-edited fields,
				// so those fields must be set before the message is posted.
				String id = adapter.lastPartnerId;
				String pi = adapter.lastPublishId;
				String count = adapter.lastCount;
				launchRequest(RequestFactory.createShoppingNewCountRequest(AppUtils.getUserId(ShoppingCartActivity.this)
						+ "", "1", id, pi, count));
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("商品ID", pi);
				map.put("调整结果数量", count);
				AIClickAgent.onEvent(ShoppingCartActivity.this,
						"省钱-购物车-调整数量", "2", map);
				break;
			case 4:
				// 删除单个商品
				String partnerId2 = msg.getData().getString("partnerId");
				String publishId = msg.getData().getString("publishId");
				launchRequest(RequestFactory.createShoppingPublishRequest(AppUtils.getUserId(ShoppingCartActivity.this)
						+ "", "2", partnerId2, publishId));
				HashMap<String, String> map1 = new HashMap<String, String>();
				map1.put("商品ID", publishId);
				AIClickAgent.onEvent(ShoppingCartActivity.this,
						"省钱-购物车-删除单个商品", "2", map1);
				break;
			case 6:
				adapter.lastPartnerId = "";
				adapter.lastPublishId = "";
				adapter.lastCount = "";
				launchRequest(RequestFactory.createShoppingListRequest(AppUtils.getUserId(ShoppingCartActivity.this)
						+ ""));
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		// Both buttons route here, and both are blocked with a toast while the cart is null or
		// empty.
		if (cartItems == null) {
			Toast.makeText(this, "购物车没有货物！", Toast.LENGTH_LONG).show();
		} else if (cartItems.size() == 0) {
			Toast.makeText(this, "购物车没有货物！", Toast.LENGTH_LONG).show();
		} else {
			switch (v.getId()) {
			case R.id.clear:
				if (editMode) {
					// Entering the clearing state hides the checkboxes and the cost row and turns
					// the settlement button into the clear-all button.
					editMode = false;
					clearButton.setText("完成");
					adapter.setShowCheckbox(false);
					adapter.notifyDataSetChanged();
					costLayout.setVisibility(View.GONE);
					settlementButton
							.setBackgroundResource(R.drawable.shopping_clear);
					settlementButton.setText("清除所有数据");
					AIClickAgent.onEvent(ShoppingCartActivity.this,
							"省钱-购物车-删除全部商品",
							"2", null);
				} else {
					editMode = true;
					clearButton.setText("编辑");
					adapter.setShowCheckbox(true);
					adapter.notifyDataSetChanged();
					costLayout.setVisibility(View.VISIBLE);
					settlementButton.setBackgroundResource(R.drawable.select_addshoping);
					settlementButton.setText("去结算");
					// Leaving the clearing state reloads the cart so the totals and selection
					// match the server again.
					launchRequest(RequestFactory.createShoppingListRequest(AppUtils.getUserId(this) + ""));
						AIClickAgent.onEvent(ShoppingCartActivity.this,
								"省钱-购物车-编辑", "2",
								null);
				}
				break;
			case R.id.gosettlement:
				if (editMode) {
					// Both amounts must be integer strings. For example, "120" plus "10" gives 130
					// and opens ConfirmOrderActivity, while "0" plus "0" shows the
					// nothing-selected toast.
					if (Integer.parseInt(goodsAmount)
							+ Integer.parseInt(freightAmount) > 0) {

						Intent intent = new Intent(ShoppingCartActivity.this,
								ConfirmOrderActivity.class);
						intent.putExtra("goodsAmount", goodsAmount);
						intent.putExtra("freightAmount", freightAmount);
						startActivity(intent);
						AIClickAgent.onEvent(ShoppingCartActivity.this,
								"省钱-购物车-去结算", "2",
								null);
					} else {
						Toast.makeText(this, "当前没有选中商品！", Toast.LENGTH_LONG)
								.show();
					}
				} else {
					// In the clearing state, the clear-all request passes code "0" with empty
					// partner and publish ids.
					launchRequest(RequestFactory.createShoppingPublishRequest(AppUtils.getUserId(ShoppingCartActivity.this)
							+ "", "0", "", ""));
				}
				break;
			}
		}
	}

}
