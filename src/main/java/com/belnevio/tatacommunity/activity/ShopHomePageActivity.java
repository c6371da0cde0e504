/*
 * Shows one shop's discounted goods for the chosen community and lets the user filter, sort,
 * search, page and add goods to the cart. initAllMembers reads partnerId from the launching
 * intent, builds the views in initViews, then loadInitialData sends three requests: shop info, the
 * first goods page and the shop's classifications. Every response comes back through
 * onRequestSucess, which tells them apart by request type or result key. Goods paging shares
 * pageNum, currentPageNum, resetList and append between the request launchers and that handler.
 * The category and sort dropdowns are toggled by click counters and stretch moveLayout. Scrolling
 * the goods list slides the shop info header in or out through animateOffset.
 */
package com.belnevio.tatacommunity.activity;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.BounceInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.TCApplication;
import com.belnevio.tatacommunity.adapter.DisAdapter;
import com.belnevio.tatacommunity.adapter.DiscountAdapter;
import com.belnevio.tatacommunity.adapter.RenQAdapter;
import com.belnevio.tatacommunity.adapter.SecondaryAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.pulltorefresh.widget.XListView;
import com.belnevio.tatacommunity.utils.view.EditTextWithDelete;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import unnamed.AppUtils;
import unnamed.ClassifyData;
import unnamed.ClassifyItem;
import unnamed.DebugLog;
import unnamed.GoodsData;
import unnamed.GoodsSubData;
import unnamed.ImageUtils2;
import unnamed.Partner;
import unnamed.RequestFactory;
import unnamed.UpdateResponse;

/**
 * 小区折扣店铺主页
 */
