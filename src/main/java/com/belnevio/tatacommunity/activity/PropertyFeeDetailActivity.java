/*
 * Shows one property-fee order and lets the user pay it by whichever methods the order's payType
 * string lists. A tap on the pay button sends a server request: for paymentType "1" the request
 * depends on the checked radio, and for paymentType "3" it posts a payment record. onRequestSucess
 * routes each server reply, by request type or bundle key, into UnionPay, the
 * ZhengZhouBankActivity page, Alipay's PayTask on a worker thread, or a WeChat PayReq. Results
 * come back through paymentHandler for Alipay, the static WXPayEntryActivity.resultCode read in
 * onResume for WeChat, and onActivityResult for the bank page and UnionPay. Each success reports
 * the payment to the server with its own mode string, flags PropertyFeeMonthFragment for refresh
 * and closes the screen.
 */
package com.belnevio.tatacommunity.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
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
import java.util.Calendar;
import java.util.Date;

import org.json.JSONObject;

import unnamed.LoadStatus;
import unnamed.AlipayResult;
import unnamed.AppUtils;
import unnamed.PaymentOrder;
import unnamed.PropertyFeeMonthFragment;
import unnamed.RequestFactory;
import unnamed.TextHolder;
import unnamed.WxConfig;

public class PropertyFeeDetailActivity extends RequestActivity {
    /**
     * Same object as the activity, kept for calls that take a Context, including from inner
     * classes.
     */
    private Context context = this;

    /**
     * Order read from the intent bundle in initViews. Its payType decides which radios show and
     * whether wxApi is created, and its paymentType decides what the pay button does.
     */
    private PaymentOrder propertyFeeData;
    private RadioGroup payTypeGroup;
    /**
     * Radio checked at the moment, set in initViews and refreshed on every check change. onClick
     * picks the payment path by this radio's visible label, so changing a label in the layout
     * changes which path runs.
     */
    private RadioButton checkedRadio;
    private RadioButton weixinRadio;
    private View weixinLine;
    private RadioButton alipayRadio;
    private View alipayLine;
    private RadioButton unionPayRadio;
    private Button rightButton;
    private Button payButton;
    private TextView communityNameView;
    private TextView totalFeeView;
    private LinearLayout bankLayout;
    private TextView payTypeText;
    /**
     * Amount string copied from the order. It goes raw into server requests but through
     * AppUtils.formatPrice for display and for the Alipay order.
     */
    private String totalFee;
    private String orderId;
    private String houseId;
    private String itemName;
    private String userName;
    private String houseName;
    private String phone;
    private Calendar calendar = null;
    /**
     * Time of the last payment-record click, sent as a yyyyMMddHHmmss string.
     */
    private long startTime;

    private String paymentMode = "1";

    /**
     * Created only when payType contains "2"; both WeChat branches below call it.
     */
    private IWXAPI wxApi;

    @Override

    public int getContentViewId() {
        return R.layout.propertypayfeeactivity;
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("物业费支付"); //统计T页面
        MobclickAgent.onResume(this);
        // The WeChat outcome is not delivered to this activity but left in a static field, so it
        // is checked each time the screen comes back to the foreground.
        handleWxPayResult();
    }

