/*
 * Shows a paged list of bill records for one house, fetched one month at a time through the
 * request framework. The initial request asks for page 1 of the current month. Pull-to-refresh,
 * load-more and the month picker each launch another bill request after updating queryMonth and
 * page. Replies arrive in onRequestSucess, which appends the returned records to the shared bills
 * list and either creates the adapter or notifies it. The page counter is raised before a
 * load-more request and lowered again when a reply brings no list or an error, so the next
 * load-more asks for the same page again.
 */
package com.belnevio.tatacommunity.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.QueryBillListViewAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import unnamed.AppUtils;
import unnamed.PayItemRecord;
import unnamed.RequestFactory;

public class PropertyFeeHistoryBillingListActivity extends RequestActivity implements XListView.IXListViewListener {

    private Context context = this;

    private XListView billListView;

    /**
     * Backing list handed to the adapter. Replies append to it and month changes or refreshes
     * clear it, so the adapter only sees changes through notifyDataSetChanged.
     */
    private List<PayItemRecord> bills = new ArrayList<PayItemRecord>();

    private QueryBillListViewAdapter billAdapter;

    private String houseId;
    private Handler handler;

    private EditText dateEditText;

    /**
     * Month sent with every bill request, in the compact form from AppUtils; the date field shows
     * a separate display form of the same month.
     */
    public String queryMonth;

    private Calendar c = null;

    private TextView titleText;

    private Button titleRightButton;

    /**
     * 当前页数
     */
    private int page = 1;
    /**
     * Set by the pull-to-refresh and load-more handlers; onRequestSucess checks it before stopping
     * the list's refresh and load-more indicators.
     */
    boolean refreshing = false;

    @Override
    public int getContentViewId() {
        return R.layout.activity_payment_bill_list;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("费用账单列表"); // 统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("费用账单列表");
        MobclickAgent.onPause(this);
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        initViews();
    }

    @Override
    public void onRefresh() {
        // Runs 2000 ms later on the handler made in initViews. Rows are cleared and the adapter
        // notified before page 1 is requested, so the reply replaces the old rows instead of
        // adding to them.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshing = true;
                bills.clear();
                if (billAdapter != null) {
                    billAdapter.notifyDataSetChanged();
                }
                launchRequest(RequestFactory.createBillRequest(queryMonth, houseId, "1"));
                page = 1;

            }
        }, 2000);
    }

    @Override
    public void onLoadMore() {
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                refreshing = true;
                // Raised before the request, so moving from page 1 asks for "2". An empty or
                // failed reply lowers it back.
                page++;
                launchRequest(RequestFactory.createBillRequest(queryMonth, houseId,
                        String.valueOf(page)));
            }
        }, 2000);
    }

    private String currentTimeText() {
        // Label for the list's last-refresh time, as month-day hour:minute.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        String str = dateFormat.format(new Date());
        return str;
    }

    private void initViews() {
        handler = new Handler();

        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText("历史账单");

        queryMonth = "";
        titleRightButton = (Button) findViewById(R.id.btn_title_right);
        titleRightButton.setVisibility(View.INVISIBLE);

        dateEditText = (EditText) findViewById(R.id.etDate);
        // The field shows AppUtils.getCurrentMonth, while requests use the compact form that
        // getInitialRequest stores in queryMonth.
        defaultDate = AppUtils.getCurrentMonth();
        dateEditText.setText(defaultDate);
        // A click on the date field reaches onClick, which opens dialog id 0, the month picker.
        dateEditText.setOnClickListener(this);

        // House id from the "houseid" extra, passed with every bill request.
        houseId = getIntent().getStringExtra("houseid");

        billListView = (XListView) findViewById(R.id.lvBillDetail);
        billListView.setPullRefreshEnable(true);
        billListView.setPullLoadEnable(true);

        billListView.setXListViewListener(this);
        billListView.setRefreshTime(currentTimeText());
    }

    private String defaultDate;

    @Override
    public Request getInitialRequest() {
        // Sets queryMonth as well as building page 1, so later refresh and load-more requests ask
        // for the same month.
        queryMonth = AppUtils.getCurrentMonthCompact();
        return RequestFactory.createBillRequest(queryMonth, houseId, "1");
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.etDate:
                showDialog(0);
                break;
        }

    }

    @Override
    protected Dialog onCreateDialog(int id) {
        DatePickerDialog dateDialog = null;
        switch (id) {
            case 0:
                // The picker opens on today's date; only the year and month it returns are used.
                c = Calendar.getInstance();
                dateDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear is zero-based, so picking March gives 2 and the formatted
                        // month is 3.
                        String html = AppUtils.formatYearMonth(year, monthOfYear + 1);
                        dateEditText.setText(html);
                        queryMonth = AppUtils.formatYearMonthCompact(year, monthOfYear + 1);
                        launchRequest(RequestFactory.createBillRequest(queryMonth, houseId, "1"));
                        // Clearing makes the reply for the picked month replace the old rows; page
                        // starts again at 1.
                        bills.clear();
                        page = 1;
                    }
                }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                break;
        }
        return dateDialog;
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);

        // Only bill-list replies are handled here. The int under this key is an error code, where
        // 0 means success.
        if (resultData.containsKey("bundle_extra_query_bill_list")) {
            int errorCode = resultData.getInt("bundle_extra_query_bill_list");

            if (errorCode == 0) {
                if (refreshing) {
                    billListView.stopRefresh();
                    billListView.stopLoadMore();
                    billListView.setRefreshTime(currentTimeText());
                }
                ArrayList<PayItemRecord> retList = new ArrayList<PayItemRecord>();
                retList = resultData.getParcelableArrayList("response_query_bill");
                // Records are appended. Clearing for page 1 happens in onRefresh and onDateSet,
                // not here.
                if (retList != null) {
                    bills.addAll(retList);
                    /**
                     * 创建adapter适配器
                     **/
                    if (billAdapter == null) {
                        // The adapter is made on the first reply that has a list and wraps bills
                        // itself, so later appends only need a notify.
                        billAdapter = new QueryBillListViewAdapter(context, bills);
                        /** 给listviews设置适配器 */
                        billListView.setAdapter(billAdapter);
                    } else {
                        billAdapter.notifyDataSetChanged();
                    }

                } else {
                    // No list means no page came back. For example, page goes from 3 back to 2, so
                    // the next load-more asks for 3 again.
                    page--;
                }

            } else {
                if (refreshing) {
                    billListView.stopRefresh();
                    billListView.stopLoadMore();
                }
                // On error, page steps back but never drops below 1.
                if (page > 1) {
                    page--;
                }
                String errorMessage = resultData.getString("response_error_message");
                Toast.makeText(context, errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
