/*
 * Shows one goods order and lets the user pay for it or cancel it while it is awaiting payment and
 * still processing. onResume fetches the order by the id from the launch intent, and
 * onRequestSucess sorts each reply by request type or bundle key. The order reply turns numeric
 * codes into Chinese labels in payState, dealState and sendState, and those labels later decide
 * whether onClick will pay or cancel. Alipay runs PayTask on a worker thread and gets its result
 * back through handler. UnionPay reports back through onActivityResult, and WeChat through the
 * static WXPayEntryActivity.errorCode, which sendWxPayMessage reads on the next resume. Each
 * successful payment is reported with createOtoPayOrderRequest, using code "0" for Alipay, "4" for
 * UnionPay and "7" for WeChat.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.MyDialog;
import com.belnevio.tatacommunity.wxapi.WXPayEntryActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

import org.json.JSONObject;

import unnamed.LoadStatus;
import unnamed.AlipayResult;
import unnamed.AppUtils;
import unnamed.GoodsItem;
import unnamed.ImageLoader2;
import unnamed.OrderDetail;
import unnamed.PartnerOrder;
import unnamed.RequestFactory;
import unnamed.TextHolder;
import unnamed.WxConfig;

/**
 * Shows the details of a goods order, grouped by partner, and lets the user
 * pay for it (Alipay, bank card or WeChat) or cancel it.
 */
public class MyGoodsOrderDetailActivity extends RequestActivity {

    /**
     * Layout for this screen; every findViewById in initAllMembers and showOrderItems expects a
     * view from this layout.
     */
    public int getContentViewId() {
        return R.layout.activity_my_orders_details;
    }

    private TextView dealStateText;
    /**
     * The checked radio in payTypeGroup. onClick picks the payment path by this radio's label
     * text, not its id, so changing a label in the layout changes which branch runs.
     */
    private RadioButton selectedPayRadio;
    /**
     * Launch intent, cached so the extras read in initAllMembers come from one object.
     */
    private Intent intent;
    private TextView titleText;
    private ImageView rightNavImage;
    private TextView payTypeText;

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("订单生成成功，待支付界面"); //统计页面
        MobclickAgent.onResume(this);
        // Fetches the order again on every resume, so the state shown after a payment, a cancel or
        // a return from a goods page comes from the server and not only from local view changes.
        launchRequest(RequestFactory.createMyGoodsOrderRequest(
                AppUtils.getUserId(context), orderId));

        // Statistics parameters keyed by order id; the page name passed here must match the one in
        // onPageEnd in onPause.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("订单ID", orderId);
        AIClickAgent.onPageStart("O2O-订单详情页", "1", map);
        AIClickAgent.onResume(this);

        // The WeChat result sits in a static field of WXPayEntryActivity, so it is checked each
        // time this screen comes back to the front.
        sendWxPayMessage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("订单生成成功，待支付界面");
        MobclickAgent.onPause(this);

