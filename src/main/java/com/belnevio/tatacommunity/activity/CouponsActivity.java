/*
 * Shows the user's cash coupons in a three-tab paged list, with a popup of coupon rules and a
 * dialog for activating a coupon by code. Each tab switch, each resume and each successful
 * activation resets to page 1 and launches a coupon list request built from the user id,
 * couponType and pageIndex. Scrolling to the end of the list while it is at rest asks for the next
 * page. onRequestSucess fills the adapter only from the reply to the latest stored list request,
 * and rolls pageIndex back when a later page is empty or fails. Tapping a coupon on the first tab
 * opens MyCouponsDialog, whose confirm callback goes either to the main screen or to a shop page.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.MyCouponsListAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.MyCouponsDialog;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.List;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.Coupon;
import unnamed.RequestFactory;

/**
 * Callbacks share field state: currentTab (0, 1, 2) sets the underline position, and couponType
 * (1, 3, 2 for those same tabs) is sent in requests. onClick always changes the two together.
 */
public class CouponsActivity extends RequestActivity implements View.OnClickListener, MyCouponsDialog.OnConfirmListener {
    private RelativeLayout titleBar;
    private Button explainButton;
    private PopupWindow explainPopup;
    private TextView firstTitleView, middleTitleView, lastTitleView;
    private ImageView bottomLineView;
    /**
     * Width of one tab in pixels, which is a third of the screen. tabOffsetLast is twice that and
     * marks the underline's place under the last tab. For example, a 1080-pixel-wide screen gives
     * 360 and 720.
     */
    private int tabWidth;
    private int tabOffsetLast;
    private int currentTab;
    private ListView listView;
    private MyCouponsListAdapter couponAdapter;
    private MyCouponsDialog couponDialog;
    private FrameLayout emptyLayout;
    private Button emptyButton;
    private ImageView emptyImage;
    private TextView emptyText;
    /**
     * Coupon type sent to the server. It starts at 1, the first tab, whose empty text is about
     * unused coupons. The middle tab sends 3 (used coupons) and the last tab sends 2 (expired
     * coupons).
     */
    private int couponType = 1;
    /**
     * One-based page of the current list. It is raised before a load-more request and lowered
     * again when that page comes back empty or fails, so the next scroll asks for the same page
     * number again.
     */
    private int pageIndex = 1;
    /**
     * Stops load-more requests from stacking. It is cleared when one is launched and set back to
     * true when a list reply arrives or a tab is switched. It starts false, so no paging happens
     * before the first reply.
     */
    private boolean canLoadMore;
    /**
     * The latest coupon list request. Replies to list requests that do not equal this one are
     * ignored, so a late reply from an earlier tab or page is not mixed into the current list.
     */
    private Request couponListRequest;


    private Button activationButton;
    private Dialog activationDialog;
    private EditText codeEditText;
    private Button confirmButton;
    /**
     * Code last read from the activation dialog; it is set only when that dialog's confirm button
     * is clicked.
     */
    private String inputCode;

    @Override
    public int getContentViewId() {
        return R.layout.activity_mycoupon_list;
    }


    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        titleBar = (RelativeLayout) findViewById(R.id.mTitleBar);
        explainButton = (Button) findViewById(R.id.bt_coupon_explain);
        emptyLayout = (FrameLayout) findViewById(R.id.fl_emptylayout);
        firstTitleView = (TextView) findViewById(R.id.tv_coupon_title_first);
        middleTitleView = (TextView) findViewById(R.id.tv_coupon_title_middle);
        lastTitleView = (TextView) findViewById(R.id.tv_coupon_title_last);
        bottomLineView = (ImageView) findViewById(R.id.iv_coupon_bottom_line_up);
        listView = (ListView) findViewById(R.id.lv_coupon_listview);

        activationButton = (Button) findViewById(R.id.bt_coupon_activation);
        activationButton.setOnClickListener(this);


        // Must run after bottomLineView is found, because it replaces that view's layout params
        // with ones sized to a single tab.
        initTabWidth();

        // Needs emptyLayout to be looked up first, because the inflated empty view is added into
        // it.
        initEmptyView();

        firstTitleView.setOnClickListener(this);
        middleTitleView.setOnClickListener(this);
        lastTitleView.setOnClickListener(this);
        explainButton.setOnClickListener(this);

        // 初始值值
        couponAdapter = new MyCouponsListAdapter(this);
        // The adapter starts empty; it is first filled by the request that onResume launches.
        listView.setAdapter(couponAdapter);

