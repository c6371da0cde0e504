/*
 * Shows the user's service orders as a pull-to-refresh list, with a dropdown popup on the title
 * bar that filters them by template. Setup wires the views and requests the template data. Each
 * onResume then reloads page "1" for the current selectedTempletId. Pull-to-refresh and load-more
 * only set isRefreshing and post to the handler, which picks page "1" or pageIndex from that flag.
 * Success responses come back through onRequestSucess: type 3100 fills or replaces the rows and
 * advances pageIndex, and type 3101 replaces templetList. The popup copies templetList into its
 * adapter each time it opens.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.AppointmentAdapter;
import com.belnevio.tatacommunity.adapter.IMAppointmentTempletAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.foxykeep.datadroid.requestmanager.Request;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.RequestFactory;
import unnamed.AppUtils;
import unnamed.ServiceOrder;
import unnamed.TempletSummary;

// 预约服务列表
public class IMAppointmentListActivity extends RequestActivity implements
		XListView.IXListViewListener {
	/**
	 * Only the two Chinese text literals and the toast context use this field.
	 */
	private Context context = this;
	private ImageButton backButton;
	private LinearLayout titleLayout;
	private ImageView arrowImage;
	private TextView titleText;
	private RelativeLayout titleBarCenter;

	private LinearLayout defaultLayout;
	private ImageView defaultImage;
	private TextView defaultText;

	/**
	 * Created on the first title tap and reused after that.
	 */
	private PopupWindow popupWindow;
	private View popupView;
	private ListView templetListView;
	private IMAppointmentTempletAdapter templetAdapter;

	private XListView listView;
	private AppointmentAdapter adapter;
	/**
	 * True makes the next order page replace the rows and makes the handler ask for page "1".
	 * False appends rows and asks for pageIndex.
	 */
	boolean isRefreshing = false;
	/**
	 * Starts at 1 and goes up once for each non-empty order page, so after two such pages a
	 * load-more asks for page "3".
	 */
	private int pageIndex = 1;
	/**
	 * Sent with every list request. The empty starting value matches the id of the entry prepended
	 * to templetList.
	 */
	private String selectedTempletId = "";
	/**
	 * Its contents reach the popup only when the title is tapped, through replaceItems in onClick.
	 */
	private List<TempletSummary> templetList = new ArrayList<TempletSummary>();

	@Override
	public int getContentViewId() {
		return R.layout.activity_im_appointment_details_list;
	}

	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);

		defaultLayout = (LinearLayout) findViewById(R.id.default_layout);
		defaultImage = (ImageView) findViewById(R.id.default_imv);
		defaultText = (TextView) findViewById(R.id.default_tv);

		listView = (XListView) findViewById(R.id.appointmeng_list);
		listView.setPullRefreshEnable(true);
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		// Stamped here and again after each successful request, so the label shows the time of the
		// last response.
		listView.setRefreshTime(getCurrentTimeText());
		listView.setOverScrollMode(View.OVER_SCROLL_NEVER);

		adapter = new AppointmentAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ServiceOrder order = (ServiceOrder) listView
						.getItemAtPosition(position);
				// Only a non-null order opens the details screen, and its id travels under the
				// "orderId" extra.
				if (order != null) {
					Intent intent = new Intent(IMAppointmentListActivity.this,
							IMAppointmentDetailsActivity.class);
					intent.putExtra("orderId", order.getOrderId());
					startActivity(intent);
				}
			}
		});

		// Stays empty until the title is first tapped.
		templetAdapter = new IMAppointmentTempletAdapter(this);

		initTitleBar();

		// Templates are fetched on every start, as the filter popup has no other source. Once an
		// order list has loaded, the flag is clear and the placeholder shows until the list
		// arrives. The order list itself is loaded by onResume either way.
		if (AppUtils.isAppointmentRefreshNeeded(this)) {
			launchRequest(RequestFactory.createAppointmentCityRequest(
					AppUtils.getChosenCommunityId(this), AppUtils.getCityId(this)));
		} else {
			launchRequest(RequestFactory.createAppointmentCityRequest(
					AppUtils.getChosenCommunityId(this), AppUtils.getCityId(this)));
			defaultLayout.setVisibility(View.VISIBLE);
			defaultImage.setImageResource(R.drawable.yy_icon_zwyy);
			defaultText.setText(this.getResources().getString(
					R.string.im_list_zwwl));
		}
	}

	@Override
	public void onRequestSucess(final Request request, final Bundle resultData) {
		super.onRequestSucess(request, resultData);

		// Both indicators are stopped for every success, including template responses, so a pull
		// always ends once any request returns.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime(getCurrentTimeText());

		if (request.getRequestType() == 3100) {

			// Clearing the flag makes the next start of this screen show the placeholder text until
			// the list arrives.
			AppUtils.setAppointmentRefreshNeeded(this, false);

			resultData.getInt("bundle_extra_order_list");

			List<ServiceOrder> resultList = new ArrayList<ServiceOrder>();
			resultList = resultData.getParcelableArrayList("response_patro_list");

			if (resultList == null || resultList.size() == 0) {
				// An empty page during refresh clears the current rows. On any load the
				// placeholder layout is made visible.
				if (isRefreshing) {
					adapter.clearItems();
				}
				defaultLayout.setVisibility(View.VISIBLE);
				defaultImage.setImageResource(R.drawable.yy_icon_zwyy);
				defaultText.setText(this.getResources().getString(
						R.string.im_list_zwyy));
			} else {
				if (resultList != null && resultList.size() > 0) {
					if (isRefreshing) {
						adapter.clearItems();
					}
					// New rows are appended, or replace the old ones when isRefreshing has just
					// cleared them, and the placeholder is hidden.
					adapter.addItems(resultList);
					defaultLayout.setVisibility(View.GONE);
					pageIndex++;
				}
			}
		} else if (request.getRequestType() == 3101) {
			int action = resultData.getInt("bundle_im_appointment_templets_list");
			// templetList is replaced only when the int under this key is 0; otherwise the earlier
			// list is kept.
			if (action == 0) {
				templetList = resultData
						.getParcelableArrayList("response_patro_list");
				// Gives the "全部类型" (all types) entry the same label the title starts with.
				TempletSummary first = new TempletSummary();
				first.templetId = "";
				first.templetName = "全部类型";

				// The prepended entry has an empty id, the same value selectedTempletId starts
				// with.
				templetList.add(0, first);
			}
		} else {
			// Any other request type shows the bundle's error-message string as a long toast.
			String msg = resultData.getString("response_error_message");
			Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * The arrow shows next1 while the popup is closed and next2 while it is open. Both clickable
	 * views route to onClick.
	 */
	private void initTitleBar() {
		titleBarCenter = (RelativeLayout) findViewById(R.id.title_bar_center);
		titleText = (TextView) findViewById(R.id.title_text);
		titleText.setText("全部类型");

		titleLayout = (LinearLayout) findViewById(R.id.ll_title);
		titleLayout.setTag(false);
		titleLayout.setOnClickListener(this);

		arrowImage = (ImageView) titleLayout.findViewById(R.id.img_point);
		arrowImage.setVisibility(View.VISIBLE);
		arrowImage.setImageResource(R.drawable.next1);

		backButton = (ImageButton) findViewById(R.id.btn_title_left);
		backButton.setVisibility(View.VISIBLE);
		backButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_title_left:
			this.onBackPressed();
			break;
		case R.id.ll_title:
			// The popup is shown first, then its adapter is refilled, so templates that arrived
			// after an earlier tap appear on the next one.
			showTempletPopup();
			arrowImage.setImageResource(R.drawable.next2);
			templetAdapter.replaceItems(templetList);
			break;
		default:
			break;
		}
	}

	/**
	 * The view and its row-tap handler are built once. The window width is taken from
	 * titleBarCenter at first creation, so later width changes are not applied.
	 */
	private void showTempletPopup() {
		if (popupView == null) {
			popupView = LayoutInflater.from(this).inflate(
					R.layout.im_appointment_templets, null);
			templetListView = (ListView) popupView
					.findViewById(R.id.appointment_templet_list);
			templetListView.setVerticalScrollBarEnabled(true);
			templetListView.setAdapter(templetAdapter);
			templetListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					// Picking a template dismisses the popup, retitles the screen, stores the id,
					// empties the rows and requests page "1" for that template.
					dismissTempletPopup();
					TempletSummary templet = (TempletSummary) parent
							.getItemAtPosition(position);
					titleText.setText(templet.templetName);
					selectedTempletId = templet.templetId;
					adapter.clearItems();
					launchRequest(RequestFactory.createAppointmentListRequest(
							AppUtils.getUserId(context),
							AppUtils.getChosenCommunityId(context), "1",
							templet.templetId));
				}
			});
		}

		if (popupWindow == null) {
			popupWindow = new PopupWindow(popupView, titleBarCenter.getWidth(),
					ViewGroup.LayoutParams.WRAP_CONTENT, true);
			// A background drawable is set so the focusable popup can be dismissed by touching
			// outside it, which then resets the arrow.
			popupWindow.setBackgroundDrawable(new ColorDrawable(0));
			popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					arrowImage.setImageResource(R.drawable.next1);
				}
			});
		}

		popupWindow.showAsDropDown(titleBarCenter, 10, 0);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}

	private void dismissTempletPopup() {
		if (popupWindow != null) {
			popupWindow.dismiss();
			arrowImage.setImageResource(R.drawable.next1);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reloads on every return to the screen, for example after the details screen, using the
		// current template filter.
		isRefreshing = true;
		launchRequest(RequestFactory.createAppointmentListRequest(AppUtils.getUserId(this),
				AppUtils.getChosenCommunityId(this), "1", selectedTempletId));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onRefresh() {
		isRefreshing = true;
		// Sends a message rather than requesting directly; the handler reads isRefreshing when it
		// handles it.
		handler.sendEmptyMessage(1);
	}

	@Override
	public void onLoadMore() {
		isRefreshing = false;
		handler.sendEmptyMessage(1);
	}

	Handler handler = new Handler() {

		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			if (isRefreshing) {
				launchRequest(RequestFactory.createAppointmentListRequest(
						AppUtils.getUserId(context),
						AppUtils.getChosenCommunityId(context), "1",
						selectedTempletId));
			} else {
				launchRequest(RequestFactory.createAppointmentListRequest(
						AppUtils.getUserId(context),
						AppUtils.getChosenCommunityId(context), pageIndex + "",
						selectedTempletId));
			}
		}

	};

	/**
	 * Builds a new formatter on each call and returns month-day plus 24-hour hour:minute.
	 */
	private String getCurrentTimeText() {
		SimpleDateFormat simpledateformat = new SimpleDateFormat("MM-dd HH:mm",
				Locale.CHINA);
		String time = simpledateformat.format(new Date());

		return time;
	}
}