public class ShopHomePageActivity extends RequestActivity implements View.OnClickListener,
        XListView.IXListViewListener, XListView.ToScrollYListener {
    /** @ 移动图层 主布局 */
    private LinearLayout mainLayout;
    /**
     * Layout that goneShopInfo and showShopInfo slide vertically. expandMoveLayout also grows its
     * height by the list height while a dropdown panel is open.
     */
    private LinearLayout moveLayout;
    /** @ 显示折扣内容列表 嵌套 */
    private LinearLayout listContent;
    /** @ 排序内容列表    嵌套  */
    private LinearLayout sortListLayout;
    /**
     * Row inflated from common_sort that holds the category and sort buttons; initViews adds it to
     * contentLayout.
     */
    private View sortView;
    /** @ 顶部主要栏目父布局 */
    private RelativeLayout common_top_title_top;

    /**
     * Clickable containers for the two dropdowns. classify stays disabled until the classification
     * response succeeds.
     */
    private LinearLayout classify, sortType;
    /** 分类控件、排序控件 */
    private TextView classifyTxt, sortTxt;

    /**
     * Its background alpha is set to 100 of 255, so the search bar is partly see-through.
     */
    private RelativeLayout searchLayout;

    private RelativeLayout contentListLayout;

    /** 排序控件时的图标 **/
    private ImageView arrow01, arrow02;
    /** 分类数据适配器 */
    private DiscountAdapter discountAdapter;
    /**
     * Holds the second-level items of whichever first-level row is selected in classifyList.
     */
    private SecondaryAdapter secondaryAdapter;
    /** 一、二级列表数据 */
    private ListView secondaryList,
    /** 排序列表数据 */
    sortList;
    /**
     * Backs the sort list and is filled once from sortNames, in display order.
     */
    private RenQAdapter renQAdapter;
    /**
     * Sort labels in the order shown to the user; each one must also be a key of sortCodes.
     */
    private List<String> sortNames;
    /**
     * Maps a displayed sort label to the code sent with the goods request. A label missing from
     * this map would turn sortId into null.
     */
    private HashMap<String, String> sortCodes;

    private Intent intent;
    /** 店铺编号 */
    private String partnerId;
    /** 店铺订单的广告语、图片、店铺logo、店铺名称 */
    private ImageView shopImage, shopLogo, telephoneButton;
    private TextView advertisingText, shopTitleText;
    
    /**
     * Read lazily in toScrollY once the header has a height. It is 0 until then, which makes both
     * clamp bounds in animateOffset zero.
     */
    private int shopInfoHeight;  // 店铺信息的高度
    /**
     * Natural height of moveLayout, captured on the first restore or expand call before either one
     * changes it.
     */
    private int moveLayoutHeight;
    /**
     * Last non-zero measured height of the goods list, added to moveLayout's height when a
     * dropdown opens.
     */
    private int listviewHeight;

    /**
     * Stays null until the shop info response arrives; until then the telephone button does
     * nothing.
     */
    private Partner shopInfo = null;

    /**
     * Goods list adapter; it is given messageHandler so its rows can post add-to-cart messages.
     */
    private DisAdapter adapter;
    /** 小类和排序码 */
    private String categoryId = "", sortId = "6";
    /** 当前大类名称 */
    private String classifyName = "全部分类";

    private LayoutInflater inflater;
    private EditTextWithDelete searchEdit;
    private InputMethodManager inputManager;
    private static final String TAG = "ShopHomePageActivity";

    /** 大类、排序点击次数 和是否允许主界面触摸事件 */
    private int classifyClickNums = 0, sortNums = 0;
    /**
     * While false, the goods list's touch listener consumes every touch, so the list cannot scroll
     * under an open dropdown; hideList sets it back to true.
     */
    private boolean touchFlag = true;
    /** 排序列表容器 */
    private LinearLayout sortContainer;
    /**
     * Frame that hosts the inflated sort/category bar.
     */
    private FrameLayout contentLayout;
    /** 一级分类列表 */
    private ListView classifyList;
    /** 首次点击分类列表展开 */
    private boolean firstClassify = true;

    private WindowManager windowManager;

    /**
     * Hosts the inflated floating cart button and its count badge.
     */
    private FrameLayout floatCartLayout;

    /** 购物车按钮 */
    private ImageView cartImage;

    /** 购物车数量显示框 */
    private TextView cartNumText;

    /** 页码数 */
    private int pageNum = 1, currentPageNum = 1;

    /**
     * isLoad marks a pull-to-refresh or load-more request, so the indicators are stopped on reply.
     * resetList makes the next goods reply replace the list. append makes a reply advance the page
     * counters.
     */
    private boolean isLoad = false, resetList = false, append = false;
    private boolean isFirstLoadClassify = true;

    /**
     * Created on first use, reused by later calls, and set back to null when dismissed.
     */
    private ProgressDialog mProgressDialog = null;

    private XListView xListView;

    /**
     * Becomes true at the first scroll-state change and is passed to animateOffset as iscancel.
     * Before that, header show/hide uses the incremental path with a zero offset.
     */
    private boolean isFlag = false;

    private int  addCartCount = 0;

    /**
     * Estimated pixel distance per list row, used to track scroll position. It is set from a
     * changeScrollStep message, falling back to 250 when arg1 is 0.
     */
    private int scrollStep;

    // handle message
    private static final int overLastY = 1;
    private static final int changeScrollStep = 0;  // item与item之间距离的1/2

    /**
     * Running estimate of how far the list has scrolled, rebuilt from row-index changes and
     * re-anchored to the first child's top when scrolling stops.
     */
    private float scrollY_lastposition = 0;
    private int lastFirstVisibleItem;
    private int last_top;

    /** The scroll distance y when overLastY is handled. */
    private int oldScrollY;
    /** Wether scroll loading is allowed. */
    private boolean isScrollLoadAllowed = true;

    /**
     * Length of the header slide in milliseconds: 100 for incremental moves, 600 for full show or
     * hide.
     */
    private int scrollDuration;

    /**
     * Receives messages from the goods adapter. Overriding dispatchMessage handles them directly
     * instead of routing through handleMessage.
     */
    Handler messageHandler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
            // Example: arg1 = 180 makes scrollStep 180, while arg1 = 0 makes it 250.
            case changeScrollStep:
               if (msg.arg1 != 0) {
                   scrollStep = msg.arg1;
               } else {
                   scrollStep = 250;
               }
                break; 
            // Re-opens the scroll-driven show/hide of the header and records the scroll distance
            // carried in msg.obj, which must be an Integer.
            case overLastY:
                isScrollLoadAllowed =  true;
                oldScrollY = (Integer)msg.obj;
                break;
            // Add-to-cart from a goods row. The message data must carry a GoodsSubData under
            // "Goods".
            case 4660:
                Map<String, String> mmap = new HashMap<String, String>();
                mmap.put("type", "小区折扣");
                MobclickAgent.onEvent(ShopHomePageActivity.this, "click_save", mmap);
                Bundle bundle = msg.getData();
                GoodsSubData datas_sub = (GoodsSubData) bundle.getSerializable("Goods");
                // An empty user id is treated as not logged in, so the user is sent to
                // LoginActivity and no cart request is made.
                if (AppUtils.getUserId(ShopHomePageActivity.this).equals("")) {
                    Intent intent = new Intent(ShopHomePageActivity.this, LoginActivity.class);
                    startActivity(intent);
                } else {
                    // The request uses the goods item's partner and publish ids. The badge count
                    // is not changed here; it is updated when the cart reply is handled.
                    launchRequest(RequestFactory.createShoppingPublishCountRequest(AppUtils.getUserId(ShopHomePageActivity.this), "3", datas_sub.getPartnerId(), datas_sub.getPublishId(), "1"));
                    playCartAnimation();
                    // 加入购物车
                    HashMap<String, String> maps = new HashMap<String, String>();
                    maps.put("商品ID", datas_sub.getPublishId());
                    AIClickAgent.onEvent(ShopHomePageActivity.this, "省钱-店铺首页-加入购物车", "2", maps);
                }
                break;
            default:
                break;
            }
        }
    };

    /**
     * Plays a two-phase cart effect on iv_cartanimation, about one second in all. First the view
     * bounces from 30% to full size. Then it shrinks back to 30%, moves toward the lower right and
     * fades to 40% alpha, and is hidden when that ends.
     */
    private void playCartAnimation() {
        final View cartAnim = findViewById(R.id.iv_cartanimation);
        cartAnim.setVisibility(View.VISIBLE);
        // Pivots at the view's center (0.5, 0.5 of its own size), so it shrinks in place rather
        // than toward a corner.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 0.3f, 1.0f, 0.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        // Starts where the view is and moves by 40% of the parent's width and 43% of the parent's
        // height.
        TranslateAnimation translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE, 0.0f, Animation.RELATIVE_TO_PARENT, 0.4f,
                Animation.ABSOLUTE, 0, Animation.RELATIVE_TO_PARENT, 0.43f);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1.0f, 0.4f);
        // Passing false lets each child animation keep its own interpolator instead of a shared
        // one.
        final AnimationSet animationSet = new AnimationSet(false);
        animationSet.addAnimation(scaleAnimation);
        animationSet.addAnimation(translateAnimation);
        animationSet.addAnimation(alphaAnimation);
        // The set's duration applies to all three children, so they run together for 500 ms.
        animationSet.setDuration(500);
        animationSet.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Without this the view would stay visible at full size once the animation stops
                // transforming it.
                cartAnim.setVisibility(View.GONE);
            }
        });

        // First phase: the view grows from 30% to 100% with a bounce over 500 ms.
        ScaleAnimation scaleAnimationS = new ScaleAnimation(0.3f, 1.0f, 0.3f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimationS.setInterpolator(new BounceInterpolator());
        scaleAnimationS.setDuration(500);
        scaleAnimationS.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }
            @Override
            public void onAnimationRepeat(Animation animation) {
            }
            @Override
            public void onAnimationEnd(Animation animation) {
                // Chains the second phase so it starts only after the bounce finishes.
                cartAnim.startAnimation(animationSet);
            }
        });
        cartAnim.startAnimation(scaleAnimationS);
    }

    @Override
    public int getContentViewId() {
        // Layout resource that the RequestActivity base uses as the content view.
        return R.layout.activity_shop_homepage;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        // The order matters. The inflater must exist before initViews inflates the cart button and
        // sort bar, and loadInitialData needs the adapters that initViews creates.
        super.initAllMembers(savedInstanceState);
        intent = getIntent();
        // If the extra is missing, partnerId is null and is passed into every request as is.
        partnerId = intent.getStringExtra("partnerId");
        DebugLog.logVerbose(TAG, "partnerId-------------->" + partnerId);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        initViews();
        loadInitialData();
    }

    private void initViews() {
        // Must run first because renQAdapter.addItems(sortNames) later in this method needs the
        // list.
        initSortData();
        windowManager = (WindowManager) getApplication().getSystemService(getApplication().WINDOW_SERVICE);
        common_top_title_top = (RelativeLayout) findViewById(R.id.common_title_layout);
        searchLayout = (RelativeLayout) findViewById(R.id.shop_homepage_search_layout);
        // Alpha 100 out of 255 makes the search bar background about 40% opaque.
        searchLayout.getBackground().setAlpha(100);
        searchEdit = (EditTextWithDelete) findViewById(R.id.common_title_search_tv);
        searchEdit.setImageDrawable(R.drawable.cancel);

        // Assigned here, though the field is declared further down the class.
        searchIV = (ImageView) findViewById(R.id.iv_search);

        floatCartLayout = (FrameLayout) findViewById(R.id.fl_folat_view);
        // Inflated with no parent and then added by hand to the floating frame.
        View inflate = inflater.inflate(R.layout.float_cart_btn, null);
        floatCartLayout.addView(inflate);
        cartImage = ((ImageView) inflate.findViewById(R.id.cart));
        cartImage.setOnClickListener(this);
        cartNumText = ((TextView) inflate.findViewById(R.id.float_cart_num));
        contentLayout = (FrameLayout) findViewById(R.id.fl_content);

        telephoneButton = (ImageView) findViewById(R.id.shop_homepage_telephone);
        telephoneButton.setOnClickListener(this);
        advertisingText = (TextView) findViewById(R.id.shop_homepage_advertising);
        shopImage = (ImageView) findViewById(R.id.shop_homepage_shop_image);
        shopTitleText = (TextView) findViewById(R.id.shop_homepage_shop_title);
        shopLogo = (ImageView) findViewById(R.id.shop_homepage_shoplogo);

        shopinfo_layout = (RelativeLayout) findViewById(R.id.shop_homepage_shopinfo);
        moveLayout = (LinearLayout) findViewById(R.id.shop_homepage_move_layout);

        mainLayout = (LinearLayout) findViewById(R.id.shop_homepage_main_layout);
        sortListLayout = (LinearLayout) findViewById(R.id.shop_homepage_sortlistview_layout);
        sortView = inflater.inflate(R.layout.common_sort, null);

        classify = (LinearLayout) sortView.findViewById(R.id.type_product_all_classify);
        sortType = (LinearLayout) sortView.findViewById(R.id.type_product_sort_type);
        arrow01 = (ImageView) sortView.findViewById(R.id.type_product_all_classify_iv);
        classifyTxt = (TextView) sortView.findViewById(R.id.type_product_all_classify_tv);
        arrow02 = (ImageView) sortView.findViewById(R.id.type_product_sort_type_iv);
        sortTxt = (TextView) sortView.findViewById(R.id.type_product_sort_type_tv);
        contentLayout.addView(sortView);

        contentListLayout = (RelativeLayout) findViewById(R.id.fl_content_list);
        listContent = (LinearLayout) findViewById(R.id.ll_content_list);
        sortContainer = (LinearLayout) findViewById(R.id.ll_ls_03);

        // 大类和排序监听
        searchIV.setOnClickListener(this);
        // Kept disabled until the shop's classifications load, so the category panel cannot open
        // empty.
        setClassifyEnabled(false);
        classify.setOnClickListener(this);
        sortType.setOnClickListener(this);

        // 初始化散点折扣商品列表
        xListView = (XListView) findViewById(R.id.listview_common);
        xListView.setPullRefreshEnable(true);
        xListView.setPullLoadEnable(true);
        xListView.setXListViewListener(this);
        // The pull header shows the current month-day hour:minute as its last refresh time.
        xListView.setRefreshTime(formatRefreshTime());
        xListView.setToScrollYListener(this);
        // Estimates the list's scroll position from row changes and the first child's top. That
        // estimate decides when to hide or show the shop header.
        xListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastHeight = 0;
            private int lastOffset = 0;

            @Override 
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // From now on animateOffset runs in full show/hide mode, with 600 ms snaps.
                isFlag = true;
                switch (scrollState) {
                case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                    // When scrolling stops, the estimate is re-anchored to the first child's top
                    // from the last onScroll.
                    scrollY_lastposition = last_top;
                    break;
                default:
                    break;
                }
            }

            @Override 
            @SuppressLint("NewApi")
            public void onScroll(AbsListView view, int firstvisibleitem, int visibleitemcount, int totalitemcount) {
                // The first visible child; its top goes negative as it scrolls off screen.
                View head = xListView.getChildAt(0);
                int header_top = head == null ? 0 : head.getTop();
                // Row-index based estimate. Example: with scrollStep 250, moving from row 2 to row
                // 3 adds 250, and moving from row 5 to row 4 subtracts 250. Transitions from row 0
                // (forward) or into row 0 (back) are skipped.
                if ((firstvisibleitem - lastFirstVisibleItem) > 0  && lastFirstVisibleItem != 0) {
                    scrollY_lastposition += scrollStep;
                } else if ((firstvisibleitem - lastFirstVisibleItem) < 0 && firstvisibleitem != 0 ){
                    scrollY_lastposition -= scrollStep;
                }
                lastFirstVisibleItem = firstvisibleitem;
                last_top = header_top;

                // Only one show or hide fires per allowance. toScrollY and each branch below block
                // further toggles until overLastY or a message re-allows them.
                if (isScrollLoadAllowed) {
                    if (adapter.getCount() > 0) {
                        // The header is hidden when shopinfo_Height_offset equals -shopInfoHeight
                        // and shown when it is 0. Back at the top with the header hidden, it is
                        // shown again.
                        if (firstvisibleitem == 0 && shopinfo_Height_offset == -shopInfoHeight) {
                            showShopInfo();
                            isScrollLoadAllowed = false;
                        } else if (firstvisibleitem + visibleitemcount == totalitemcount && shopinfo_Height_offset == 0 && Math.abs(header_top) > (scrollStep / 2) ) {
                            goneShopInfo();
                            isScrollLoadAllowed = false;
                        } else if (scrollY_lastposition - header_top > scrollStep*2 && shopinfo_Height_offset == 0) {
                            goneShopInfo();
                            isScrollLoadAllowed = false;
                        } else if (scrollY_lastposition - header_top < -scrollStep*2 && shopinfo_Height_offset == -shopInfoHeight) {
                            showShopInfo();
                            isScrollLoadAllowed = false;
                        }
                    }
                }
            } 
        });
        adapter = new DisAdapter(ShopHomePageActivity.this, messageHandler);
        xListView.setAdapter(adapter);

        xListView.setOnTouchListener(new View.OnTouchListener() {
            @Override public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the event, so the list ignores touches while a dropdown
                // is open (touchFlag false).
                return !touchFlag;
            }
        });

        classifyList = (ListView) findViewById(R.id.ls_01);
        secondaryList = (ListView) findViewById(R.id.ls_02);
        sortList = (ListView) findViewById(R.id.ls_03);
        discountAdapter = new DiscountAdapter(ShopHomePageActivity.this);
        secondaryAdapter = new SecondaryAdapter(ShopHomePageActivity.this);
        renQAdapter = new RenQAdapter(ShopHomePageActivity.this);
        renQAdapter.addItems(sortNames);
        classifyList.setAdapter(discountAdapter);
        secondaryList.setAdapter(secondaryAdapter);
        sortList.setAdapter(renQAdapter);

        classifyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row 0 is the "all categories" entry. It reloads page 1 with an empty category
                // and closes the panel. The code then falls through to the selection update below.
                if (position == 0) {
                    pageNum = 1;currentPageNum = 1;resetList = true;append = true;
                    launchRequest(RequestFactory.createGoodsSubmitRequest(partnerId, AppUtils.getChosenCommunityId(ShopHomePageActivity.this), searchEdit.getText().toString(), "", sortId, pageNum+"", ShopHomePageActivity.this));
                    hideList();
                    adapter.clearGoods();
                    classifyTxt.setText("全部分类");
                    classifyClickNums++;
                    categoryId = "";
                    restoreMoveLayoutHeight();
                }

                // Picking a new first-level row only fills the second-level list; no goods request
                // is made until a second-level row is chosen.
                if (position != discountAdapter.getSelectedPosition()) {
                    discountAdapter.setSelectedPosition(position);
                    ClassifyData item = (ClassifyData) parent.getItemAtPosition(position);
                    secondaryAdapter.clearItems();
                    secondaryAdapter.addItems(item.getSubList());
                    // Remembered so the analytics event for the next second-level pick can report
                    // the first-level name.
                    classifyName = item.getSubData().getFirstName();
                }
            }
        });

        secondaryList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                secondaryAdapter.setSelectedPosition(position);
                classifyTxt.setText(((ClassifyItem) parent.getItemAtPosition(position)).getSecondName());
                // Stored so that later refresh, load-more and sort requests keep this category.
                categoryId = ((ClassifyItem) parent.getItemAtPosition(position)).getSecondClassify();
                
                // Setting both flags means the reply replaces the list and advances the page
                // counters to 2.
                pageNum = 1;currentPageNum = 1;
                resetList = true;append = true;
                launchRequest(RequestFactory.createGoodsSubmitRequest(partnerId, AppUtils.getChosenCommunityId(ShopHomePageActivity.this), searchEdit.getText().toString(), ((ClassifyItem) parent.getItemAtPosition(position)).getSecondClassify(), sortId, pageNum+"", ShopHomePageActivity.this));
                adapter.clearGoods();
                hideList();
                classifyClickNums++;
                restoreMoveLayoutHeight();
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("大类", classifyName);
                map.put("小类", ((ClassifyItem) parent.getItemAtPosition(position)).getSecondName());
                map.put("店铺id", partnerId);
                AIClickAgent.onEvent(ShopHomePageActivity.this, "省钱-店铺首页-切换分类", "2", map);
            }
        });

        sortList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                renQAdapter.setSelectedPosition(position);
                sortTxt.setText((String) parent.getItemAtPosition(position));
                // Example: choosing "价格最低" sets sortId to "2", which later refresh and load-more
                // requests reuse.
                sortId = sortCodes.get((String) parent.getItemAtPosition(position));
                pageNum = 1;currentPageNum = 1;
                resetList = true;
                append = true;
                // Keeps the current category and search text; only the sort code changes.
                launchRequest(RequestFactory.createGoodsSubmitRequest(partnerId, AppUtils.getChosenCommunityId(ShopHomePageActivity.this), searchEdit.getText().toString(), categoryId, sortCodes.get((String) parent.getItemAtPosition(position)), pageNum+"",
                        ShopHomePageActivity.this));
                adapter.clearGoods();
                hideList();
                sortNums++;
                restoreMoveLayoutHeight();
                HashMap<String, String> maps = new HashMap<String, String>();
                maps.put("排序内容", (String) parent.getItemAtPosition(position));
                maps.put("店铺id", partnerId);
                AIClickAgent.onEvent(ShopHomePageActivity.this, "省钱-店铺首页-切换排序", "2", maps);
            }
        });

        xListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Opens the detail page only when the tapped item has a goods id. The item at the
                // position must be a GoodsSubData.
                String string = ((GoodsSubData) parent.getItemAtPosition(position)).getGoodsId();
                String publishID = ((GoodsSubData) parent.getItemAtPosition(position)).getPublishId();
                String goodsName = ((GoodsSubData) parent.getItemAtPosition(position)).getGoodsTitle();
                String imageUrl = ((GoodsSubData) parent.getItemAtPosition(position)).getGoodsSmallPic();
                if (string != null) {
                    Intent intent = new Intent(ShopHomePageActivity.this, GoodIntroduceActivity.class);
                    intent.putExtra("goodsId", string);
                    intent.putExtra("publishId", publishID);
                    intent.putExtra("goodsName",goodsName);
                    intent.putExtra("imageUrl", imageUrl);
                    startActivity(intent);
                    // 点击查看商品
                    HashMap<String, String> maps = new HashMap<String, String>();
                    maps.put("商品ID", publishID);
                    AIClickAgent.onEvent(ShopHomePageActivity.this, "省钱-店铺首页-点击查看商品详情", "2", maps); 
                }
            }
        });
    }

    /** 初始化加载所有数据 */
    public void loadInitialData() {
        // categoryId and sortId are reset here to "" (no category) and "6" (the code for "商户推荐").
        adapter.clearGoods();
        // Both classification adapters are emptied because the classification reply adds rows
        // without clearing first.
        discountAdapter.clear();
        secondaryAdapter.clearItems();
        pageNum = 1;currentPageNum = 1;
        categoryId = "";
        sortId = "6";

        classifyTxt.setText("全部分类");
        sortTxt.setText("商户推荐");

        // With both flags set, the first goods reply replaces the list and moves pageNum to 2 for
        // the next load-more.
        append = true;
        resetList = true;
        // The dialog is dismissed only when the goods reply arrives, not when the other two
        // replies do.
        showProgressDialog();
        // The three requests are independent. onRequestSucess tells their replies apart, so their
        // order of arrival does not matter.
        launchRequest(RequestFactory.createShopInfoRequest(AppUtils.getCityId(this), AppUtils.getChosenCommunityId(this), partnerId));
        // 请求数据
        launchRequest(RequestFactory.createGoodsSubmitRequest(partnerId, AppUtils.getChosenCommunityId(this), "", categoryId, sortId, pageNum+"", this));
        // 请求分类数据
        launchRequest(RequestFactory.createPartnerClassifyRequest(this, partnerId));
    }

    /** 排序list资源 */
    private void initSortData() {
        // Display order and code order differ: "商户推荐" is shown first but maps to "6", the default
        // sortId.
        sortNames = new ArrayList<String>();
        sortNames.add("商户推荐");
        sortNames.add("折扣力度");
        sortNames.add("销量最高");
        sortNames.add("价格最低");
        sortNames.add("价格最高");
        sortNames.add("最新发布");
        sortCodes = new HashMap<String, String>();
        sortCodes.put("销量最高", "1");
        sortCodes.put("价格最低", "2");
        sortCodes.put("价格最高", "3");
        sortCodes.put("最新发布", "4");
        sortCodes.put("折扣力度", "5");
        sortCodes.put("商户推荐", "6");
    }

    /** 设置第一、二级分类是否可选 */
    private void setClassifyEnabled(Boolean enabled) {
        // Updates the arrow and text color right away so the bar reflects the new state.
        classify.setEnabled(enabled);
        updateClassifyState();
    }

    /** 更新大分类的显示状态 */
    private void updateClassifyState() {
        // Both branches set the same down arrow; only the text color differs, grey when disabled
        // and black when enabled.
        if (!classify.isEnabled()) {
            arrow01.setBackgroundDrawable(getResources().getDrawable(R.drawable.sq_dp_arr_down));
            classifyTxt.setTextColor(Color.parseColor("#ff666666"));
        } else {
            arrow01.setBackgroundDrawable(getResources().getDrawable(R.drawable.sq_dp_arr_down));
            classifyTxt.setTextColor(Color.BLACK);
        }
    }

    private String formatRefreshTime() {
        // Month-day and 24-hour time, with no year, for the list's refresh label.
        DateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA);
        Date curDate = new Date();
        return df.format(curDate);
    }

    /** 显示加载对话框 */
    private void showProgressDialog() {
        // Built once and reused. Cancelling with the back key still dismisses it, while taps
        // outside do not.
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(ShopHomePageActivity.this);
            mProgressDialog.setIndeterminate(true);
            // 不允许点击dialog外部来取消进度框
            mProgressDialog.setCanceledOnTouchOutside(false);
            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    mProgressDialog.dismiss();
                }
            });
        }
        mProgressDialog.setMessage(getString(R.string.loadingdetail));
        mProgressDialog.show();
    }

    @Override
    protected void onDestroy() {
        // Dismissed before the base teardown so the dialog does not outlive the activity's window.
        dismissProgressDialog();
        super.onDestroy();
    }

    /** 关闭加载对话框 */
    private void dismissProgressDialog() {
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
            // Cleared so the next showProgressDialog builds a fresh dialog.
            mProgressDialog = null;
        }
    }

    /** 隐藏折扣、排序列表 */
    private void hideList() {
        // Closes both dropdown panels, restores the arrows, and lets the goods list take touches
        // again.
        contentListLayout.setVisibility(View.GONE);
        listContent.setVisibility(View.GONE);
        sortContainer.setVisibility(View.GONE);
        updateClassifyState();
        setSortState(false);
        touchFlag = true;
        // Resetting this makes the next panel open replay its slide-down animation.
        firstClassify = true;
    }

    /** 设置排序状态 */
    private void setSortState(boolean selected) {
        // The up arrow marks the open sort panel; closing it also restores black text.
        if (selected) {
            arrow02.setBackgroundDrawable(getResources().getDrawable(R.drawable.sq_dp_arr));
        } else {
            arrow02.setBackgroundDrawable(getResources().getDrawable(R.drawable.sq_dp_arr_down));
            sortTxt.setTextColor(Color.BLACK);
        }
    }

    @Override
    public void onRefresh() {
        // Refresh asks for page 1 with the current category, sort and search string.
        // resetList makes the response replace the list.
        isLoad = true;
        // Because append keeps its earlier value, the reply normally advances the counters from 1
        // to 2.
        resetList = true;
        pageNum = 1;currentPageNum = 1;
        launchRequest(RequestFactory.createGoodsSubmitRequest(partnerId, AppUtils.getChosenCommunityId(this), searchEdit.getText().toString(), categoryId, sortId, pageNum+"", this));
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("店铺id", partnerId);
        AIClickAgent.onEvent(ShopHomePageActivity.this, "省钱-店铺首页-列表刷新第一页", "2", map);
    }

    @Override
    public void onLoadMore() {
        // Uses the pageNum left by the previous successful reply. Example: after the first page it
        // is 2, so page 2 is asked for.
        isLoad = true;
        // Cleared so the reply is appended rather than replacing the list.
        resetList = false;
        append = true;
        if (searchEdit.getText().toString() == null) {
            searchEdit.setText("");
        }
        launchRequest(RequestFactory.createGoodsSubmitRequest(partnerId, AppUtils.getChosenCommunityId(this), searchEdit.getText().toString(), categoryId, sortId, pageNum+"", this));
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("店铺id", partnerId);
        AIClickAgent.onEvent(ShopHomePageActivity.this, "省钱-店铺首页-列表翻下一页", "2", map);
    }
    @Override protected void onResume() {
        // Starts page-time tracking; onPause ends it with the same page name.
        AIClickAgent.onPageStart("省钱-店铺首页");
        AIClickAgent.onResume(this);

        // Logged-in users see the count cached in the application object, read through
        // TCApplication.getCity(). A value of "0" hides the badge, and null makes the count be
        // requested from the server.
        if (!AppUtils.getUserId(this).equals("")) {
            String numString = ((TCApplication) getApplicationContext()).getCity();
            
            if (numString != null) {
                if (!numString.equals("0")) {
                    cartNumText.setVisibility(View.VISIBLE);
                    cartNumText.setText(numString);
                } else {
                    cartNumText.setVisibility(View.GONE);
                }
            } else {
                launchRequest(RequestFactory.createShoppingCountRequest(AppUtils.getUserId(this), this));
            }
        } else {
            cartNumText.setVisibility(View.GONE);
        }
        // The base onResume runs after the badge is set, not before.
        super.onResume();
    }
    @Override protected void onPause() {
        // Pairs with onPageStart in onResume under the same page name.
        AIClickAgent.onPageEnd("省钱-店铺首页");
        AIClickAgent.onPause(this);
        super.onPause();
    }

    private ImageView searchIV;

    @Override public void onClick(View v) {
        // The base class handles the click first, then the ids below.
        super.onClick(v);
        switch (v.getId()) {
        // 搜索按钮
        case R.id.iv_search:
            // A search always restarts from page 1 and replaces the list.
            resetList = true;
            pageNum = 1;currentPageNum = 1;
            showProgressDialog();
            // Page 1 is passed as a literal. pageNum and currentPageNum are reset to match it.
            launchRequest(RequestFactory.createGoodsSubmitRequest(partnerId, AppUtils.getChosenCommunityId(this), searchEdit.getText().toString(), categoryId, sortId, "1", this));
            adapter.clearGoods();
            HashMap<String, String> map = new HashMap<String, String>();
            map.put("搜索内容", searchEdit.getText().toString());
            map.put("店铺id", partnerId);
            AIClickAgent.onEvent(ShopHomePageActivity.this, "省钱-店铺首页-搜索", "2", map);
            // Closes the keyboard only if a focused view with a window token exists.
            hideSoftKeyboard();
            break;
        // 电话
        case R.id.shop_homepage_telephone:
            // Only works after the shop info reply has set shopInfo with both a phone and an id.
            if (shopInfo != null) {
                if ((shopInfo.partnerPhone != null) && (shopInfo.partnerId != null)) {
                    AppUtils.callPhoneWithRecord(this, shopInfo.partnerPhone, shopInfo.partnerId);
                }
            }
            break;
        /** 显示大类 */
        case R.id.type_product_all_classify:
            // Parity of classifyClickNums tracks the panel: even means closed, so this click opens
            // it, and odd closes it. Example: a count of 0 opens and becomes 1, and the next click
            // closes and makes it 2.
            if (classifyClickNums%2 == 0) {
                expandMoveLayout();
                setClassifyState(true);
                // Only one panel shows at a time, so the sort container is hidden before the
                // category panel appears.
                if (sortContainer.getVisibility() == View.VISIBLE) {
                    sortContainer.setVisibility(View.GONE);
                }
                contentListLayout.setVisibility(View.VISIBLE);
                listContent.setVisibility(View.VISIBLE);
                // The slide-down plays only on the first open after a hideList.
                if (firstClassify) {
                    initAnim();
                }
                touchFlag = false;
            } else {
                restoreMoveLayoutHeight();
                setClassifyState(false);
                hideList();
            }
            classifyClickNums++;
            // Resetting the sort counter makes the next sort click open its panel.
            sortNums = 0;
            setSortState(false);
            break;
        // 显示排序
        case R.id.type_product_sort_type:
            // Same parity scheme as the category button, using sortNums.
            if (sortNums%2 == 0) {
                expandMoveLayout();
                setSortState(true);
                if (listContent.getVisibility() != View.GONE) {
                    listContent.setVisibility(View.GONE);
                }
                contentListLayout.setVisibility(View.VISIBLE);
                if (firstClassify) {
                    initAnim();
                }
                sortContainer.setVisibility(View.VISIBLE);
                touchFlag = false;
            } else {
                restoreMoveLayoutHeight();
                setSortState(false);
                hideList();
            }
            sortNums++;
            // Resetting the category counter makes the next category click open its panel.
            classifyClickNums = 0;
            // The category arrow is reset only when the button is enabled; while disabled its grey
            // look is kept.
            if (classify.isEnabled()) {
                setClassifyState(false);
            }
            break;
        case R.id.cart:
            if (AppUtils.getUserId(this).equals("")) {
                Intent loginIntent = new Intent(ShopHomePageActivity.this, LoginActivity.class);
                startActivity(loginIntent);
            } else {
                Intent cartIntent = new Intent(ShopHomePageActivity.this, ShoppingCartActivity.class);
                startActivity(cartIntent);
            }
            // 点击进入购物车
            AIClickAgent.onEvent(ShopHomePageActivity.this, "省钱-店铺首页-点击进入购物车", "2", null);
            break;
        default:
            break;
        }
    }

    /**
     * setAnimation does not start the animation at once; it runs when the view is next drawn.
     * firstClassify false stops it from repeating until hideList.
     */
    private void initAnim() {
        Animation animation = AnimationUtils.loadAnimation(this, R.anim.slide_down_in);
        contentListLayout.setAnimation(animation);
        firstClassify = false;
    }

    /** 设置分类状态 */
    private void setClassifyState(boolean selected) {
        if (selected) {
            // The up arrow marks the open category panel; closing it restores the down arrow and
            // black text.
            arrow01.setBackgroundDrawable(getResources().getDrawable(R.drawable.sq_dp_arr));
        } else {
            arrow01.setBackgroundDrawable(getResources().getDrawable(R.drawable.sq_dp_arr_down));
            classifyTxt.setTextColor(Color.BLACK);
        }
    }

    @Override public void onRequestSucess(Request request, Bundle resultData) {
        // Replies are routed by request type; any other reply carrying "response_shopinfo" is
        // treated as shop info.
        super.onRequestSucess(request, resultData);
        // Goods-page reply, read from "goodssubData". Page counters move first and are rolled back
        // below if the reply reports failure.
        if (request.getRequestType() == 65317) {
            dismissProgressDialog();

            if (append) {
                // Example: page 1 was requested with pageNum 1, so the counters become 2 and the
                // next load-more asks for page 2.
                pageNum++;
                currentPageNum++;
            }

            // Both indicators are stopped only for pull or load-more requests, which set isLoad.
            if (isLoad) {
                xListView.stopRefresh();
                xListView.stopLoadMore();
                xListView.setRefreshTime(formatRefreshTime());
            }
            // A value of 0 under "bundle_extra_login" is the success path here. A value of 1 shows
            // "已是最新数据", and any other value shows the server's error text.
            if (resultData.getInt("bundle_extra_login") == 0) {
                List<GoodsData> datas = (List<GoodsData>) resultData.getSerializable("goodssubData");
                // Recreated only if missing; initViews normally creates it first.
                if (adapter == null) {
                    adapter = new DisAdapter(ShopHomePageActivity.this, messageHandler);
                    xListView.setAdapter(adapter);
                }
                if (datas != null) {
                    int num = datas.size();
                    // Cleared once and then reset, so later load-more replies append.
                    if (resetList) {
                        adapter.clearGoods();
                    }
                    for (int i = 0;i < num;i++) {
                        // Entries with a null title are skipped.
                        if (datas.get(i).getSubData().getGoodsTitle() != null) {
                            adapter.addGoods((datas.get(i).getSubData()));
                        }
                    }
                    resetList = false;
                }
            } else {
                if (isLoad) {
                    xListView.stopRefresh();
                    xListView.stopLoadMore();
                    xListView.setRefreshTime(formatRefreshTime());
                }
                // Undoes the earlier increment. Example: currentPageNum 2 became 3 above and goes
                // back to 2, and pageNum follows, so the next load-more retries page 2. Page 1 is
                // never decremented below 1.
                if (currentPageNum != 1) {
                    currentPageNum--;
                }
                pageNum = currentPageNum;

                String msg = resultData.getString("response_error_message");
                if (resultData.getInt("bundle_extra_login") == 1) {
                    Toast.makeText(ShopHomePageActivity.this, "已是最新数据", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(ShopHomePageActivity.this, msg, Toast.LENGTH_SHORT).show();
                }
            }
            // 获取到店铺分类信息，更新分类[全部分类，一级分类，二级分类]
        } else if (request.getRequestType() == 65318) {
            if (resultData.getInt("bundle_extra_login") == 0) {
                setClassifyEnabled(true);
                List<ClassifyData> datas = (List<ClassifyData>) resultData.getSerializable("goodsclassifySubData");
                if (datas != null) {
                    int num = datas.size();
                    for (int i = 0;i < num;i++) {
                        if (datas.get(i).getSubData().getFirstName() != null) {
                            discountAdapter.addItem(datas.get(i));
                        }
                    }
                }
            } else {
                Toast.makeText(ShopHomePageActivity.this, resultData.getString("response_error_message"), Toast.LENGTH_SHORT).show();
            }
            // 获取购物车商品数量
        } else if (request.getRequestType() == 65319) {
            if (resultData.getInt("bundle_extra_login") == 0) {
                String str = resultData.getString("shoppingListcount");
                if (str != null) {
                    if (!str.equals("0")) {
                        cartNumText.setVisibility(View.VISIBLE);
                        cartNumText.setText(str);
                    }
                }
            } else {
                resultData.getString("response_error_message");
            }
        } else if (request.getRequestType() == 2009) {
            if (resultData.getInt("response_shoppingupdate") == 0) {
                List<UpdateResponse> updates = (List<UpdateResponse>) resultData.getSerializable("shoppingListcount");
                if(updates != null) {
                    Toast.makeText(ShopHomePageActivity.this, updates.get(0).getSubData().getUpdateResult().replace("error", ""), Toast.LENGTH_SHORT).show();
                }
                String numString = ((TCApplication) getApplicationContext()).getCity();
                cartNumText.setVisibility(View.VISIBLE);
                cartNumText.setText(numString);
            } else {
                Toast.makeText(this, resultData.getString("response_error_message"), Toast.LENGTH_SHORT).show();
            }
        } else if (resultData.containsKey("response_shopinfo")) {
            // Fills the header from the Parcelable under "response_shopinfo_data", with
            // placeholder drawables shown until the images load.
            shopInfo = (Partner) resultData.getParcelable("response_shopinfo_data");
            if (shopInfo != null) {
                ImageUtils2.displayImageWithStub(shopImage, shopInfo.partnerImg, R.drawable.sq_load01, true, true);
                ImageUtils2.displayImageWithStub(shopLogo, shopInfo.partnerLogo, R.drawable.sq_load02, true, true);
                shopTitleText.setText(shopInfo.partnerName);
                advertisingText.setText(shopInfo.partnerContent);
            }

        }
    }
    /**
     * Vertical positions that animateOffset assigns. For the header, 0 means shown and
     * -shopInfoHeight means hidden. For the list, 0 is its rest position and -shopInfoHeight moves
     * it up over the hidden header.
     */
    private float shopinfo_Height_offset;
    private float listview_Height_offset;
    private RelativeLayout shopinfo_layout;

    /**
     * Called by XListView while it scrolls. It blocks the onScroll show/hide until
     * overLastY allows it again.
     */
    @Override
    public boolean toScrollY(float scrollY) {
        // Each call from XListView blocks the onScroll show/hide until overLastY or an overLastY
        // message re-allows it.
        isScrollLoadAllowed = false;
        // Read the shop info height lazily, once it has been laid out.
        if (shopInfoHeight == 0) {
            shopInfoHeight = shopinfo_layout.getHeight();
        }
        return isScrollLoadAllowed_over;
    }

    private boolean isScrollLoadAllowed_over = false;
    
    @Override
    public boolean overLastY(int totalYSize, int deltaY, int maxOverScrollY) {
        // Re-allows a single show or hide from onScroll. Returning false reports the call as not
        // handled.
        isScrollLoadAllowed = true;
        return false;
    }

    /**
     * Moves a view vertically and stores its new offset before the animation runs, so the next
     * call starts from the target. With iscancel true it snaps over 600 ms to one of two fixed
     * states. Otherwise it adds offset and clamps the result to the range -shopInfoHeight to 0
     * over 100 ms.
     */
    @SuppressLint("NewApi")
    public synchronized void animateOffset(final View listViewOri, float offset, final int aimState, final boolean iscancel) {
        ValueAnimator animator = null;
        scrollDuration = 100;
        if (iscancel) {
            scrollDuration = 600;
            if (listViewOri.getId() == R.id.listview_common) {
                // For the goods list, aimState 0 moves it up by the header height and 1 returns it
                // to 0. The other view below uses the reverse mapping.
                switch (aimState) {
                case 0:

                    animator = ValueAnimator.ofFloat(listview_Height_offset, -shopInfoHeight);
                    listview_Height_offset = -shopInfoHeight;
                    break;

                case 1:

                    animator = ValueAnimator.ofFloat(listview_Height_offset, 0);
                    listview_Height_offset = 0;
                    break;

                default:
                    break;
                }
            } else {
                // For the header, aimState 0 shows it at 0 and 1 hides it at -shopInfoHeight.
                switch (aimState) {
                case 0:

                    animator = ValueAnimator.ofFloat(shopinfo_Height_offset, 0);
                    shopinfo_Height_offset = 0;
                    break;

                case 1:

                    animator = ValueAnimator.ofFloat(shopinfo_Height_offset, -shopInfoHeight);
                    shopinfo_Height_offset = -shopInfoHeight;
                    break;

                default:
                    break;
                }
            }
            
        } else {
            if (listViewOri.getId() == R.id.listview_common) {
                // Clamp example with shopInfoHeight 300: the current offset is -250 and offset is
                // -100, giving -350, which is past -300. The third branch then pins the offset at
                // -300.
                if (listview_Height_offset + offset <= 0 && -(offset + listview_Height_offset) <= shopInfoHeight) {
                    animator = ValueAnimator.ofFloat(listview_Height_offset, (listview_Height_offset + offset));
                    listview_Height_offset += offset;
                } else if (listview_Height_offset + offset > 0) {
                    animator = ValueAnimator.ofFloat(listview_Height_offset, 0);
                    listview_Height_offset = 0;
                    
                } else if (-(offset + listview_Height_offset) > shopInfoHeight) {
                    animator = ValueAnimator.ofFloat(listview_Height_offset, -shopInfoHeight);
                    listview_Height_offset = -shopInfoHeight;
                    
                }
            } else {
                if (shopinfo_Height_offset + offset <= 0 && -(offset + shopinfo_Height_offset) <= shopInfoHeight) {
                    animator = ValueAnimator.ofFloat(shopinfo_Height_offset, (shopinfo_Height_offset + offset));
                    shopinfo_Height_offset += offset;
                } else if (shopinfo_Height_offset + offset > 0) {
                    animator = ValueAnimator.ofFloat(shopinfo_Height_offset, 0);
                    shopinfo_Height_offset = 0;
                } else if (-(offset + shopinfo_Height_offset) > shopInfoHeight) {
                    animator = ValueAnimator.ofFloat(shopinfo_Height_offset, -shopInfoHeight);
                    shopinfo_Height_offset = -shopInfoHeight;
                }
            }
        }
        if (animator != null) {
            // The update listener sets translationY itself; the target only ties the animator to
            // the view.
            animator.setTarget(listViewOri);
            animator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator arg0) {
                    if (iscancel) {
                        if (aimState == 0 && listViewOri.getId() == R.id.listview_common) {
                            // When the list starts moving up, its bottom margin becomes the
                            // header's negative offset, for example -300. That makes the list
                            // taller, so no gap opens at the bottom. goneShopInfo animates
                            // moveLayout first, so that offset is already updated.
                            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) xListView.getLayoutParams();
                            DebugLog.logVerbose("TT", "onAnimationStart  linearlayout_lastposition-----》" + shopinfo_Height_offset);
                            params.bottomMargin = (int) (shopinfo_Height_offset);
                            
                            xListView.setLayoutParams(params);
                        }
                    }
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                    
                }

                @Override
                public void onAnimationEnd(Animator arg0) {
                    if (iscancel) {
                        if (aimState == 1 && listViewOri.getId() == R.id.listview_common) {
                            // When the list has moved back down, the extra height is removed by
                            // setting the margin back to 0.
                            android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) xListView.getLayoutParams();
                            params.bottomMargin = 0;
                            xListView.setLayoutParams(params);
                        }
                    }
                }

                @Override
                public void onAnimationCancel(Animator arg0) {
                    
                }
            });
            animator.setDuration(scrollDuration).start();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // Each frame writes the animated value straight into the view's translationY.
                    listViewOri.setTranslationY((Float)animation.getAnimatedValue());
                }
            });
        }
    }

    private void  restoreMoveLayoutHeight() {

        // Captured only on the first call. After expandMoveLayout the height would already include
        // the list height.
        if (moveLayoutHeight == 0) {
            moveLayoutHeight = moveLayout.getHeight();
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) moveLayout.getLayoutParams(); 
        // Puts the layout back to its natural height once the dropdown closes.
        params.height = moveLayoutHeight; 
        moveLayout.setLayoutParams(params);
        moveLayout.invalidate();
    }

    private void expandMoveLayout() {
        if (moveLayoutHeight == 0) {
            moveLayoutHeight = moveLayout.getHeight();
        }
        // A zero height means the list is not measured yet, so the last known height is kept.
        if (xListView.getHeight() != 0) {
            listviewHeight = xListView.getHeight();
        }
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) moveLayout.getLayoutParams(); 
        DebugLog.logVerbose("TT", "shopinfoHeight，listviewHeight------------>" + moveLayoutHeight + "," + listviewHeight);
        // Example: a natural height of 400 and a list of 900 give 1300, so the open panel can
        // extend over the list area.
        params.height = moveLayoutHeight + listviewHeight;
        moveLayout.setLayoutParams(params);
        moveLayout.invalidate();
    }

    /**
     * 隐藏软键盘
     */
    private void hideSoftKeyboard() {
        // Without a focused view holding a window token there is no keyboard to close, so nothing
        // happens.
        if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            if (inputManager == null) {
                inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            }
            inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * hide shopview
     */
    private void goneShopInfo() {
        // moveLayout goes first so shopinfo_Height_offset is already -shopInfoHeight when the list
        // animation's start reads it for the margin. Before the first scroll-state change isFlag
        // is false, and the zero offset leaves both views where they are.
        animateOffset(moveLayout, 0, 1, isFlag);
        
        animateOffset(xListView, 0, 0, isFlag);
    }

    /**
     * show shopview
     */
    private void showShopInfo() {
        // Same order as goneShopInfo, with the aim states swapped: the header returns to 0 and the
        // list returns to 0, whose end restores the margin.
        animateOffset(moveLayout, 0, 0, isFlag);
        animateOffset(xListView, 0, 1, isFlag);
    }

}
