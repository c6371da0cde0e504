/*
 * Shows the signed-in user's goods orders in a list split into three status tabs, with a sliding
 * cursor image under the selected tab. Every resume, tab switch and bottom-of-list scroll builds a
 * my-orders request from the user id, a status value and a page number and hands it to
 * launchRequest. onRequestSucess then merges the returned orders into orderList and pushes them to
 * the adapter. The fields orderType, statusCode, pageIndex, canLoadMore and currentTab are shared
 * by the scroll listener, the tab listener and the response handler, and must stay in step: a tab
 * switch resets the page to 1, and a failed page rolls the counter back. Adapter refreshes go
 * through handler, so they run on the activity's thread.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.MyGoodsOrdersListAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.DebugLog;
import unnamed.OrderWithPics;
import unnamed.RequestFactory;

public class MyGoodsOrdersListActivity extends RequestActivity{

    protected String tag = getClass().getSimpleName();
    private Context context = this;
    private TextView titleText;
    /**
     * 订单列表
     */
    private ListView listView;
    private MyGoodsOrdersListAdapter adapter;
    /**
     * 默认显示第一个选项
     */
    private int currentTab = 0;
    /**
     * 游标
     */
    private ImageView cursorImage;
    /**
     * 游标宽度
     */
    private int cursorWidth;
    /**
     * 滑动条边距
     */
    private int cursorOffset = 0;
    /**
     * 进行中。。
     */
    private TextView processingTab;
    private TextView cancelTab;
    private TextView doneTab;
    /**
     * 标题条宽度
     */
    private int tabWidth;
    /**
     * 标题条第2个边距
     */
    private int secondTabOffset;

    private List<OrderWithPics> orderList = new ArrayList<OrderWithPics>();

    /**
     * Status of the orders being shown, 1–3, equal to the tab index plus one. It blocks re-taps of
     * the current tab, is passed to the adapter, and supplies the status in load-more requests.
     */
    public int orderType = 1;

    /**
     * Page of the last request sent. When it is 1, the next successful response replaces the list
     * instead of appending to it.
     */
    int pageIndex = 1;
    /**
     * Cleared when a load-more request goes out and set again on each orders response that carries
     * a list or an error code. This way, repeated idle scroll events at the bottom send only one
     * request at a time.
     */
    boolean canLoadMore = true;

    /**
     * Status sent by onResume and by tab requests; it holds the same number as orderType, as text.
     */
    String statusCode = "1";

    @Override
    public int getContentViewId() {
        return R.layout.activity_my_orders;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.my_orders);
        Button rightText = (Button) findViewById(R.id.btn_title_right);
        rightText.setVisibility(View.INVISIBLE);

        listView = (ListView) findViewById(R.id.lv_goods_list);
        // The adapter starts with the initial empty list. Later responses hand it the current list
        // through setOrders, because orderList is replaced on page 1 and on tab switches.
        adapter = new MyGoodsOrdersListAdapter(context, orderList, orderType);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView arg0, int arg1, int arg2, int arg3) {

            }

            @Override
            public void onScrollStateChanged(AbsListView v, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // load the next page once the last item is visible
                        if (v.getLastVisiblePosition() == (v.getCount() - 1)
                                && canLoadMore) {
                            canLoadMore = false;
                            pageIndex++;

                            Request request = RequestFactory
                                    .createMyOrdersRequest(
                                            AppUtils.getUserId(context),
                                            orderType + "", pageIndex + "");
                            launchRequest(request);
                        }
                        break;
                }
            }
        });
        // initCursor has to fill tabWidth and secondTabOffset before any tab tap, because the tab
        // listener's animations use them as x positions.
        this.initCursor();
        this.initTabs();
    }

    @Override
    public void onLoadingIndicatorShow(LoadStatus action) {
        // Passes INIT_DATA to the superclass whatever status the caller gives.
        super.onLoadingIndicatorShow(LoadStatus.INIT_DATA);
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("我的订单");
        MobclickAgent.onResume(this);
        // Runs on every resume and reloads the current status from its first page.
        pageIndex = 1;
        Request request = RequestFactory.createMyOrdersRequest(
                AppUtils.getUserId(this), statusCode, pageIndex + "");
        launchRequest(request);

        AIClickAgent.onPageStart("O2O-我的订单页");
        AIClickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("我的订单");
        MobclickAgent.onPause(this);
        AIClickAgent.onPageEnd("O2O-我的订单页");
        AIClickAgent.onPause(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
    }

    /**
     * Initializes the tabs(TextViews).
     */
    private void initTabs() {

        processingTab = (TextView) findViewById(R.id.tv_tab_processing);
        cancelTab = (TextView) findViewById(R.id.tv_tab_cancle);
        doneTab = (TextView) findViewById(R.id.tv_tab_done);

        // Tab 0 starts highlighted to match currentTab 0 and orderType 1.
        processingTab.setBackgroundResource(R.drawable.btn_pre);
        processingTab.setTextColor(0xffffffff);


        processingTab.setOnClickListener(new TabClickListener(0));
        cancelTab.setOnClickListener(new TabClickListener(1));
        doneTab.setOnClickListener(new TabClickListener(2));

    }


    private void initCursor() {

        cursorImage = (ImageView) findViewById(R.id.iv_bottom_line);

        // Reads the width from the layout params, so this is a pixel count only when the layout
        // gives the cursor a fixed size.
        cursorWidth = cursorImage.getLayoutParams().width;

        DebugLog.logDebug(tag,
                "cursor imageview width=" + cursorWidth);

        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);

        int screenW = dm.widthPixels;// get screenWidth
        // Centres the cursor inside one third of the screen. With a 1080 px screen and a 120 px
        // cursor: (360 − 120) / 2 = 120 px.
        cursorOffset = (int) (((screenW / 3.0) - cursorWidth) / 2);

        DebugLog.logInfo("MainActivity", "offset=" + cursorOffset);

        // Each tab spans a third of the width, and secondTabOffset is the x position of the third
        // tab, e.g. 360 and 720 on a 1080 px screen. These are the x values the cursor animations
        // move between.
        tabWidth = (int) (screenW / 3.0);
        secondTabOffset = tabWidth * 2;
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);

        // Handles only results carrying the orders key. Its int value is an error code, and 0
        // means success.
        if (resultData.containsKey("bundle_extra_my_goods_orders_list")) {
            int errorCode = resultData
                    .getInt("bundle_extra_my_goods_orders_list");
            if (errorCode == 0) {
                // A first page starts a fresh list, so rows from an earlier status or an earlier
                // load are dropped; later pages append.
                if (pageIndex == 1) {
                    orderList = new ArrayList<OrderWithPics>();
                }

                ArrayList<OrderWithPics> orders = resultData
                        .getParcelableArrayList("response_my_goods_orders_list");

                if (orders != null) {
                    orderList.addAll(orders);
                    adapter.setOrders(orderList);
                    // Notifies the adapter now and again about 100 ms later through
                    // RefreshDelayThread, both times via the handler.
                    handler.sendEmptyMessage(1);
                    canLoadMore = true;
                    new RefreshDelayThread().start();
                } else {
                    Toast.makeText(MyGoodsOrdersListActivity.this, "当前最新数据！",
                            Toast.LENGTH_LONG).show();
                }
            } else {

                if (adapter != null) {
                    adapter.setOrders(orderList);
                    adapter.notifyDataSetChanged();
                }

                // Rolls back the page advanced by the scroll listener, so the next bottom scroll
                // asks for the same page again. For example, a failed page 3 leaves pageIndex at
                // 2, and the next request is again for page 3.
                if (pageIndex > 1) {
                    pageIndex--;
                }
                canLoadMore = true;

                String errorMessage = resultData
                        .getString("response_error_message");
                Toast.makeText(context, "当前最新数据！", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Created with the activity, so its messages run on the activity's thread. Message 1 refreshes
     * the adapter; other codes are ignored.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    adapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
        }

        ;
    };

    /**
     * Sleeps 100 ms off the activity's thread, then asks the handler for a second adapter refresh.
     * An interrupt only prints the trace, and the message is still sent.
     */
    class RefreshDelayThread extends Thread {
        @Override
        public void run() {
            try {
                sleep(100);
            } catch (InterruptedException e) {

                e.printStackTrace();
            }
            handler.sendEmptyMessage(1);
        }
    }

    /**
     * Each tab gets its own instance, holding its index 0–2. Tapping a tab other than the active
     * one resets the list and page, restyles the old and new tabs, and updates the adapter type.
     * It then requests page 1 of the new status and slides the cursor from the old tab's x
     * position to the new one.
     */
    public class TabClickListener implements View.OnClickListener {

        private int tabIndex = 0;

        public TabClickListener(int i) {
            tabIndex = i;
        }

        @Override
        public void onClick(View view) {
            Animation animation = null;
            switch (tabIndex) {
                case 0:
                    // Compares orderType rather than currentTab, so tapping the tab already shown
                    // does nothing.
                    if (orderType != 1) {
                        orderList = new ArrayList<OrderWithPics>();

                        if (currentTab == 1) {
                            // Starts at the old tab's x position and ends at 0. Coming from tab 2
                            // on a 1080 px screen, that is 720 to 0.
                            animation = new TranslateAnimation(tabWidth, 0, 0, 0);
                            cancelTab.setTextColor(getResources().getColor(
                                    R.color.themeColor));
                            cancelTab.setBackgroundColor(Color.TRANSPARENT);
                        } else if (currentTab == 2) {
                            animation = new TranslateAnimation(secondTabOffset, 0, 0, 0);
                            doneTab.setTextColor(getResources().getColor(
                                    R.color.themeColor));
                            doneTab.setBackgroundColor(Color.TRANSPARENT);
                        }
                        orderType = 1;
                        pageIndex = 1;
                        processingTab.setTextColor(0xffffffff);
                        processingTab.setBackgroundResource(R.drawable.btn_pre);

                        if (adapter != null)
                            adapter.setType(orderType);

                        statusCode = "1";

                        Request request = RequestFactory
                                .createMyOrdersRequest(
                                        AppUtils.getUserId(context), statusCode,
                                        pageIndex + "");
                        launchRequest(request);

                        // Recorded here so the next tap computes its animation start from this
                        // tab.
                        currentTab = tabIndex;

                        //Translate the cursor by setting animation
                        animation.setFillAfter(true);
                        // The fill-after set above keeps the cursor drawn at the end position,
                        // because a view animation does not move the view's layout position.
                        animation.setDuration(300);
                        cursorImage.startAnimation(animation);

                        canLoadMore = true;

                    }
                    break;
                case 1:

                    if (orderType != 2) {
                        orderList = new ArrayList<OrderWithPics>();

                        if (currentTab == 0) {
                            animation = new TranslateAnimation(0, tabWidth, 0, 0);
                            processingTab.setTextColor(getResources().getColor(
                                    R.color.themeColor));
                            processingTab.setBackgroundColor(Color.TRANSPARENT);
                        } else if (currentTab == 2) {
                            // From the third tab to the second: starts at secondTabOffset and ends
                            // at tabWidth.
                            animation = new TranslateAnimation(secondTabOffset, tabWidth, 0, 0);
                            doneTab.setTextColor(getResources().getColor(
                                    R.color.themeColor));
                            doneTab.setBackgroundColor(Color.TRANSPARENT);
                        }
                        orderType = 2;
                        pageIndex = 1;
                        cancelTab.setTextColor(0xffffffff);
                        // The middle tab is highlighted with the theme colour, while the outer
                        // tabs use the btn_pre and btn_pre_r drawables.
                        cancelTab.setBackgroundColor(getResources().getColor(
                                R.color.themeColor));
                        if (adapter != null)
                            adapter.setType(orderType);
                        statusCode = "2";
                        Request request = RequestFactory
                                .createMyOrdersRequest(
                                        AppUtils.getUserId(context), statusCode,
                                        pageIndex + "");
                        launchRequest(request);

                        currentTab = tabIndex;

                        //Translate the cursor by setting animation
                        animation.setFillAfter(true);
                        animation.setDuration(300);
                        cursorImage.startAnimation(animation);
                        canLoadMore = true;

                    }
                    break;
                case 2:

                    if (orderType != 3) {
                        orderList = new ArrayList<OrderWithPics>();

                        if (currentTab == 0) {
                            animation = new TranslateAnimation(0, secondTabOffset, 0, 0);
                            processingTab.setTextColor(getResources().getColor(
                                    R.color.themeColor));
                            processingTab.setBackgroundColor(Color.TRANSPARENT);
                        } else if (currentTab == 1) {
                            animation = new TranslateAnimation(tabWidth, secondTabOffset, 0, 0);
                            cancelTab.setTextColor(getResources().getColor(
                                    R.color.themeColor));
                            cancelTab.setBackgroundColor(Color.TRANSPARENT);
                        }
                        orderType = 3;
                        pageIndex = 1;
                        doneTab.setTextColor(0xffffffff);
                        doneTab.setBackgroundResource(R.drawable.btn_pre_r);
                        if (adapter != null)
                            adapter.setType(orderType);
                        statusCode = "3";
                        Request request = RequestFactory
                                .createMyOrdersRequest(
                                        AppUtils.getUserId(context), statusCode,
                                        pageIndex + "");
                        launchRequest(request);

                        currentTab = tabIndex;

                        //Translate the cursor by setting animation
                        animation.setFillAfter(true);
                        animation.setDuration(300);
                        cursorImage.startAnimation(animation);

                        canLoadMore = true;
                    }
                    break;
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

}