        couponDialog = new MyCouponsDialog(this);
        couponDialog.setOnConfirmListener(this);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only coupons on the first tab open the detail dialog; taps on the other tabs do
                // nothing. The dialog is shown first and then given the tapped coupon.
                if (currentTab == 0) {
                    Coupon coupon = (Coupon) parent.getItemAtPosition(position);
                    couponDialog.show();
                    couponDialog.setValue(coupon);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case 0://静止
                        // A new page is fetched only when the list comes to rest with its last row
                        // visible.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {
                            if (canLoadMore) {
                                // Cleared before launching, so repeated idle events at the bottom
                                // cannot start a second request before this one answers. The reply
                                // sets it back to true.
                                canLoadMore = false;
                                pageIndex++;
                                launchRequest(couponListRequest = RequestFactory.createCouponListRequest(CouponsActivity.this,
                                        AppUtils.getUserId(CouponsActivity.this), couponType + "", pageIndex + ""));
                            }
                        }
                        break;
                }
            }

            //滚动
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });


        // Base-class setup runs last, after every view, listener and the adapter are in place.
        super.initAllMembers(savedInstanceState);
    }


    /**
     * 初始化EmptyView
     */
    private void initEmptyView() {
        // Builds the empty-state view once. Its image and its hidden button stay fixed, and only
        // emptyText changes later, when a tab is switched.
        View view = View.inflate(this, R.layout.cart_emptylayout, null);
        emptyImage = (ImageView) view.findViewById(R.id.iv_cartempty);
        emptyImage.setImageDrawable(getResources().getDrawable(R.drawable.sorry));
        emptyText = (TextView) view.findViewById(R.id.tv_textcontent);
        emptyText.setText("您还没有未使用的现金券哦！");
        emptyButton = (Button) view.findViewById(R.id.btn_cartempty);
        emptyButton.setVisibility(View.GONE);
        emptyLayout.addView(view);
    }

    @SuppressWarnings("deprecation")
    private void initTabWidth() {
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // The width is divided as a double and then truncated. A 1080-pixel screen gives 360 per
        // tab, and a 1081-pixel screen also gives 360.
        tabWidth = (int) (dm.widthPixels / 3D);
        tabOffsetLast = tabWidth * 2;
        // The underline is one tab wide and 1 dp tall. It is moved only by translation animations;
        // these layout params are never changed again.
        RelativeLayout.LayoutParams linLp = new RelativeLayout.LayoutParams(tabWidth, AppUtils.dpToPx(this, 1.0F));
        bottomLineView.setLayoutParams(linLp);
    }

    @Override
    public void onClick(View v) {

        // Set by the tab branches according to the tab being left, and then started on the
        // underline.
        Animation animation = null;
        switch (v.getId()) {
            case R.id.bt_coupon_explain:
                // The first click only creates the popup, and later clicks dismiss the existing
                // one. In both cases the popup is then shown below the title bar.
                toggleExplainPopup();
                explainPopup.showAsDropDown(titleBar);
                break;
            case R.id.tv_coupon_title_first:
                // Clicking the tab that is already shown does nothing, so the request is not
                // repeated.
                if (couponType != 1) {
                    if (couponType == 1) {
                        return;
                    }
                    // The animation starts under the tab being left, moving from x = tabWidth or
                    // tabOffsetLast back to 0. That tab's label turns grey.
                    if (currentTab == 1) {
                        animation = new TranslateAnimation(tabWidth, 0, 0, 0);
                        middleTitleView.setTextColor(Color.parseColor("#9D9D9D"));
                    } else if (currentTab == 2) {
                        animation = new TranslateAnimation(tabOffsetLast, 0, 0, 0);
                        lastTitleView.setTextColor(Color.parseColor("#9D9D9D"));
                    }
                    // A switch resets paging to page 1 and empties the adapter before the new
                    // request, so rows of the old type never appear under the new tab.
                    couponType = 1;
                    pageIndex = 1;
                    emptyText.setText("您还没有未使用的现金券哦！");

                    firstTitleView.setTextColor(getResources().getColor(R.color.themeColor));
                    couponAdapter.clearCoupons();
                    launchRequest(couponListRequest = RequestFactory.createCouponListRequest(this, AppUtils.getUserId(this), couponType + "",
                            pageIndex + ""));
                    currentTab = 0;

                    // The underline's real layout position stays under the first tab, so every
                    // animation's start and end values are offsets from there: 0, tabWidth or
                    // tabOffsetLast.
                    animation.setFillAfter(true); // true表示图片停在动画结束位置
                    animation.setDuration(300);
                    bottomLineView.startAnimation(animation);

                    // Paging is turned back on for the new type at once, without waiting for the
                    // first reply. The activation button is visible only on the first tab.
                    canLoadMore = true;
                    activationButton.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.tv_coupon_title_middle:
                // The middle tab uses couponType 3. The line slides from 0 to tabWidth when coming
                // from the first tab, or from tabOffsetLast back to tabWidth when coming from the
                // last tab.
                if (couponType != 3) {
                    if (currentTab == 0) {
                        animation = new TranslateAnimation(0, tabWidth, 0, 0);
                        firstTitleView.setTextColor(Color.parseColor("#9D9D9D"));
                    } else if (currentTab == 2) {
                        animation = new TranslateAnimation(tabOffsetLast, tabWidth, 0, 0);
                        lastTitleView.setTextColor(Color.parseColor("#9D9D9D"));
                    }
                    couponType = 3;
                    pageIndex = 1;
                    emptyText.setText("您还没有已使用的现金券哦！");

                    middleTitleView.setTextColor(getResources().getColor(R.color.themeColor));
                    couponAdapter.clearCoupons();
                    launchRequest(couponListRequest = RequestFactory.createCouponListRequest(this, AppUtils.getUserId(this), couponType + "",
                            pageIndex + ""));
                    currentTab = 1;

                    animation.setFillAfter(true); // true表示图片停在动画结束位置
                    animation.setDuration(300);
                    bottomLineView.startAnimation(animation);

                    canLoadMore = true;
                    activationButton.setVisibility(View.GONE);
                }
                break;
            case R.id.tv_coupon_title_last:
                // The last tab uses couponType 2. The line slides to tabOffsetLast, starting from
                // 0 or from tabWidth.
                if (couponType != 2) {
                    if (currentTab == 0) {
                        animation = new TranslateAnimation(0, tabOffsetLast, 0, 0);
                        firstTitleView.setTextColor(Color.parseColor("#9D9D9D"));
                    } else if (currentTab == 1) {
                        animation = new TranslateAnimation(tabWidth, tabOffsetLast, 0, 0);
                        middleTitleView.setTextColor(Color.parseColor("#9D9D9D"));
                    }
                    couponType = 2;
                    pageIndex = 1;
                    emptyText.setText("您还没有已过期的现金券哦！");
                    lastTitleView.setTextColor(getResources().getColor(R.color.themeColor));
                    couponAdapter.clearCoupons();
                    launchRequest(couponListRequest = RequestFactory.createCouponListRequest(this, AppUtils.getUserId(this), couponType + "",
                            pageIndex + ""));
                    currentTab = 2;

                    animation.setFillAfter(true); // true表示图片停在动画结束位置
                    animation.setDuration(300);
                    bottomLineView.startAnimation(animation);

                    canLoadMore = true;
                    activationButton.setVisibility(View.GONE);
                }
                break;
            case R.id.bt_coupon_activation:
                showActivationDialog();
                break;

            case R.id.bt_coupon_dialog_onclick:
                // This is the activation dialog's confirm button, wired to this listener in
                // showActivationDialog. An empty code only shows a toast and leaves the dialog
                // open. Otherwise the request is launched and the field is cleared before the
                // dialog closes, so the next opening starts blank.
                inputCode = codeEditText.getText().toString();
                if (inputCode != null && !inputCode.equals("")) {
                    launchRequest(RequestFactory.createActivateCouponRequest(this, AppUtils.getUserId(this), inputCode));
                    codeEditText.setText("");
                    activationDialog.dismiss();
                } else {
                    Toast.makeText(this, "请输入激活码", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        // Every click, whether on a tab or not, is passed on to the base class afterwards.
        super.onClick(v);
    }

    /**
     * Builds the dialog on first use and reuses it afterwards, so codeEditText and confirmButton
     * stay bound to the same views.
     */
    private void showActivationDialog() {
        if (activationDialog == null) {
            activationDialog = new Dialog(this);
            activationDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            View loginView = LayoutInflater.from(this).inflate(R.layout.dialog_coupon_activation, null);
            codeEditText = (EditText) loginView.findViewById(R.id.et_coupon_activation);
            confirmButton = (Button) loginView.findViewById(R.id.bt_coupon_dialog_onclick);
            confirmButton.setOnClickListener(this);


            activationDialog.setContentView(loginView);
            //设置大小
            int mWidth = (int) (activationDialog.getWindow().getWindowManager().getDefaultDisplay().getWidth() * 0.85);
            // The width is 85% of the display width, for example 918 pixels on a 1080-wide screen,
            // and the height follows the content. A transparent window background lets the
            // layout's own background show.
            activationDialog.getWindow().setLayout(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            activationDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            activationDialog.setCanceledOnTouchOutside(true);
            activationDialog.getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        }
        activationDialog.show();
    }


    /**
     * Creates the popup only when none exists yet; an existing popup is dismissed. Either way, the
     * caller shows it right afterwards.
     */
    private void toggleExplainPopup() {
        if (explainPopup != null) {
            explainPopup.dismiss();
        } else {
            createExplainPopup();
        }
    }


    @SuppressWarnings("deprecation")
    private void createExplainPopup() {
        // A full-size translucent backdrop; tapping anywhere on it dismisses the popup.
        LinearLayout linRoot = new LinearLayout(this);
        LinearLayout.LayoutParams linRootLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
                LinearLayout.LayoutParams.FILL_PARENT);
        linRootLp.gravity = Gravity.CENTER_HORIZONTAL;
        linRoot.setLayoutParams(linRootLp);
        linRoot.setBackgroundColor(Color.parseColor("#70000000"));

        linRoot.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                explainPopup.dismiss();
            }
        });


        // White panel that holds the rules text, with 20 dp padding on every side.
        LinearLayout linLeft = new LinearLayout(this);

        LinearLayout.LayoutParams linLeftLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        linLeft.setLayoutParams(linLeftLp);
        linLeft.setBackgroundColor(Color.WHITE);
        linLeft.setPadding(AppUtils.dpToPx(this, 20), AppUtils.dpToPx(this, 20), AppUtils.dpToPx(this, 20), AppUtils.dpToPx(this, 20));


//		1.每张代金券仅能使用一次，不找零，不退换；
//		2.一个订单只能使用一张；
//		3.使用代金券抵扣部分的货款不开具发票；
//		4.代金券应在券面载明的有效期内使用，过期作废；
//		5.代金券中的应在券面载明的地域范围内使用；
//		6.店内券只能在该店铺内使用。
//		7.代金券金额大于订单金额时，差额不予退回；
//		8.如订单产生退货将不返还代金券；
//		9.代金券不能抵扣运费；
//		10.货到付款订单不支持代金券；

        TextView resultView = new TextView(this);
        resultView.setTextSize(13);
        resultView.setBackgroundResource(R.drawable.coupon_line_shuo);
        resultView.setTextColor(Color.parseColor("#999999"));
        LinearLayout.LayoutParams resultViewLp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        resultView.setLayoutParams(resultViewLp);
        // Ten rules joined with newlines, the same list as the commented lines above.
        String couponContent = "1、每张代金券仅能使用一次，不找零，不退换；\n2、一个订单只能使用一张；\n3、使用代金券抵扣部分的货款不开具发票；\n4、代金券应在券面载明的有效期内使用，过期作废；\n5、代金券中的应在券面载明的地域范围内使用；\n6、店内券只能在该店铺内使用。\n7、代金券金额大于订单金额时，差额不予退回；\n8、如订单产生退货将不返还代金券；\n9、代金券不能抵扣运费；\n10、货到付款订单不支持代金券；";
        resultView.setText(couponContent);
        resultView.setGravity(Gravity.LEFT);
        resultView.setLineSpacing(3, 1.5f);
        resultView.setPadding(AppUtils.dpToPx(this, 20), AppUtils.dpToPx(this, 10), AppUtils.dpToPx(this, 10),
                AppUtils.dpToPx(this, 5));
        linLeft.addView(resultView);

        linRoot.addView(linLeft);

        // The popup fills the screen and takes focus, with a transparent background and a fade
        // animation style.
        explainPopup = new PopupWindow(linRoot, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        explainPopup.setBackgroundDrawable(new ColorDrawable(0));
        explainPopup.setFocusable(true);
        explainPopup.setOutsideTouchable(false);
        explainPopup.setTouchable(true);
        // 设置动画
        explainPopup.setAnimationStyle(R.style.AnimationFade);
    }

    @Override
    public void onRequestSucess(Request request, Bundle data) {
        switch (request.getRequestType()) {
            case 65332:
                // Replies to list requests that are no longer the latest are dropped here.
                if (!request.equals(couponListRequest)) {
                    break;
                }
                int isSuccess = data.getInt("bundle_extra_login");
                // In this code, a status of 0 is the success path; any other value goes to the
                // error branch.
                if (isSuccess == 0) {
                    @SuppressWarnings("unchecked")
                    List<Coupon> couponList = (List<Coupon>) data.getSerializable("queryCouponList");
                    if (couponList != null && couponList.size() > 0) {
                        emptyLayout.setVisibility(View.GONE);

                        // A page-1 reply replaces the list, and later pages are appended. For
                        // example, page 2 with 10 coupons adds them after the rows from page 1.
                        if (pageIndex == 1) {
                            couponAdapter.clearCoupons();
                        }

                        couponAdapter.addCoupons(couponList);
                    } else {
                        // 当不是请求刷新时
                        if (pageIndex != 1 && pageIndex > 1) {
                            // An empty reply for page 2 or later leaves the list as it is.
                            // pageIndex goes back, for example from 3 to 2, so the next scroll
                            // asks for page 3 again, and a toast matching the type is shown. An
                            // empty page 1 shows the empty layout instead.
                            pageIndex--;
                            if (couponType == 1) {
                                Toast.makeText(this, "没有更多券了，快去抽奖吧", Toast.LENGTH_LONG).show();
                            } else if (couponType == 2) {
                                Toast.makeText(this, "没有更多已过期的券了", Toast.LENGTH_LONG).show();
                            } else if (couponType == 3) {
                                Toast.makeText(this, "没有更多已使用的券了", Toast.LENGTH_LONG).show();
                            }
                        } else {
                            emptyLayout.setVisibility(View.VISIBLE);
                        }

                    }
                    // Paging is turned back on after every successful reply, including an empty
                    // one.
                    canLoadMore = true;
                } else {// 登录失败
                    // Paging is turned back on after a failure too. A failed later page rolls
                    // pageIndex back so that page can be retried.
                    canLoadMore = true;
                    // 如果是刷新失败，隐藏所有视图，显示错误视图，再把当前页码还原
                    if (pageIndex == 1) {
                        emptyLayout.setVisibility(View.VISIBLE);
                        couponAdapter.clearCoupons();
                    } else if (pageIndex > 1) {
                        pageIndex--;
                    }
                    Toast.makeText(this, data.getString("response_error_message"), Toast.LENGTH_SHORT).show();
                }
                break;
            case 65333:
                // Result of an activation request. On status 0 the server's message is shown, and
                // a result code of "0" reloads page 1 of the current tab; that reply replaces the
                // list.
                int activaSuccess = data.getInt("bundle_extra_login");
                if (activaSuccess == 0) {
                    String resultCode = data.getString("activecoupon_resultcode");
                    Toast.makeText(this, data.getString("activecoupon_resultmessage"), Toast.LENGTH_SHORT).show();
                    if (resultCode.equals("0")) {
                        pageIndex = 1;
                        launchRequest(couponListRequest = RequestFactory.createCouponListRequest(this, AppUtils.getUserId(this), couponType + "",
                                pageIndex + ""));
                    }
                } else {
                    Toast.makeText(this, data.getString("response_error_message"), Toast.LENGTH_SHORT).show();

                }
                break;
            default:
                break;
        }
        // Base handling runs after this for every request type.
        super.onRequestSucess(request, data);
    }

    @Override
    public Request getInitialRequest() {
        // Only delegates; the list is loaded from onResume instead.
        return super.getInitialRequest();
    }

    @Override
    public void onLoadingIndicatorShow(LoadStatus loadingIndicatorStatus) {
        // Ignores the status it is given and always passes INIT_DATA to the base class.
        super.onLoadingIndicatorShow(LoadStatus.INIT_DATA);
    }

    @Override
    protected void onResume() {
        // Every resume, including the first, requests page 1 of the current type.
        pageIndex = 1;
        // Storing the new request here means replies to any earlier list request are dropped.
        launchRequest(couponListRequest = RequestFactory.createCouponListRequest(this, AppUtils.getUserId(this), couponType + "",
                pageIndex + ""));
        super.onResume();
    }

    @Override
    public void onConfirm(String type, String partnerId) {
        // A null type does nothing. Types "1" and "2" restart MainActivity as a fresh task with
        // the extra type 3 and close this screen. Any other type opens the shop page for
        // partnerId, but only when partnerId is given.
        if (type != null) {
            if (type.equals("1") || type.equals("2")) {
                Intent intent = new Intent(this, MainActivity.class);
                // NEW_TASK combined with CLEAR_TASK removes the existing back stack before
                // MainActivity starts.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.putExtra("type", 3);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_right_in,
                        R.anim.slide_right_out);
                finish();
            } else {
                if (partnerId != null) {
                    Intent intent = new Intent();
                    intent.setClass(this, ShopHomePageActivity.class);
                    intent.putExtra("partnerId", partnerId);
                    startActivity(intent);
                }
            }
        }
    }
}
