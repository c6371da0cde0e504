/*
 * Lists the property bills of one house for one month, page by page, in a pull-to-load-more list.
 * The house comes from the intent's houseData extra and the month starts at the current month. The
 * first page is requested right away behind a progress dialog. Picking a month in the date dialog
 * resets to page 1 and queries again, and onLoadMore requests the page number held in page.
 * onRequestSucess replaces or appends rows depending on whether the list is loading more, advances
 * page, and sets the footer to show whether more pages may follow.
 */
package com.belnevio.tatacommunity.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.ui.pullloadrecyclerview.LoadingFooter;
import com.belnevio.tatacommunity.ui.pullloadrecyclerview.PullLoadMoreRecyclerView;
import com.belnevio.tatacommunity.ui.widget.DatePickerDialog;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppUtils;
import unnamed.HouseUser;
import unnamed.LoadingFooterHelper;
import unnamed.PayItemRecord;
import unnamed.PropertyFeeAdapter;
import unnamed.RequestFactory;

/**
 * 物业费账单查询
 */
public class PropertyFeeCheckActivity extends RequestActivity implements PullLoadMoreRecyclerView.OnPullLoadMoreListener {
    private TextView titleView;// title
    private TextView monthView;// 年月
    private TextView roomView;// 房屋
    private PullLoadMoreRecyclerView listView;// 列表
    private PropertyFeeAdapter billAdapter;//账单列表适配器

    private ProgressDialog loadingDialog = null;// 加载动画
    private DatePickerDialog datePickerDialog = null;// 时间选择器

    private List<HouseUser> items = new ArrayList<HouseUser>();
    /**
     * Next page to request: reset to 1 before a fresh query, set to 2 once a first page arrives,
     * and raised by one after each appended page.
     */
    private int page = 1;//页码

    private String houseId;//房屋ID
    /**
     * Month sent with every bill request, built from the picker's year and month strings joined
     * with nothing between them.
     */
    private String billMonth;//账单月份

    @Override
    public int getContentViewId() {
        return R.layout.activity_propertyfee_check;
    }

    @Override
    protected void onResume() {
        super.onResume();
        //友盟-页面统计
        MobclickAgent.onPageStart("我的物业费账单查询");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        //友盟-页面统计
        MobclickAgent.onPageEnd("我的物业费账单查询");
        MobclickAgent.onPause(this);
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        initViews();
    }

    @Override
    public void onDestroy() {
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     *描述：初始化view
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_text);
        titleView.setText(R.string.check_search);

        monthView = (TextView) findViewById(R.id.activity_propertyfee_check_monthtext);
        roomView = (TextView) findViewById(R.id.activity_propertyfee_check_roomtext);

        // The houseData extra must be present; only its id and display text are kept.
        HouseUser room = getIntent().getParcelableExtra("houseData");
        houseId = room.houseid;
        roomView.setText(room.houseinfo);

        listView = (PullLoadMoreRecyclerView) findViewById(R.id.activity_propertyfee_check_recyclerview);
        billAdapter = new PropertyFeeAdapter(this, new PropertyFeeAdapter.OnPayItemClickListener() {
            @Override
            public void onPayItemClick(PayItemRecord payItemRecord, int type) {}
        });
        listView.setAdapter(billAdapter);

        // Pull-to-refresh is turned off, so new queries come from the month picker and further
        // pages from onLoadMore.
        listView.setPullRefreshEnable(false);
        listView.setPullLoadMoreListener(this);
        monthView.setOnClickListener(this);

        // The month value and its display text are taken separately from AppUtils.
        billMonth = AppUtils.getCurrentMonth();