        // Ends the same page name that onResume started, keeping the start and end calls paired.
        AIClickAgent.onPageEnd("O2O-订单详情页");
        AIClickAgent.onPause(this);
    }

    private Button alipayButton;
    private TextView dealStateOneText;
    private TextView dateText;
    private View ordersView;
    private TextView couponStateText;
    private TextView orderTotalPriceText;
    private TextView couponPriceText;
    private TextView realityPriceText;
    private TextView totalPriceText;
    private TextView remarkText;
    private TextView invoiceCompanyHeadText;
    private TextView invoiceContentText;
    private TextView addressText;
    private LinearLayout invoiceInfoLayout;
    private LinearLayout remarkInfoLayout;
    private LinearLayout invoiceCompanyLayout;
    private RadioGroup payTypeGroup;

    @Override
    public void initAllMembers(Bundle bundle) {
        super.initAllMembers(bundle);
        // The extras read below set the starting orderId, totalPrice, orderType and payType; the
        // order reply later overwrites orderId, totalPrice and payType.
        intent = getIntent();
        titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(R.string.order_details);
        rightNavImage = (ImageView) findViewById(R.id.img_right);
        rightNavImage.setImageResource(R.drawable.nav_detai);
        rightNavImage.setOnClickListener(this);
        Button btnRight = (Button) findViewById(R.id.btn_title_right);
        btnRight.setVisibility(View.INVISIBLE);
        payTypeText = (TextView) findViewById(R.id.tv_payType);

        alipayButton = (Button) findViewById(R.id.btn_alipay);
        alipayButton.setOnClickListener(this);
        dealStateText = (TextView) findViewById(R.id.tv_dealState);
        dealStateOneText = (TextView) findViewById(R.id.tv_dealState_one);
        dateText = (TextView) findViewById(R.id.tv_date);
        ordersView = findViewById(R.id.orders_view);
        // Starting amount only; once the order reply arrives it is replaced by the real money
        // after coupons.
        totalPrice = intent.getStringExtra("total_price");
        orderId = intent.getStringExtra("numberinfo");
        // Defaults to 1. A value of 2 or 3 makes the order reply hide the pay radios, the pay
        // button and ordersView, whatever the order state.
        orderType = intent.getIntExtra("type", 1);
        payType = intent
                .getStringExtra("payType");

        totalPriceText = (TextView) findViewById(R.id.tv_total_price);
        couponStateText = (TextView) findViewById(R.id.order_details_coupon_state);
        orderTotalPriceText = (TextView) findViewById(R.id.order_details_total_price);
        couponPriceText = (TextView) findViewById(R.id.order_details_coupon_price);
        realityPriceText = (TextView) findViewById(R.id.order_details_reality_price);
        addressText = (TextView) findViewById(R.id.tv_addressInfo);
        invoiceInfoLayout = (LinearLayout) findViewById(R.id.invoice_info);
        remarkInfoLayout = (LinearLayout) findViewById(R.id.remark_info);
        remarkText = (TextView) findViewById(R.id.order_remark);
        invoiceCompanyHeadText = (TextView) findViewById(R.id.invoice_company_head);
        invoiceContentText = (TextView) findViewById(R.id.invoice_content);
        invoiceCompanyLayout = (LinearLayout) findViewById(R.id.invoice_company_layout);
        // 支付方式
        payTypeGroup = (RadioGroup) findViewById(R.id.zhifu);
        // Takes the radio checked by the layout so onClick has a value even if the user never
        // touches the group. If no radio is checked the id is -1 and findViewById returns null.
        selectedPayRadio = (RadioButton) findViewById(payTypeGroup
                .getCheckedRadioButtonId());
        // Keeps selectedPayRadio in step with the user's choice.
        payTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup arg0, int arg1) {
                updateSelectedPayType();
            }
        });

        // The same extra that fills orderId, shown here as the order number.
        String numberinfo = intent.getStringExtra("numberinfo");
        ((TextView) findViewById(R.id.number)).setText(numberinfo);

        // Writes the static WxConfig.appId before the API is built, so this screen and any other
        // reader of WxConfig use one id; registerApp must run before sendReq.
        WxConfig.appId = "YOUR_WECHAT_APP_ID";
        wxApi = WXAPIFactory.createWXAPI(this, WxConfig.appId);
        wxApi.registerApp(WxConfig.appId);

    }
    /**
     * Built in initAllMembers; used for the installed check in onClick and for sendReq in the
     * WeChat reply branch.
     */
    private IWXAPI wxApi;

    /**
     * Order type from the launch intent; see initAllMembers for how 2 and 3 are treated.
     */
    private int orderType = 1;
    /**
     * Time stamped in startUnionPay and later sent as both time arguments of the UnionPay payment
     * report in onActivityResult.
     */
    private String payTime;
    /**
     * Looked up only when payType is "3" (cash on delivery), then made visible.
     */
    private RelativeLayout xsPayTypeLayout;

    /**
     * 获得微信支付结果的信息，如果为成功，则调用支付成功的接口更改订单状态
     */
    private void sendWxPayMessage() {
        Log.v(logTag, "sendWXPayMessage..........................................");
        // errorCode works as a one-slot mailbox: the reset below sets 1 for "nothing pending", and
        // -2, -1 and 0 are the results this method handles.
        int errorCode = WXPayEntryActivity.errorCode;
        // Any other value still gets reset to 1 but shows no toast. Example: 0 sends the payment
        // report, shows the success toast and is reset to 1, so the next resume does not report
        // the same payment again.
        if (errorCode != 1) {
            Log.v(logTag, "errorCode----------------------->" + errorCode);
            switch (errorCode) {
                case -2:
                    Toast.makeText(this, "取消支付!", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case -1:
                    Toast.makeText(this, "支付失败!", Toast.LENGTH_SHORT)
                            .show();
                    break;
                case 0:
                    // One timestamp is used for both time arguments of the report.
                    String orderpayTime = new SimpleDateFormat(
                            "yyyy-MM-dd HH:mm:ss").format(new Date());

                    // Reports the WeChat payment with code "7"; totalPrice is whatever the launch
                    // extra or the last order reply left in it.
                    launchRequest(RequestFactory
                            .createOtoPayOrderRequest(
                                    orderId,
                                    totalPrice,
                                    orderpayTime,
                                    AppUtils.getUserIdOrEmpty(this),
                                    "",
                                    "",
                                    orderpayTime, "7", "", "1", this));
                    Toast.makeText(this, "支付成功!", Toast.LENGTH_SHORT).show();
                    break;
            }
            // 1 表示没有待处理的微信支付结果
            WXPayEntryActivity.errorCode = 1;
        }
    }

    private void updateSelectedPayType() {
        // Reads the group again, because the listener's own arguments are not used.
        selectedPayRadio = (RadioButton) findViewById(payTypeGroup
                .getCheckedRadioButtonId());
        // Throws if no radio is checked, since selectedPayRadio is then null.
        Log.i("radio", selectedPayRadio.getText().toString());
    }

    @Override
    public void onLoadingIndicatorShow(LoadStatus status) {
        // Ignores the status it is given and always asks the base class for the INIT_DATA style
        // indicator.
        super.onLoadingIndicatorShow(LoadStatus.INIT_DATA);
    }

    // *******************************************************************
    // For unionpay***
    // *******************************************************************
    public void startUnionPay(Activity activity, String tn, String mode) {
        // The tn comes from the bank-card reply in onRequestSucess, and the mode from the caller
        // ("00" there). The context passed is this activity, not the activity argument.
        int ret = UPPayAssistEx.startPay(this, null, null, tn, mode);
        // 2: 控件需要升级, -1: 未安装控件
        if (ret == 2 || ret == -1) {
            Log.e("yinlian", " plugin not found or need upgrade!!!");
            // The "确定" (OK) label is on the negative button and starts the plugin install; the
            // "取消" (Cancel) label is on the positive button and only closes the dialog.
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            builder.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            // Uses the activity argument, which the anonymous listener can reach
                            // because parameters captured by inner classes are effectively final.
                            UPPayAssistEx.installUPPayPlugin(activity);
                        }
                    });
            builder.setPositiveButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog,
                                            int which) {
                            dialog.dismiss();
                        }
                    });
            builder.create().show();
        }
        // Stamped even when the plugin is missing, so payTime always holds the time of the latest
        // attempt.
        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                "yyyy-MM-dd HH:mm:ss");
        payTime = sDateFormat.format(new Date());
        Log.e("PayDemo", "" + ret);
    }

    /*** 云闪付支付结束 ***/

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.btn_alipay:
                // Alipay ("支付宝支付") path. Unlike the bank-card and WeChat paths, it also checks
                // that the amount, the id and the state allow payment.
                if ("支付宝支付".equals(selectedPayRadio.getText().toString())) {
                    if (!totalPrice.equals("") && !orderId.equals("")) {
                        // Both labels come from the order reply, and their starting value is "",
                        // so a click before the first reply does nothing.
                        if (payState.equals("待支付")
                                && dealState.equals("处理中")) {
                            requestAlipayOrder();
                        }
                    }
                } else if ("银行卡支付".equals(selectedPayRadio.getText().toString())) {
                    // Bank card: asks for a UnionPay transaction number. A reply holding
                    // bundle_extra_payPalFee then starts the plugin. There is no state check here;
                    // the button itself is shown only for a pending, processing order.
                    launchRequest(RequestFactory.createPayPalFeeRequest(
                            orderId, totalPrice, "01",
                            "1"));

                } else if ("微信支付".equals(selectedPayRadio.getText().toString())) {
                    Log.v(logTag, "微信支付...................");
                    // The break leaves the switch, so this is the one pay case that records no
                    // statistics event.
                    if (!wxApi.isWXAppInstalled()) {
                        Toast.makeText(this, "请先安装微信才能使用微信支付！", Toast.LENGTH_SHORT)
                                .show();
                        break;
                    }

                    // Asks the server for WeChat pay parameters, using the same subject as Alipay.
                    launchRequest(RequestFactory.createOrderPayAltRequest(
                            orderId, getSubjectTitle(), "0", "1"));

                } else {
                    Toast.makeText(this, "当前不能支付！", Toast.LENGTH_SHORT).show();
                }

                // Recorded for every other pay click, including ones that started nothing.
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("支付类型", selectedPayRadio.getText().toString());
                map.put("订单ID", orderId);
                AIClickAgent.onEvent(this, "省钱-订单详情-点击确认支付", "2", map);
                break;

            case R.id.img_right:
                // Cancel is offered only for a pending, processing order; any other state just
                // shows a toast.
                if (payState.equals("待支付") && dealState.equals("处理中")) {
                    dialog = new MyDialog(this, R.style.dialog,
                            new MyDialog.LeaveMeetingDialogListener() {
                                @Override
                                public void onClick(View view) {
                                    switch (view.getId()) {
                                        case R.id.deldialog:
                                            HashMap<String, String> map = new HashMap<String, String>();
                                            map.put("订单ID", orderId);
                                            AIClickAgent.onEvent(
                                                    MyGoodsOrderDetailActivity.this, "省钱-订单详情-取消订单",
                                                    "2",
                                                    map);
                                            // Sends the cancel request for this order. A reply
                                            // carrying bundle_extra_my_goods_orders_del updates
                                            // the labels, and on "1" closes the screen.
                                            launchRequest(RequestFactory
                                                    .createGoodsOrderDetailRequest(
                                                            AppUtils
                                                                    .getUserId(context),
                                                            orderId));
                                            // Dismisses right after launching, without waiting for
                                            // the reply.
                                            dialog.dismiss();
                                            break;
                                        case R.id.backdialog:
                                            dialog.dismiss();
                                            break;
                                    }
                                }
                            });
                    // The dialog is kept in the dialog field so the listener can dismiss it.
                    dialog.show();
                } else {
                    Toast.makeText(this, "当前订单不能删除！", Toast.LENGTH_SHORT).show();
                }
                break;

        }
    }

    /**
     * 请求该订单支付宝相关支付信息
     */
    private void requestAlipayOrder() {
        String subject = getSubjectTitle();
        launchRequest(RequestFactory.createOrderPayRequest(orderId, subject,
                "0", "1"));
    }

    /**
     * Builds the unsigned Alipay order string as key="value" pairs joined by &. out_trade_no comes
     * from the orderId field, not from a parameter. The sign and the sign type are added in
     * onRequestSucess. Example: subject "Tea" and price "12.00" give
     * partner="…"&seller_id="…"&out_trade_no="<orderId>"&subject="Tea"&total_fee="12.00"&…&body="1".
     */
    private String buildAlipayParams(String subject, String body,
                                     String price, String partner, String sellerID, String notifyUrl) {
        StringBuilder param = new StringBuilder();
        // Each later append starts with the closing quote of the value before it, so the final
        // append is the one that closes body.
        param.append("partner=\"");
        param.append(partner);
        param.append("\"&seller_id=\"");
        param.append(sellerID);
        param.append("\"&out_trade_no=\"");
        param.append(orderId);
        param.append("\"&subject=\"");
        param.append(subject);
        param.append("\"&total_fee=\"");
        param.append(price);
        param.append("\"&notify_url=\"");
        // A null notifyUrl leaves an empty quoted value. The one-argument URLEncoder.encode uses
        // the platform's default charset.
        if (notifyUrl != null) param.append(URLEncoder.encode(notifyUrl));
        // Fixed fields: the service name, payment type, UTF-8 charset and a 30 minute timeout,
        // written as literal pairs.
        param.append("\"&service=\"mobile.securitypay.pay");
        param.append("\"&payment_type=\"1");
        param.append("\"&_input_charset=\"UTF-8");
        param.append("\"&it_b_pay=\"30m");
        param.append("\"&return_url=\"");
        param.append(URLEncoder.encode("http://m.alipay.com"));
        param.append("\"&body=\"");
        param.append(body);
        param.append("\"");

        return param.toString();
    }

    /**
     * Shows the items of the order, grouped by partner: a header with the
     * partner's name and freight, its goods, and then its shipping info.
     *
     * @param objects the order's PartnerOrder entries
     */
    private void showOrderItems(final ArrayList<Parcelable> objects) {
        LinearLayout details = (LinearLayout) findViewById(R.id.shopdetail);
        // Clears the container first, because the order is fetched on every resume and would
        // otherwise be drawn once per reply.
        details.removeAllViews();
        // One block per partner: a header, that partner's goods, then its shipping row.
        for (int i = 0; i < objects.size(); i++) {

            LinearLayout line = new LinearLayout(this);
            line.setOrientation(LinearLayout.VERTICAL);
            View viewheader = LayoutInflater.from(this).inflate(
                    R.layout.shoppingheader_order, null);
            PartnerOrder partnerOrder = (PartnerOrder) objects.get(i);
            // 设置商户名
            TextView userName = (TextView) viewheader
                    .findViewById(R.id.shopname);
            userName.setText(partnerOrder.subData.partnerName);
            ((TextView) viewheader.findViewById(R.id.freight)).setText(AppUtils.formatPrice(partnerOrder.subData.partnerFreight));
            details.addView(viewheader);
            // Runs subList.size() + 1 times, and the last pass adds the shipping row. Example:
            // with 2 goods, j = 0 and 1 add goods and j = 2 adds shipping; with no goods only the
            // shipping row is added.
            for (int j = 0; j <= partnerOrder.subList.size(); j++) {
                //当j=size时,说明物流信息添加到的正确位置,其他的商品判断在if中进行
                if (j == partnerOrder.subList.size()) {
                    View viewwuliu = LayoutInflater.from(this).inflate(
                            R.layout.shoppingcontent_wuliu, null);
                    // 物流公司
                    TextView sendCompany = (TextView) viewwuliu
                            .findViewById(R.id.text1);
                    TextView sendCode = (TextView) viewwuliu
                            .findViewById(R.id.text2);
                    //没有物流公司时不显示物流信息
                    if (partnerOrder.subData.sendCompany.equals("")) {
                        viewwuliu.setVisibility(View.GONE);
                        sendCompany.setVisibility(View.GONE);
                        sendCode.setVisibility(View.GONE);
                    } else {
                        sendCompany.setText("物流公司:"
                                + partnerOrder.subData.sendCompany);
                        sendCode.setText("物流编号:" + partnerOrder.subData.sendCode);
                    }
                    details.addView(viewwuliu);
                } else {
                    // Final so the click listener below can capture it.
                    final GoodsItem item = partnerOrder.subList.get(j);
                    View viewgood = LayoutInflater.from(this).inflate(
                            R.layout.shoppingcontent_order, null);
                    ImageView img = (ImageView) viewgood
                            .findViewById(R.id.imagename);
                    // The image arrives as the view's background, not its src; see loadGoodsImage.
                    loadGoodsImage(img, item.goodsSmallPic);
                    TextView nowPrice = (TextView) viewgood
                            .findViewById(R.id.nowPrice);
                    nowPrice.setText("￥" + AppUtils.formatPrice(item.price));
                    TextView count = (TextView) viewgood
                            .findViewById(R.id.count);
                    count.setText("×" + item.count);
                    TextView title = (TextView) viewgood
                            .findViewById(R.id.title);
                    title.setText(item.title);
                    TextView content = (TextView) viewgood
                            .findViewById(R.id.content);
                    // A 1px grey divider follows each good, inset 37dp on the left and 16dp on the
                    // right and converted to pixels for the screen density.
                    details.addView(viewgood);
                    View line1 = new View(this);
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    layoutParams.setMargins(AppUtils.dpToPx(this, 37.0F), 0, AppUtils.dpToPx(this, 16.0F), 0);
                    line1.setLayoutParams(layoutParams);
                    line1.setBackgroundColor(Color.parseColor("#dbdbdb"));
                    details.addView(line1);
                    // Tapping a good opens its page with goodsId and publishId and records a
                    // statistics event with the order id.
                    viewgood.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(
                                    MyGoodsOrderDetailActivity.this,
                                    GoodIntroduceActivity.class);
                            intent.putExtra("goodsId", item.goodsId);
                            intent.putExtra("publishId", item.publishId);
                            startActivity(intent);

                            HashMap<String, String> map = new HashMap<String, String>();
                            map.put("商品ID", item.goodsId);
                            map.put("订单ID", orderId);
                            AIClickAgent.onEvent(MyGoodsOrderDetailActivity.this, "省钱-订单详情-点击某个商品", "2", map);
                        }
                    });
                }
            }

        }
    }

    /**
     * Returns the title of the subject for the payment: the title of the first
     * item of the first partner, or "/*" when the order has no items.
     *
     * @return the payment subject
     */
    public String getSubjectTitle() {
        String subject = "/*";
        if (orderItems != null && orderItems.size() > 0) {
            // The loop breaks on its first pass, so only the first partner is used. That partner
            // must have at least one item, since get(0) on an empty list throws
            // IndexOutOfBoundsException.
            for (int index = 0; index < orderItems.size(); index++) {
                subject = ((PartnerOrder) orderItems.get(index)).getSubList()
                        .get(0).title;
                break;
            }
        }

        return subject;
    }

    /**
     * Loads the image and puts it as the background image of imageView.
     *
     * @param imageView the view to show the image in
     * @param imageUrl the image's address
     */
    public void loadGoodsImage(final ImageView imageView, String imageUrl) {
        // A new loader is made for every image.
        ImageLoader2 imageLoader2 = new ImageLoader2();
        // The drawable returned here and any drawable given to the listener are both applied, each
        // only when non-null.
        Drawable drawable = imageLoader2.loadImageByUrl(imageUrl,
                new ImageLoader2.ImageLoadListener() {

                    @Override
                    public void onImageLoaded(Drawable bitmap, String imageUrl) {
                        if (bitmap != null) {
                            imageView.setBackgroundDrawable(bitmap);
                        }
                    }
                });

        if (drawable != null) {
            imageView.setBackgroundDrawable(drawable);
        }
    }

    private String getSignTypeParam() {

        // Appended after the sign when the Alipay pay string is built.
        return "sign_type=\"RSA\"";
    }

    /**
     * 处理银联支付控件返回的支付结果，如果成功，则通知后台订单已支付
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // No data, for example when the user backs out without a result, means no dialog and no
        // report.
        if (data == null) {
            return;
        }
        String msg = "";
        /*
         * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
         */
        String str = data.getExtras().getString("pay_result");
        // On success the screen is switched to the paid state before the report is sent: the
        // button is disabled and relabelled, and the pay controls are hidden.
        if (str.equalsIgnoreCase("success")) {
            alipayButton.setEnabled(false);
            alipayButton.setText("已支付");
            // Shows the deal label already held, which comes from the last order reply.
            dealStateText.setText(dealState);
            dealStateOneText.setText("已支付 待发货");
            payTypeGroup.setVisibility(View.GONE);
            ordersView.setVisibility(View.GONE);
            // Reports the UnionPay payment with code "4", using the time stamped when the plugin
            // was started.
            launchRequest(RequestFactory
                    .createOtoPayOrderRequest(
                            orderId,
                            totalPrice,
                            payTime,
                            AppUtils.getUserIdOrEmpty(this),
                            "",
                            "",
                            payTime, "4", "", "1", this));
            msg = "支付成功！";
        } else if (str.equalsIgnoreCase("fail")) {
            msg = "支付失败！";
        } else if (str.equalsIgnoreCase("cancel")) {
            msg = "用户取消了支付";
        }
        // The dialog shows for any non-null data; an unknown result string gives an empty message.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("支付结果通知");
        builder.setMessage(msg);
        builder.setInverseBackgroundForced(true);
        builder.setNegativeButton("确定",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    /**
     * The cancel dialog, kept as a field so its own listener can dismiss it.
     */
    MyDialog dialog;
    /**
     * Initialised when the activity is built; passed to AppUtils.getUserId.
     */
    private Context context = this;
    /**
     * Simple name of the runtime class, used as the log tag.
     */
    protected String logTag = this.getClass().getSimpleName();
    /**
     * Null until the first order reply; it feeds showOrderItems and getSubjectTitle.
     */
    private ArrayList<Parcelable> orderItems;
    /**
     * Starts as "" and gets the launch extra, then the real money after coupons from each order
     * reply; it is the amount sent for every payment method.
     */
    private String totalPrice = "";
    /**
     * Set from the launch extra and then overwritten with the id the server returns.
     */
    private String orderId = "";
    /**
     * 订单的支付方式
     */
    private String payType = "-1";

    @Override
    public void onDestroy() {
        // Only defers to the base class.
        super.onDestroy();
    }

    /**
     * Made with the no-argument Handler constructor when the activity is built on the main thread,
     * so handleMessage runs there. This lets the Alipay worker thread's result update views
     * safely.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only what == 1, which the Alipay worker posts, is handled; any other message is
            // ignored.
            switch (msg.what) {
                case 1:
                    // Wraps the raw result string from PayTask.pay and parses out its
                    // resultStatus.
                    AlipayResult result = new AlipayResult((String) msg.obj);
                    result.parse();
                    String resultStatus = result.getResultStatus();

                    // 判断resultStatus 为“9000”则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(MyGoodsOrderDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();

                        String time = "" + totalPrice;
                        SimpleDateFormat sDateFormat = new SimpleDateFormat(
                                "yyyy-MM-dd HH:mm:ss");
                        // A fresh timestamp, used for both time arguments of the report.
                        String orderTime = sDateFormat.format(new java.util.Date());
                        // Switches the screen to the paid state at once, before the next order
                        // fetch confirms it.
                        alipayButton.setEnabled(false);
                        alipayButton.setText("已支付");
                        dealStateText.setText(dealState);
                        dealStateOneText.setText("已支付 待发货");
                        payTypeGroup.setVisibility(View.GONE);
                        ordersView.setVisibility(View.GONE);
                        // Reports the Alipay payment with code "0".
                        launchRequest(RequestFactory
                                .createOtoPayOrderRequest(orderId,
                                        totalPrice, orderTime, AppUtils.getUserIdOrEmpty(MyGoodsOrderDetailActivity.this), "", "", orderTime, "0", "", "1", MyGoodsOrderDetailActivity.this));
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        // “8000”代表支付结果还在等待确认
                        Toast.makeText(MyGoodsOrderDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

                    } else {
                        // 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
                        Toast.makeText(MyGoodsOrderDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };
    /**
     * The state labels start as "", so every equals check in onClick fails until the first order
     * reply: pay clicks do nothing and cancel shows the toast.
     */
    String payState = "";
    String dealState = "";
    String sendState = "";
    String remark = "";
    String invoiceType = "";
    String invoiceItemName = "";
    String invoiceCompany = "";

    @Override
    public void onRequestSucess(Request request, Bundle bundle) {
        // Replies are told apart first by request type, then by bundle key, and the first test
        // that matches wins.
        super.onRequestSucess(request, bundle);
        // For this type, a toast appears only when bundle_extra_login is non-zero.
        if (request.getRequestType() == 65320) {
            if (bundle.getInt("bundle_extra_login") != 0) {
                Toast.makeText(this,
                        bundle.getString("response_error_message"),
                        Toast.LENGTH_SHORT).show();
            }

        } else if (request.getRequestType() == 3005) {
            // 0 means the reply carries an order; any other value shows the server's message.
            if (bundle.getInt("bundle_extra_my_goods_order_detail") == 0) {
                OrderDetail orderDetail = (OrderDetail) bundle.getSerializable("MyGoodsOrderDetail");
                orderId = orderDetail.getOrderId();
                payState = orderDetail.getPayState();
                sendState = orderDetail.getSendState();
                dealState = orderDetail.getDealState();
                payType = orderDetail.getpayType();
                Log.v(logTag, "payType----------->" + payType);
                Log.v(logTag, "dealState----------->" + dealState);
                // Codes are replaced in place by labels. An unknown code stays a raw string, so
                // the later label checks fail and the pay and cancel controls stay hidden.
                // Example: payState "1" and dealState "1" become "待支付" and "处理中", which shows
                // them.
                if ("1".equals(payState)) {
                    payState = "待支付";
                } else if ("2".equals(payState)) {
                    payState = "已支付";
                } else if ("3".equals(payState)) {
                    payState = "待退款";
                } else if ("4".equals(payState)) {
                    payState = "已退款";
                }

                if ("1".equals(dealState)) {
                    dealState = "处理中";
                } else if ("2".equals(dealState)) {
                    dealState = "已取消";
                } else if ("3".equals(dealState)) {
                    dealState = "已完成";
                }
                if ("1".equals(sendState)) {
                    sendState = "未发货";
                } else if ("2".equals(sendState)) {
                    sendState = "待发货";
                } else if ("3".equals(sendState)) {
                    sendState = "已发货";
                } else if ("4".equals(sendState)) {
                    sendState = "发货失败";
                } else if ("5".equals(sendState)) {
                    sendState = "待退货";
                } else if ("6".equals(sendState)) {
                    sendState = "已退货";
                }
                // The second status line joins the payment label and the shipping label with a
                // space.
                dealStateText.setText(dealState);
                dealStateOneText.setText(payState + " " + sendState);
                String receiverName = orderDetail.getReceiverName();
                String receiverPhone = orderDetail.getReceiverPhone();
                String orderArea = orderDetail.getOrderArea();
                String orderStreet = orderDetail.getOrderStreet();
                // Name, area, street and phone, one per line.
                addressText.setText(receiverName + "\n" + orderArea + "\n"
                        + orderStreet + "\n" + receiverPhone);

                String orderTime = orderDetail.getOrderTime();
                dateText.setText(orderTime);

                String couponName = orderDetail.getCouponName();
                if (couponName != null && !"".equals(couponName)) {
                    couponStateText.setText(couponName);
                } else {
                    couponStateText.setText("未使用");
                }
                String orderTotal = orderDetail.getOrderTotal();
                // totalPrice becomes the real money after coupons, and the pay paths charge this
                // amount.
                totalPrice = orderDetail.getRealityMoney();
                // The "" + prefix turns a null value into the string "null" before it is
                // formatted.
                orderTotalPriceText.setText("￥" + AppUtils.formatPrice("" + orderTotal));
                couponPriceText.setText("-￥" + AppUtils.formatPrice("" + orderDetail.getCouponMoney()));
                realityPriceText.setText("￥" + AppUtils.formatPrice("" + orderDetail.getRealityMoney()));

                // Pay controls appear only for a pending, processing order.
                if (payState.equals("待支付") && dealState.equals("处理中")) {
                    payTypeGroup.setVisibility(View.VISIBLE);
                    alipayButton.setVisibility(View.VISIBLE);
                    ordersView.setVisibility(View.VISIBLE);
                } else {
                    payTypeGroup.setVisibility(View.GONE);
                    alipayButton.setVisibility(View.GONE);
                    ordersView.setVisibility(View.GONE);
                }
                // The right nav icon opens the cancel dialog, so it follows the same rule.
                if (payState.equals("待支付") && dealState.equals("处理中")) {
                    rightNavImage.setVisibility(View.VISIBLE);
                } else {
                    rightNavImage.setVisibility(View.GONE);
                }
                // Types 2 and 3 hide payment even for a pending order; the cancel icon is left as
                // set above.
                if (orderType == 2 || orderType == 3) {
                    payTypeGroup.setVisibility(View.GONE);
                    alipayButton.setVisibility(View.GONE);
                    ordersView.setVisibility(View.GONE);
                }
                // The completed and cancelled check below is nested inside this block, so those
                // orders are relabelled only when payState is pending or paid.
                if ("待支付".equals(payState) || "已支付".equals(payState)) {
                    if ("处理中".equals(dealState)) {
                        // Binds the radio group and its listener again, as initAllMembers did, and
                        // reads the checked radio once more.
                        if ("-1".equals(payType)) {
                            payTypeText.setText("网上支付");
                            // 支付方式
                            payTypeGroup = (RadioGroup) findViewById(R.id.zhifu);
                            selectedPayRadio = (RadioButton) findViewById(payTypeGroup
                                    .getCheckedRadioButtonId());
                            payTypeGroup
                                    .setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

                                        @Override
                                        public void onCheckedChanged(RadioGroup arg0,
                                                                     int arg1) {
                                            updateSelectedPayType();
                                        }
                                    });
                        } else if ("3".equals(payType)) {
                            // Cash on delivery hides every pay control and makes the cancel icon
                            // INVISIBLE, so it keeps its space in the layout.
                            xsPayTypeLayout = (RelativeLayout) findViewById(R.id.ll_xspaytype);
                            xsPayTypeLayout.setVisibility(View.VISIBLE);
                            payTypeText.setText("货到付款");
                            payTypeGroup.setVisibility(View.GONE);
                            ordersView.setVisibility(View.GONE);
                            alipayButton.setVisibility(View.GONE);
                            rightNavImage.setVisibility(View.INVISIBLE);
                        } else if ("0".equals(payType) || "1".equals(payType)
                                || "4".equals(payType)) {
                            payTypeText.setText("网上支付");
                        }
                    }
                    if ("已完成".equals(dealState) || "已取消".equals(dealState)) {
                        if ("-1".equals(payType) || "0".equals(payType)
                                || "1".equals(payType) || "4".equals(payType)) {
                            payTypeText.setText("网上支付");
                        } else if ("3".equals(payType)) {
                            payTypeText.setText("货到付款");
                        }
                    }
                }

                remark = orderDetail.getRemark();
                invoiceType = orderDetail.getInvType();
                invoiceCompany = orderDetail.getInvCompany();
                invoiceItemName = orderDetail.getInvItemName();
                Log.v(logTag, "invoiceType,invoiceCompany----------->"
                        + invoiceType + "," + invoiceCompany);
                // The server may send a missing invoice type as null, "null" or "", and all three
                // hide the company row.
                if (invoiceType == null || "null".equals(invoiceType) || "".equals(invoiceType)) {
                    invoiceCompanyLayout.setVisibility(View.GONE);
                } else {
                    // "1" is a company invoice, with the company name shown only when present; "0"
                    // is a personal invoice and leaves the row's visibility unchanged.
                    if (invoiceType.equals("1")) {
                        invoiceCompanyLayout.setVisibility(View.VISIBLE);
                        if (!"null".equals(invoiceCompany) && !"".equals(invoiceCompany)) {
                            invoiceCompanyHeadText
                                    .setText(String.valueOf("单位发票: ")
                                            + new String("" + invoiceCompany));
                        }
                    } else if (invoiceType.equals("0")) {
                        invoiceCompanyHeadText.setText("个人发票");
                    }
                }
                if (invoiceItemName == null || "null".equals(invoiceItemName) || "".equals(invoiceItemName)) {
                    invoiceContentText.setVisibility(View.GONE);
                    invoiceInfoLayout.setVisibility(View.GONE);
                } else {
                    // The note is drawn in grey through an HTML font tag parsed by Html.fromHtml.
                    String str = "<font color=#909090>商品的发票内容由具体商家提供" + "</font>";
                    invoiceContentText.setText(Html.fromHtml("发票项: " + str));
                }

                // The remark section is hidden for the same three empty forms.
                if (remark == null || "null".equals(remark) || "".equals(remark)) {
                    remarkInfoLayout.setVisibility(View.GONE);
                    remarkText.setVisibility(View.GONE);
                } else {
                    remarkText.setText(remark);
                }
                // The goods list comes with the same reply and is drawn last.
                orderItems = bundle
                        .getParcelableArrayList("response_my_goods_orders_detail_list");
                showOrderItems(orderItems);
            } else {
                Toast.makeText(this,
                        bundle.getString("response_error_message"),
                        Toast.LENGTH_SHORT).show();
            }

        } else if (bundle.containsKey("bundle_extra_my_goods_orders_del")) {

            // "1" means the cancel succeeded; the labels are updated, and then finish closes the
            // screen.
            String mygoodsorderscancel = bundle
                    .getString("response_my_goods_orders_del");
            if (mygoodsorderscancel.equals("1")) {
                dealStateText.setText("已取消");
                // Reuses the payment and shipping labels from the last order reply.
                dealStateOneText.setText(payState + " " + sendState);
                Toast.makeText(this, "取消成功！", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, "取消失败！", Toast.LENGTH_SHORT).show();
            }
        } else if (bundle.containsKey("bundle_extra_payPalFee")) {

            // Holds the UnionPay transaction number; a null or empty tn is ignored without any
            // message.
            TextHolder tn = (TextHolder) bundle
                    .getParcelable("response_payPalFee");
            if (tn.tn != null && !"".equals(tn.tn)) {
                // Mode "00" goes straight to UPPayAssistEx.startPay.
                startUnionPay(this, tn.tn, "00");
            }

        } else if (request.getRequestType() == 2064) {
            // for alipay
            if (bundle.getString("response_aipaysign_code").equals(
                    "0")) {
                String sign = bundle
                        .getString("response_aipaysign_data");
                String partnerKey = bundle
                        .getString("response_aipay_partner");
                String sellerId = bundle
                        .getString("response_aipay_sellerid");
                String notifyURL = bundle
                        .getString("response_aipay_notifynrl");

                Log.v(logTag, "sign------->" + sign);

                // The body is always "1", and the price is formatted from totalPrice.
                String orderInfo = buildAlipayParams(getSubjectTitle(), "1",
                        AppUtils.formatPrice(totalPrice), partnerKey, sellerId,
                        notifyURL);
                Log.v(logTag, orderInfo);
                try {
                    // The sign is URL-encoded as UTF-8 before it is appended; if encoding fails,
                    // the raw sign is used.
                    sign = URLEncoder.encode(sign, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                // start the pay.
                final String payInfo = orderInfo + "&sign=\"" + sign + "\"&"
                        + getSignTypeParam();
                // PayTask.pay blocks until the user finishes, so it runs on its own thread and
                // hands the result to handler with what = 1.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // construct the PayTask object
                        PayTask alipay = new PayTask(
                                MyGoodsOrderDetailActivity.this);
                        // get the pay result.
                        String result = alipay.pay(payInfo);
                        // transfer the pay result to handler to process
                        Message msg = new Message();
                        // Matches the only case handleMessage handles.
                        msg.what = 1;
                        msg.obj = result;
                        handler.sendMessage(msg);
                    }

                };
                // start a thread
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            } else {
                Toast.makeText(
                        this,
                        bundle.getString("response_error_message"),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (request.getRequestType() == 2069) {

            //wxpay
            if (bundle.getString("response_wxpay_singinfo_code").equals("0")) {
                String content = bundle.getString("response_wxpay_singinfo");
                Log.v(logTag, "content------------->" + content);
                try {
                    if (content != null && content.length() > 0) {
                        Log.e("get server pay params:", content);
                        // A missing key makes getString throw a JSONException, which the catch
                        // below shows as a toast.
                        JSONObject json = new JSONObject(content);

                        // Each PayReq field is copied from the server's JSON under its lowercase
                        // key.
                        PayReq req = new PayReq();
                        req.appId = json.getString("appid");
                        req.partnerId = json.getString("partnerid");
                        req.prepayId = json.getString("prepayid");
                        req.nonceStr = json.getString("noncestr");
                        req.timeStamp = json.getString("timestamp");
                        req.packageValue = json.getString("package");
                        req.sign = json.getString("sign");
                        Log.v("sign", "sign-------------->" + req.sign);
                        // Extra data that is not part of the signed fields.
                        req.extData = "app data"; // optional
                        // 在支付之前，如果应用没有注册到微信，应该先调用IWXMsg.registerApp将应用注册到微信
                        wxApi.sendReq(req);
                    } else {
                        // An empty or null parameter string shows a server-error toast, and
                        // nothing is sent to WeChat.
                        Log.d("PAY_GET", "服务器请求错误");
                        Toast.makeText(MyGoodsOrderDetailActivity.this, "服务器请求错误",
                                Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    // Any failure while building the request is shown to the user with its
                    // message.
                    Log.e("PAY_GET", "异常：" + e.getMessage());
                    Toast.makeText(MyGoodsOrderDetailActivity.this,
                            "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                // A non-zero code shows the server's error message.
                Log.d("PAY_GET", "返回错误"
                        + bundle.getString("response_error_message"));
                Toast.makeText(
                        this,
                        bundle.getString("response_error_message"),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