    /**
     * 处理微信支付返回结果
     */
    private void handleWxPayResult() {
        Log.v(TAG,"sendWXPayMessage..........................................");
        int errorCode = WXPayEntryActivity.resultCode;
        // 1 means no pending result. Any other value is handled once and then reset to 1, so a
        // later resume does not repeat the toast or the server report.
        if (1 != errorCode) {
            Log.v(TAG,"errorCode----------------------->" + errorCode);
            switch (errorCode) {
                case -1:
                    Toast.makeText(PropertyFeeDetailActivity.this, "支付失败!", Toast.LENGTH_SHORT).show();
                    break;
                case -2:
                    Toast.makeText(PropertyFeeDetailActivity.this, "取消支付!", Toast.LENGTH_SHORT).show();
                    break;
                case 0:
                    // On code 0 the payment is reported with mode "7", the month list is flagged
                    // for refresh and the screen closes. Codes other than 0, -1 and -2 are only
                    // reset.
                    launchRequest(RequestFactory.createOrderPayFeeRequest(context, orderId, totalFee, AppUtils.getUserIdOrEmpty(context), AppUtils.getChosenCommunityId(context), houseId, "7"));
                    PropertyFeeMonthFragment.needsRefresh = true;
                    PropertyFeeDetailActivity.this.finish();
                    Toast.makeText(PropertyFeeDetailActivity.this, "支付成功!", Toast.LENGTH_SHORT).show();
                    break;
                default:
                    break;
            }
            WXPayEntryActivity.resultCode = 1;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("物业费支付"); // 保持T页面名称一致
        MobclickAgent.onPause(this);
    }


    @Override
    public void initAllMembers(Bundle savedInstanceState) {
        super.initAllMembers(savedInstanceState);

        initViews();

        if (propertyFeeData != null) {
            if(propertyFeeData.payType.contains("2")){
                // The WeChat app id comes from the order itself and is stored in the shared
                // WxConfig before the API is created and registered.
                WxConfig.appId = propertyFeeData.appId;
                wxApi = WXAPIFactory.createWXAPI(this, WxConfig.appId);
                wxApi.registerApp(WxConfig.appId);
            }
        }

    }

    private void updateCheckedRadio() {
        // Looks up the radio by the group's checked id, which changes on each selection.
        checkedRadio = (RadioButton) findViewById(payTypeGroup.getCheckedRadioButtonId());
        Log.i("radio", checkedRadio.getText().toString());
    }

    private void initViews() {
        rightButton = ((Button) findViewById(R.id.btn_title_right));
        rightButton.setVisibility(View.GONE);
        TextView titlelabel = (TextView) findViewById(R.id.title_text);
        titlelabel.setText("选择支付方式");
        communityNameView = (TextView) findViewById(R.id.tvCommunityName);
        totalFeeView = (TextView) findViewById(R.id.tv_totalfee);

        // The intent must carry a "PropertyFeeDetail" bundle holding the order under
        // "propertyFeeResultData"; orderId and totalFee are read from that order right away.
        Bundle bundle = getIntent().getBundleExtra("PropertyFeeDetail");
        itemName = bundle.getString("itemname");
        userName = bundle.getString("username");
        houseName = bundle.getString("housename");
        houseId = bundle.getString("houseid");
        propertyFeeData = (PaymentOrder) bundle.getSerializable("propertyFeeResultData");
        phone = AppUtils.getLoginData(context).teleno;
        orderId = propertyFeeData.orderId;
        totalFee = propertyFeeData.totalFee;
        communityNameView.setText(houseName);
        totalFeeView.setText(AppUtils.formatPrice(totalFee) + "元");
        weixinLine = findViewById(R.id.weixin_btn_line);
        alipayLine = findViewById(R.id.zhifubao_btn_line);
        payTypeGroup = (RadioGroup) findViewById(R.id.zhifu);
        // May be null when nothing in the group starts checked; onClick then only asks the user to
        // choose a payment method.
        checkedRadio = (RadioButton) findViewById(payTypeGroup.getCheckedRadioButtonId());
        weixinRadio = (RadioButton) findViewById(R.id.weixin_btn);
        alipayRadio = (RadioButton) findViewById(R.id.zhifubao_btn);
        unionPayRadio = (RadioButton) findViewById(R.id.yinlian_btn);
        payTypeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                updateCheckedRadio();
            }
        });
        payButton = (Button) findViewById(R.id.btn_alipay);
        payButton.setOnClickListener(this);
        payTypeText = (TextView) findViewById(R.id.tv_slpaytype);
        bankLayout = (LinearLayout) findViewById(R.id.ll_onclick_zz_bank);
        if (propertyFeeData != null) {
            Log.v(TAG, "proData.paymentType------->" + propertyFeeData.paymentType);
            Log.v(TAG, "proData.payType------->" + propertyFeeData.payType);
            // 按可用的支付方式显示对应按钮及其分隔线
            if (propertyFeeData.payType.contains("1") || propertyFeeData.payType.contains("2") || propertyFeeData.payType.contains("3")) {
                payTypeGroup.setVisibility(View.VISIBLE);
            }
            // Code 1 shows alipayRadio, 2 shows weixinRadio and 3 shows unionPayRadio. weixinLine
            // needs 1 plus 2 or 3, and alipayLine needs both 2 and 3, so for "1,3" only weixinLine
            // appears.
            if (propertyFeeData.payType.contains("1")) {
                alipayRadio.setVisibility(View.VISIBLE);
                if (propertyFeeData.payType.contains("2") || propertyFeeData.payType.contains("3")) {
                    weixinLine.setVisibility(View.VISIBLE);
                }
            }
            if (propertyFeeData.payType.contains("2")) {
                weixinRadio.setVisibility(View.VISIBLE);
                if (propertyFeeData.payType.contains("3")) {
                    alipayLine.setVisibility(View.VISIBLE);
                }
            }
            if (propertyFeeData.payType.contains("3")) {
                unionPayRadio.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Joins the house name, the fixed label 物业缴费 (property fee payment), the item name, the
     * formatted amount with 元, the user name and the phone, separated by spaces. Any null field
     * appears as the text "null". The result is the subject of the Alipay, WeChat and bank
     * requests.
     */
    public String getSubject() {
        String str = houseName + " 物业缴费 " + itemName + " " + AppUtils.formatPrice(totalFee) + "元 " + userName + " " + phone;
        Log.v(TAG, "subject--->" + str);
        return str;
    }

    /**
     * Appended last to the Alipay order string, after the URL-encoded signature.
     */
    private String getSignType() {
        return "sign_type=\"RSA\"";
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_alipay:
                // Only paymentType "1" offers a choice of methods. Type "3" posts a payment record
                // instead, and any other type makes the button do nothing.
                if (propertyFeeData != null && "1".equals(propertyFeeData.paymentType)) {
                    if (checkedRadio == null) {
                        Toast.makeText(PropertyFeeDetailActivity.this, "请选择支付方式！", Toast.LENGTH_SHORT).show();
                    } else if ("支付宝支付".equals(checkedRadio.getText().toString())) {
                        // An empty amount skips Alipay without any message.
                        if (!totalFee.equals("")) {
                            payByAlipay();
                        }
                    } else if ("银行卡支付".equals(checkedRadio.getText().toString())) {
                        // Bank-card payment sends the order id, the raw amount, the fixed argument
                        // "02" and the subject.
                        launchRequest(RequestFactory.createBankPayFeeRequest(orderId, totalFee,
                                        "02",
                                        getSubject())
                        );

                    } else if ("微信支付".equals(checkedRadio.getText().toString())) {
                        Log.v(TAG,"微信支付...................");
                        // Without the WeChat app installed, only a toast is shown and no request
                        // is sent.
                        if(!wxApi.isWXAppInstalled()){
                            Toast.makeText(PropertyFeeDetailActivity.this, "请先安装微信才能使用微信支付！", Toast.LENGTH_SHORT).show();
                        }else{
                            // Requests WeChat pay parameters from the server; the PayReq is built
                            // from the reply in onRequestSucess.
                            launchRequest(RequestFactory.createOrderPayAltRequest(orderId, getSubject(), "1", "1"));
                        }

                    } else {
                        // Any other label, such as a radio not handled above, shows "cannot pay
                        // now".
                        Toast.makeText(PropertyFeeDetailActivity.this, "当前不能支付！", Toast.LENGTH_SHORT).show();
                    }
                } else if (propertyFeeData != null && "3".equals(propertyFeeData.paymentType)) {
                    // The click time is kept in a field and sent formatted along with the
                    // community, order and amount.
                    startTime = System.currentTimeMillis();
                    launchRequest(RequestFactory.createPaymentRecordRequest(AppUtils.getChosenCommunityId(this), orderId,
                                    formatTime(startTime),
                                    totalFee)
                    );
                }

                break;
            default:
                break;
        }
    }

    private String formatTime(long currentTimeMillis) {
        // Builds a new formatter per call, using the device's default time zone and locale.
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(currentTimeMillis));
    }

    private void payByAlipay() {
        String subject = getSubject();
        // Only sends the order and subject to the server; no Alipay SDK call happens here.
        launchRequest(RequestFactory.createOrderPayRequest(orderId, subject, "1", "1"));

    }

    /**
     * @param subject  商品名称
     * @param body     商品详情
     * @param totalFee 商品金额
     */
    private String buildAlipayOrder(String subject, String body, String totalFee, String partner, String sellerID, String notifyUrl) {
        // Builds the unsigned key="value" pairs, joined by &, that the signature is appended to.
        // The totalFee here is the parameter, which shadows the field, while out_trade_no comes
        // from the orderId field. Only notify_url and return_url are URL-encoded, so subject and
        // body go in as given. A null notifyUrl leaves notify_url empty.
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("partner=\"");
        stringBuilder.append(partner);
        stringBuilder.append("\"&seller_id=\"");
        stringBuilder.append(sellerID);
        stringBuilder.append("\"&out_trade_no=\"");
        stringBuilder.append(orderId);
        stringBuilder.append("\"&subject=\"");
        stringBuilder.append(subject);
        stringBuilder.append("\"&total_fee=\"");
        stringBuilder.append(totalFee);
        stringBuilder.append("\"&notify_url=\"");

        if (notifyUrl != null) {
            stringBuilder.append(URLEncoder.encode(notifyUrl));
        }
        // Fixed fields: the mobile securitypay service, payment_type 1, UTF-8 charset and an
        // it_b_pay of 30m.
        stringBuilder.append("\"&service=\"mobile.securitypay.pay");
        stringBuilder.append("\"&payment_type=\"1");
        stringBuilder.append("\"&_input_charset=\"UTF-8");
        stringBuilder.append("\"&it_b_pay=\"30m");
        stringBuilder.append("\"&return_url=\"");
        stringBuilder.append(URLEncoder.encode("http://m.alipay.com"));
        stringBuilder.append("\"&body=\"");
        stringBuilder.append(body);
        stringBuilder.append("\"");

        return stringBuilder.toString();

    }


    //启动银联支付
    public void startUnionPay(final Activity activity, String tn, String mode) {
        // startPay is given this activity. The activity parameter is used only for the plugin
        // install. A return of 2 or -1 is logged as the plugin missing or outdated and a dialog
        // offers to install it; other returns are only logged. The payment result itself arrives
        // later in onActivityResult.
        int ret = UPPayAssistEx.startPay(this, null, null, tn, mode);
        if (ret == 2 || ret == -1) {
            // 需要重新安装控件
            Log.e("yinlian", " plugin not found or need upgrade!!!");

            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("提示");
            builder.setMessage("完成购买需要安装银联支付控件，是否安装？");
            // The negative button carries 确定 (OK) and installs the plugin; the positive button
            // carries 取消 (cancel) and only dismisses.
            builder.setNegativeButton("确定",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            UPPayAssistEx.installUPPayPlugin(activity);
                        }
                    }
            );

            builder.setPositiveButton("取消",
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    }
            );
            builder.create().show();
        }
        Log.e("PayDemo", "" + ret);
    }

    @Override
    public void onLoadingIndicatorShow(LoadStatus actionType) {
        // Ignores the status passed in and always shows LOADING_DATA.
        super.onLoadingIndicatorShow(LoadStatus.LOADING_DATA);
    }

    /**
     * Created while the activity is constructed on the main thread, so the Alipay result posted
     * from the worker thread is handled on the main thread, where views and toasts may be used.
     */
    Handler paymentHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what = 1 is the raw Alipay result string posted by payRunnable.
                case 1: {
                    AlipayResult payResult = new AlipayResult((String) msg.obj);
                    // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
                    payResult.parse();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Toast.makeText(PropertyFeeDetailActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        StringBuilder content = new StringBuilder();
                        content.append(PropertyFeeDetailActivity.this.totalFee);
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                        String time = sdf.format(new Date());
                        // The button is disabled and relabelled 已支付 (paid) before the payment is
                        // reported with mode "0" and the screen closes.
                        PropertyFeeDetailActivity.this.payButton.setEnabled(false);
                        PropertyFeeDetailActivity.this.payButton.setText("已支付");
                        launchRequest(RequestFactory.createOrderPayFeeRequest(context, orderId, totalFee, AppUtils.getUserIdOrEmpty(context), AppUtils.getChosenCommunityId(context), houseId, "0"));
                        PropertyFeeMonthFragment.needsRefresh = true;
                        PropertyFeeDetailActivity.this.finish();
                    } else if (TextUtils.equals(resultStatus, "8000")) {
                        Toast.makeText(PropertyFeeDetailActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(PropertyFeeDetailActivity.this, "支付失败", Toast.LENGTH_SHORT).show();

                    }
                }
                break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.v(TAG, "requestCode---->" + requestCode + "----resultCode---->" + resultCode + "------data==null----->" + (data == null));
        // Results that carry no intent are ignored entirely.
        if (data != null) {
            switch (requestCode) {
                // 200 is the request code used when ZhengZhouBankActivity is started from
                // onRequestSucess.
                case 200:
                    if (resultCode == RESULT_OK) {
                        Log.v(TAG, "params----->" + data.getStringExtra("params"));
                        // A params value of "Close" only finishes the screen. Any other value,
                        // including a missing one, counts as paid: the button is disabled and the
                        // payment is reported with mode "6".
                        if ("Close".equals(data.getStringExtra("params"))) {
                            PropertyFeeDetailActivity.this.finish();
                        } else {
                            PropertyFeeDetailActivity.this.payButton.setEnabled(false);
                            PropertyFeeDetailActivity.this.payButton.setText("已支付");
                            launchRequest(RequestFactory.createOrderPayFeeRequest(context, orderId, totalFee, AppUtils.getUserIdOrEmpty(context), AppUtils.getChosenCommunityId(context), houseId, "6"));
                            PropertyFeeDetailActivity.this.finish();
                        }
                    }
                    break;
                // Every other request code is treated as a UnionPay result. pay_result is compared
                // ignoring case, and an unrecognised value leaves msg empty, so the dialog shows
                // no text.
                default:
                    // 处理银联手机支付控件返回的支付结果
                    String msg = "";
                    /*
                     * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
					 */
                    String str = data.getExtras().getString("pay_result");
                    if (str.equalsIgnoreCase("success")) {
                        // Only success is reported to the server, with mode "4".
                        launchRequest(RequestFactory.createOrderPayFeeRequest(context, orderId, totalFee, AppUtils.getUserIdOrEmpty(context), AppUtils.getChosenCommunityId(context), houseId, "4"));
                        msg = "支付成功！";
                    } else if (str.equalsIgnoreCase("fail")) {
                        msg = "支付失败！";
                    } else if (str.equalsIgnoreCase("cancel")) {
                        msg = "用户取消了支付";
                    }
                    // A final copy so the dialog listener can close the screen only after a
                    // success.
                    final boolean paid = "支付成功！".equals(msg);
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setTitle("支付结果通知");
                    builder.setMessage(msg);
                    builder.setInverseBackgroundForced(true);
                    builder
                            .setNegativeButton("确定", new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    if (paid) {
                                        PropertyFeeDetailActivity.this.finish();
                                    }
                                }
                            }
                            );
                    builder.create().show();
                    // The refresh flag is set at once, before the user dismisses the dialog.
                    if ("支付成功！".equals(msg)) {
                        PropertyFeeMonthFragment.needsRefresh = true;
                    }
            }
        }
    }

    @Override
    public void onRequestSucess(Request request, Bundle resultData) {
        super.onRequestSucess(request, resultData);

        // Checked by bundle key rather than request type: any reply holding bundle_extra_payPalFee
        // with a non-empty tn starts UnionPay with mode "00".
        if (resultData.containsKey("bundle_extra_payPalFee")) {
            TextHolder textHolder = (TextHolder) resultData.getParcelable("response_payPalFee");
            if(textHolder.tn != null && !"".equals(textHolder.tn)) {
                startUnionPay(PropertyFeeDetailActivity.this, textHolder.tn, "00");
            }
        }

        // For 65363, a login flag of 1 forwards resultbody in a content request and shows the
        // loading indicator; otherwise the server's error message is shown.
        if (request.getRequestType() == 65363) {
            int isLogin = resultData.getInt("bundle_extra_login");
            if (isLogin == 1) {
                String resultbody = resultData.getString("resultbody");
                Log.d("resultbody:",resultbody);
                launchRequest(RequestFactory.createContentRequest(resultbody));
                onLoadingIndicatorShow(LoadStatus.LOADING_DATA);

            } else {
                String msg = resultData.getString("response_error_message");
                Toast.makeText(PropertyFeeDetailActivity.this, msg, Toast.LENGTH_SHORT).show();
            }

        }
        // For 65365, a non-empty body opens ZhengZhouBankActivity with request code 200; an empty
        // body does nothing.
        if (request.getRequestType() == 65365) {
            String content = resultData.getString("body");
            Log.d("content", String.valueOf(content));
            if (content != null && !"".equals(content)) {
                Intent intent = new Intent();
                intent.setClass(this, ZhengZhouBankActivity.class);
                intent.putExtra("resultbody", content);
                startActivityForResult(intent, 200);
            }

        } else if (request.getRequestType() == 2064) {
            String returnCode = resultData.getString("response_aipaysign_code");
            // For 2064, "0" means the reply carries the signature, partner, seller id and notify
            // URL; any other code shows the server's error message.
            if (returnCode.equals("0")) {
                String sign = resultData.getString("response_aipaysign_data");
                String partner = resultData.getString("response_aipay_partner");
                String sellerId = resultData.getString("response_aipay_sellerid");
                String notifyUrl = resultData.getString("response_aipay_notifynrl");
                Log.v(TAG,"sign------->" + sign);
                String orderInfo = buildAlipayOrder(getSubject(), "/*", AppUtils.formatPrice(totalFee), partner, sellerId, notifyUrl);

                String info = orderInfo;

                Log.v(TAG,"sign------->" + sign);
                //Sign转码
                try {
                    // The signature is URL-encoded as UTF-8 before it is inserted; if encoding
                    // throws, the raw value is used.
                    sign = URLEncoder.encode(sign, "UTF-8");
                } catch (UnsupportedEncodingException e1) {
                    e1.printStackTrace();
                }
                // Final string: the order fields, then &sign="…", then &sign_type="RSA".
                final String orderParam = info + "&sign=\"" + sign + "\"&" + getSignType();

                // PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread and
                // posts its result to paymentHandler as what = 1.
                Runnable payRunnable = new Runnable() {
                    @Override
                    public void run() {
                        // 构造PayTask 对象
                        PayTask alipay = new PayTask(PropertyFeeDetailActivity.this);
                        // 调用支付接口，获取支付结果
                        String result = alipay.pay(orderParam);

                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        paymentHandler.sendMessage(msg);
                    }
                };

                // 必须异步调用
                Thread payThread = new Thread(payRunnable);
                payThread.start();


            } else {
                String errorMsg = resultData.getString("response_error_message");
                Toast.makeText(PropertyFeeDetailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        } else if (request.getRequestType() == 2069) {
            String code = resultData.getString("response_wxpay_singinfo_code");
            // For 2069, "0" means the reply holds a JSON string of WeChat pay fields. A missing
            // key makes getString throw; the exception is caught below and shown as a toast.
            if(code.equals("0")){
                String content = resultData.getString("response_wxpay_singinfo");
                Log.v(TAG, "content------------->" + content);
                try {
                    if (null != content && content.length() > 0) {

                        Log.e("get server pay params:", content);
                        JSONObject json = new JSONObject(content);
                            PayReq req = new PayReq();
                            req.appId = json.getString("appid");
                            req.partnerId = json.getString("partnerid");
                            req.prepayId = json.getString("prepayid");
                            req.nonceStr = json.getString("noncestr");
                            req.timeStamp = json.getString("timestamp");
                            req.packageValue = json.getString("package");
                            req.sign = json.getString("sign");
                            Log.v("sign", "sign-------------->" + req.sign);
                            req.extData = "app data"; // optional

                            // The outcome comes back later through WXPayEntryActivity.resultCode,
                            // which is read in onResume.
                            wxApi.sendReq(req);
                    } else {
                        Log.d("PAY_GET", "服务器请求错误");
                        Toast.makeText(PropertyFeeDetailActivity.this, "服务器请求错误", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    Log.e("PAY_GET", "异常：" + e.getMessage());
                    Toast.makeText(PropertyFeeDetailActivity.this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
                }
            } else {
                String errorMsg = resultData.getString("response_error_message");
                Log.d("PAY_GET", "返回错误" + errorMsg);
                Toast.makeText(PropertyFeeDetailActivity.this, errorMsg, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy(); // 务必调用基类方法
    }
}