        monthView.setText(AppUtils.getCurrentMonthText());
        launchRequest(RequestFactory.createBillRequest(billMonth, houseId, String.valueOf(page)));
        // The dialog is shown only for this first query, but onRequestSucess dismisses it on every
        // reply.
        showLoading();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // 查询日期选择
            case R.id.activity_propertyfee_check_monthtext:
                // The picker and its listener are built once and reused on later taps.
                if (datePickerDialog == null) {
                    datePickerDialog = new DatePickerDialog(this);
                    datePickerDialog.setDialogMode(1);// 设置启动列表方式
                    datePickerDialog.setDatePickListener(new DatePickerDialog.OnDatePickListener() {
                        @Override
                        public void onClick(String date_y, String date_m, String date_d) {
                            billMonth = date_y + date_m;
                            monthView.setText(date_y + "年" + date_m + "月");
                            // Resets the list to refresh mode and page 1, so the new month is
                            // queried from its first page.
                            listView.setRefresh(true);
                            page = 1;
                            launchRequest(RequestFactory.createBillRequest(billMonth, houseId, String.valueOf(page)));
                        }
                    });
                }
                datePickerDialog.show();
                break;
            default:
                break;
        }
    }

    /**
     *描述：展示加载动画
     */
    private void showLoading() {
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialog(this);
            loadingDialog.setIndeterminate(true);
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    loadingDialog.dismiss();
                }
            });
            loadingDialog.setMessage("加载中...");
        }
        loadingDialog.show();
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);

        // loadingDialog was created by the showLoading call in initViews, so it is non-null here;
        // dismissing a dialog that is no longer shown has no effect.
        loadingDialog.dismiss();
        if (resultData.containsKey("bundle_extra_query_bill_list")) {
            // 查询账单
            if (resultData.getInt("bundle_extra_query_bill_list") == 0) {
                List<PayItemRecord> newDatas = new ArrayList<PayItemRecord>();
                List<PayItemRecord> moreDatas = resultData.getParcelableArrayList("response_query_bill");
                // A first-page reply replaces the rows and sets page to 2, while a load-more reply
                // appends them and moves page on by one, e.g. after pages 1 and 2 page is 3.
                if (!this.listView.isLoadMore()) {
                    page = 2;
                    // 如果是可以点击刷新【就是第一次加载】
                    billAdapter.setItems(moreDatas);
                } else {
                    // 更多加载
                    page++;
                    billAdapter.getItems().addAll(moreDatas);
                    billAdapter.notifyDataSetChanged();
                }
                if (billAdapter.getItemCount() > 0 && !this.listView.isLoadMore()) {
                    // 如果是可以刷新的话 那么就显示recyclerview
                    this.listView.showRecyclerView();
                }
                // No rows at all shows the empty view with the Start footer. At least 10 rows in
                // total and at least 10 in this batch sets Normal, so another page can be fetched.
                // Anything else sets TheEnd, e.g. a final batch of 7 rows ends paging.
                if (billAdapter.getItemCount() == 0) {
                    // 无账单数据
                    this.listView.showEmptyView();// 显示没有数据的页面
                    this.listView.setEmptyText("暂无缴费信息");
                    LoadingFooterHelper.updateFooterState(listView.getRecyclerView(), LoadingFooter.State.Start);
                } else if (billAdapter.getItemCount() >= 10 && moreDatas.size() >= 10) {
                    // 页面布满了
                    //分页
                    LoadingFooterHelper.updateFooterState(listView.getRecyclerView(), LoadingFooter.State.Normal);
                } else {
                    //分页完毕
                    LoadingFooterHelper.updateFooterState(listView.getRecyclerView(), LoadingFooter.State.TheEnd);
                }
                // Ends the list's loading state; the error branch below does the same.
                listView.setPullLoadMoreCompleted();
            } else {
                // On error, page is left unchanged, so the next load-more asks for the same page
                // again.
                listView.showErrorView();
                this.listView.setPullLoadMoreCompleted();
                String errorMessage = resultData.getString("response_error_message");
                Toast.makeText(PropertyFeeCheckActivity.this, errorMessage, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public void onRefresh() {
       // Starts over from page 1 of the current month.
       page = 1;
        launchRequest(RequestFactory.createBillRequest(billMonth, houseId, String.valueOf(page)));
    }

    @Override
    public void onLoadMore() {
       // Marks the list as not refreshing and requests the page held in page, which the previous
       // reply has already advanced.
       listView.setRefresh(false);
        launchRequest(RequestFactory.createBillRequest(billMonth, houseId, String.valueOf(page)));
    }
}
