/*
 * Shows one booked service order and lets the user pay for it, comment on it or cancel it.
 * initAllMembers binds the views and registers the WeChat API. Each onResume requests the order by
 * orderId, and onRequestSucess routes each server reply by request type, either filling the screen
 * through bindOrderDetail or starting an Alipay, UnionPay or WeChat payment with data the server
 * returns. Payment outcomes come back three ways: Alipay through payResultHandler, UnionPay
 * through onActivityResult, and WeChat through the static WXPayEntryActivity.errorCode, which is
 * read on resume. Each success reports the payment to the server with a code specific to its path.
 * Fields such as orderId, payMoney and serviceItemName are filled by bindOrderDetail and read by
 * the later payment calls, so payments rely on the detail reply having arrived.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.belnevio.tatacommunity.utils.view.CheckableImageButton;
import com.belnevio.tatacommunity.wxapi.WXPayEntryActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONObject;

import unnamed.LoadStatus;
import unnamed.AlipayResult;
import unnamed.AppUtils;
import unnamed.DebugLog;
import unnamed.ImageUtils2;
import unnamed.RequestFactory;
import unnamed.ServiceOrderData;
import unnamed.TextHolder;
import unnamed.WxConfig;

/**
 * 预约订单详情
 * 
 */
public class IMAppointmentDetailsActivity extends RequestActivity {
	private CheckableImageButton imRightButton;// 评价按钮
	private ImageButton administrativeButton;// 电话客服按钮

	private ImageView headPic;// 头部大图
	private TextView textTitle;// 头部标题
	private TextView textState;// 预约状态

	private ImageView goodsPic;// 商品图片
	private TextView goodsTitle;// 服务项目名称
	private TextView goodsSubTitle;// 服务项目的描述
	private TextView goodsPrice;// 金额
	private TextView goodsPriceMean;// 金额单位(元或元/次)

	private TextView enterpriseName;// 服务地址
	private TextView imAddressMean;// 预约时间
	private TextView imTimeMean;// 额外需求

	private LinearLayout evaLayout;// 服务评价布局
	private TextView evaContent;// 评价内容服务内容
	private TextView serviceTimeText;// 评价时间
	private RatingBar serviceItem1;// 服务质量
	private RatingBar serviceItem2;// 服务效率

	private TextView countsMean; // 商品数量
	private TextView titleState; // 商品订单类型

	private RelativeLayout mPayLayout; // 商品支付信息
	private TextView itemPayText; // 左边是支付方式， 右边是支付状态
	private TextView payMoneyText; // 支付金额
	private TextView payStateText; // 支付状态

	private LinearLayout paywayLayout;// 支付方式布局
	private RadioGroup radiogroup_zhi;
	/**
	 * Refreshed by onPayTypeChanged on every selection change; onClick compares its label text
	 * with the three payment names to choose a path.
	 */
	private RadioButton checkedre; // 哪个被选择了
	private Button alipay;

	/**
	 * Created lazily on the first tap of the comment button and kept for later taps.
	 */
	private PopupWindow popupWindow; // 弹出菜单
	private Button confirmButton; // 评价按钮

	private String orderId; // 订单Id
	private String serviceId; // 服务Id
	private String serviceCall; // 服务电话
	private String orderStatus; // 订单状态
	/**
	 * Holds the amount as the server sends it. bindOrderDetail displays it divided by 100, while
	 * the payment requests pass the raw string.
	 */
	private String payMoney = ""; // 待支付金额
	private String serviceItemName = ""; // 待支付的服务项名字
	/**
	 * Codes "1" to "3" decide which payment layout, icon and status text bindOrderDetail shows.
	 */
	private String payStatusCode = ""; // 支付方式大分类
	/**
	 * Set by startUnionPay when the plugin is launched, then sent by onActivityResult as both time
	 * arguments of the payment report; it is null before any UnionPay payment starts.
	 */
	private String mPayTime; // 支付成功时间；格式--->yyyy-MM-dd HH:mm:ss

	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Created and registered in initAllMembers; used to check that the WeChat app is installed and
	 * to send the prepared PayReq.
	 */
	private IWXAPI wxApi; // 微信支付

	@Override
	public int getContentViewId() {
		return R.layout.activity_im_appointment_details;
	}

	/**
	 * Looks up every view once and wires the click listeners. The comment button starts invisible,
	 * and bindOrderDetail later decides whether to show it.
	 */
	@Override
	public void initAllMembers(Bundle savedInstanceState) {
		super.initAllMembers(savedInstanceState);
		getWindow().setBackgroundDrawable(null);// 设置窗口背景为空
		// 获取订单ID
		if (getIntent().hasExtra("orderId")) {
			orderId = getIntent().getStringExtra("orderId");
		}
		((TextView) findViewById(R.id.title_text)).setText("订单详情");

		imRightButton = (CheckableImageButton) findViewById(R.id.img_right);
		imRightButton.setVisibility(View.INVISIBLE);
		imRightButton.setImageResource(R.drawable.ddxq_btn_comment);
		imRightButton.setOnClickListener(this); // 订单评论按钮

		administrativeButton = (ImageButton) findViewById(R.id.img_cart);
		administrativeButton.setImageResource(R.drawable.ddxq_btn_phone);
		administrativeButton.setVisibility(View.VISIBLE);
		administrativeButton.setOnClickListener(this); // 管理员电话按钮

		headPic = (ImageView) findViewById(R.id.iv_im_details_title_pic); // 头部大图
		textTitle = (TextView) findViewById(R.id.tv_im_details_title); // 服务名称
		textState = (TextView) findViewById(R.id.tv_im_details_item_state); // 订单状态

		goodsPic = (ImageView) findViewById(R.id.iv_im_details_item_pic); // 服务项商品图片
		goodsTitle = (TextView) findViewById(R.id.tv_im_details_item_title); // 服务项名称
		goodsSubTitle = (TextView) findViewById(R.id.tv_im_details_item_subtitle); // 服务项描述
		goodsPrice = (TextView) findViewById(R.id.tv_im_details_item_price); // 服务项金额
		goodsPriceMean = (TextView) findViewById(R.id.tv_im_details_item_company); // 服务项金额的元/次

		enterpriseName = (TextView) findViewById(R.id.tv_im_details_address); // 服务地址
		imAddressMean = (TextView) findViewById(R.id.tv_im_details_time);// 预约时间
		imTimeMean = (TextView) findViewById(R.id.tv_im_details_special); // 特殊需求

		evaLayout = (LinearLayout) findViewById(R.id.ll_im_details_evaluation); // 服务评价布局
		evaContent = (TextView) findViewById(R.id.tv_im_details_service_content); // 评论内容
		serviceTimeText = (TextView) findViewById(R.id.tv_im_details_service_time); // 评论时间
		serviceItem1 = (RatingBar) findViewById(R.id.rb_im_details_quality); // 服务质量
		serviceItem2 = (RatingBar) findViewById(R.id.rb_im_details_efficiency); // 服务效率

		countsMean = (TextView) findViewById(R.id.tv_im_details_item_counts); // 商品数量
		titleState = (TextView) findViewById(R.id.tv_im_details_order_type); // 商品订单类型

		mPayLayout = (RelativeLayout) findViewById(R.id.ll_im_details_item_pay); // 商品支付信息
		itemPayText = (TextView) findViewById(R.id.tv_im_details_item_pay); // 左边是支付方式
																			// ，
																			// 右边是支付状态
		payMoneyText = (TextView) findViewById(R.id.tv_im_details_item_pay_money); // 支付金额
		payStateText = (TextView) findViewById(R.id.tv_im_details_item_pay_status); // 支付状态

		paywayLayout = (LinearLayout) findViewById(R.id.ll_pay_type);

		// 支付方式RadioButton和Button
		radiogroup_zhi = (RadioGroup) findViewById(R.id.zhifu);
		// Reads the button the layout checks by default. If none is checked, the id is -1,
		// findViewById returns null, and checkedre stays null until the user picks a method.
		checkedre = (RadioButton) findViewById(radiogroup_zhi.getCheckedRadioButtonId());
		alipay = (Button) findViewById(R.id.btn_alipay);
		alipay.setOnClickListener(this); // 支付布局的的支付按钮
		// Keeps checkedre in step with the user's choice, so the pay button acts on the current
		// selection.
		radiogroup_zhi.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				onPayTypeChanged();
			}
		});

		confirmButton = (Button) findViewById(R.id.bt_activity_im_details_ok);
		confirmButton.setOnClickListener(this);
		
		//设置微信支付
		WxConfig.appId = "YOUR_WX_APP_ID";
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		wxApi.registerApp("YOUR_WX_APP_ID");
	}

	/**
	 * Runs on first show and on every return to this screen, so the order is reloaded each time
	 * and any pending WeChat result is consumed.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if (orderId != null) {
			launchRequest(RequestFactory.createOrderIdRequest(orderId));
			onLoadingIndicatorShow(LoadStatus.INIT_DATA);
		}
		
		//处理微信支付结果
		handleWxPayResult();
	}

	/**
	 * WXPayEntryActivity.errorCode is shared static state, and 1 means no result is pending. Any
	 * other code is handled once and then reset to 1, so a later resume does not repeat the toast
	 * or the payment report. Codes 0, -1 and -2 give success, failure and cancel; other codes are
	 * only logged and cleared.
	 */
	private void handleWxPayResult() {
		Log.v(TAG, "sendWXPayMessage..........................................");
		int errorCode = WXPayEntryActivity.errorCode;
		if (errorCode != 1) {// 当返回错误码为1时，apk默认为误操作，不予理睬
			Log.v(TAG, "errorCode----------------------->" + errorCode);
			switch (errorCode) {
			case 0:
				// The current time in yyyy-MM-dd HH:mm:ss is sent as both time arguments, with "7"
				// where the Alipay and UnionPay paths pass "0" and "4".
				String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); 
				radiogroup_zhi.setVisibility(View.GONE);
				launchRequest(RequestFactory.createOtoPayOrderRequest(orderId, payMoney, nowTime, AppUtils.getUserId(this), 
						"", "", nowTime, "7", "", "2", IMAppointmentDetailsActivity.this));
				
				Toast.makeText(this, "支付成功!", Toast.LENGTH_SHORT).show();
				break;
			case -1:
				Toast.makeText(this, "支付失败!", Toast.LENGTH_SHORT).show();
				break;
			case -2:
				Toast.makeText(this, "取消支付!", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
			WXPayEntryActivity.errorCode = 1;
		}

	}

	@Override
	public void onRequestSucess(Request request, Bundle data) {
		super.onRequestSucess(request, data);
		if (request.getRequestType() == 65361) {// 订单详情
			if (data.getInt("bundle_extra_login") == 0) {
				ServiceOrderData mOrderDetailData = data.getParcelable("obtainBookOrderDetail");
				if (mOrderDetailData != null) {
					bindOrderDetail(mOrderDetailData);
				} else {
					// A missing parcel shows a data-error toast and leaves the screen as it was.
					Toast.makeText(this, "数据错误！", Toast.LENGTH_SHORT).show();
					return;
				}
			} else {
				Toast.makeText(this, data.getString("response_error_message"), Toast.LENGTH_SHORT).show();
			}
		} else if (request.getRequestType() == 65362) {// 取消订单
			if (data.getInt("bundle_extra_login") == 0) {
				Toast.makeText(this, "取消成功！", Toast.LENGTH_SHORT).show();
				// After a successful cancel, the order is fetched again so the status and buttons
				// reflect the new state.
				if (orderId != null) { // 重新刷新界面
					launchRequest(RequestFactory.createOrderIdRequest(orderId));
					onLoadingIndicatorShow(LoadStatus.INIT_DATA);
				}
			} else {
				Toast.makeText(this, data.getString("response_error_message"), Toast.LENGTH_SHORT).show();
			}

		} else if (request.getRequestType() == 2064) {// 签名由服务端返回

			// Only response code "0" continues. The partner, seller id and notify URL come from
			// this reply, while subject, amount and out_trade_no come from fields filled by
			// bindOrderDetail.
			if (data.getString("response_aipaysign_code").equals("0")) {
				String sign = data.getString("response_aipaysign_data");
				String partner = data.getString("response_aipay_partner");
				String sellerId = data.getString("response_aipay_sellerid");
				String nofyuurl = data.getString("response_aipay_notifynrl");
				DebugLog.logVerbose(TAG, "sign------->" + sign);
				
				// 订单
				String orderInfo = buildAlipayParams(serviceItemName, "2", AppUtils.formatPrice(payMoney), partner, sellerId, nofyuurl);
				DebugLog.logVerbose("------------------------\n", orderInfo);
				try {
					// The signature is URL-encoded before it is quoted into payInfo; if UTF-8
					// encoding failed, the unencoded signature would be used.
					sign = URLEncoder.encode(sign, "UTF-8");
				} catch (UnsupportedEncodingException e1) {
					e1.printStackTrace();
				}

				// 完整的符合支付宝参数规范的订单信息
				final String payInfo = orderInfo + "&sign=\"" + sign + "\"&" + getSignTypeParam();
				// PayTask.pay blocks until the Alipay flow ends, so it runs on a new thread. The
				// result string is posted to payResultHandler as message 1 so it can be handled on
				// the main thread.
				Runnable payRunnable = new Runnable() {
					@Override
					public void run() {
						// 构造PayTask 对象
						PayTask alipay = new PayTask(IMAppointmentDetailsActivity.this);
						// 调用支付接口
						String result = alipay.pay(payInfo);
						Message mMessage = new Message();
						mMessage.what = 1;
						mMessage.obj = result;
						payResultHandler.sendMessage(mMessage);
					}
				};
				Thread payThread = new Thread(payRunnable);
				payThread.start();
				
			} else {
				Toast.makeText(this, data.getString("response_error_message"), Toast.LENGTH_SHORT).show();
			}
		} else if (data.containsKey("bundle_extra_payPalFee")) { // 银联
			TextHolder holder = data.getParcelable("response_payPalFee");
			if (holder.tn != null && !"".equals(holder.tn)) {
				startUnionPay(this, holder.tn, "00");
			}
		} else if (request.getRequestType() == 2069) {// 微信支付

			// The reply carries a JSON string with appid, partnerid, prepayid, noncestr,
			// timestamp, package and sign, each copied into a PayReq. A missing key throws
			// JSONException, which the catch turns into a toast.
			if (data.getString("response_wxpay_singinfo_code").equals("0")) {
				String content = data.getString("response_wxpay_singinfo");
				Log.v(TAG, "content------------->" + content);
				try {
					if (null != content && content.length() > 0) {
						Log.e("get server pay params:", content);
						JSONObject entity = new JSONObject(content);
						PayReq req = new PayReq();
						req.appId = entity.getString("appid");
						req.partnerId = entity.getString("partnerid");
						req.prepayId = entity.getString("prepayid");
						req.nonceStr = entity.getString("noncestr");
						req.timeStamp = entity.getString("timestamp");
						req.packageValue = entity.getString("package");
						req.sign = entity.getString("sign");					
						Log.v("sign", "sign-------------->"+req.sign);
						req.extData = "app data"; // optional
						// sendReq only hands the request to WeChat. The outcome comes back through
						// WXPayEntryActivity.errorCode and is read by handleWxPayResult on the
						// next onResume.
						wxApi.sendReq(req);
					} else {
						Log.d("PAY_GET", "服务器请求错误");
						Toast.makeText(this, "服务器请求错误", Toast.LENGTH_SHORT).show();
					}
				} catch (Exception e) {
					Log.e("PAY_GET", "异常：" + e.getMessage());
					Toast.makeText(this, "异常：" + e.getMessage(), Toast.LENGTH_SHORT).show();
				}
			} else {
				Log.d("PAY_GET", "返回错误" + data.getString("response_error_message"));
				Toast.makeText(this, data.getString("response_error_message"), Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * Built during activity construction on the main thread, so handleMessage can update views.
	 * Only message 1, the Alipay result string, is handled.
	 */
	@SuppressLint("HandlerLeak")
	Handler payResultHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1: // 支付宝支付结果
				AlipayResult payResult = new AlipayResult((String) msg.obj);
				// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
				payResult.parseResult();
				String resultStatus = payResult.getResultStatus();
				// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
				if (TextUtils.equals(resultStatus, "9000")) {
					Toast.makeText(IMAppointmentDetailsActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					String payMoneyValue = "" + payMoney;
					String nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
					// On success the pay button is disabled and relabelled, the method picker is
					// hidden and the status text is set before the payment is reported with "0".
					// The other statuses only show a toast and leave the screen unchanged.
					alipay.setEnabled(false);
					alipay.setText("已支付");
					radiogroup_zhi.setVisibility(View.GONE);
					payStateText.setText("已支付");
					launchRequest(RequestFactory.createOtoPayOrderRequest(orderId, payMoney, nowTime, AppUtils.getUserId(IMAppointmentDetailsActivity.this), "", "", nowTime, "0",
							"", "2", IMAppointmentDetailsActivity.this));
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
					if (TextUtils.equals(resultStatus, "8000")) {
						Toast.makeText(IMAppointmentDetailsActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
					} else {
						// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
						Toast.makeText(IMAppointmentDetailsActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 银联回调
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Receives the UnionPay plugin's result; a null data Intent returns before any dialog is
		// shown.
		super.onActivityResult(requestCode, resultCode, data);
		if (data == null) {
			return;
		}
		String msg = "";
		/*
		 * 支付控件返回字符串:success、fail、cancel 分别代表支付成功，支付失败，支付取消
		 */
		String str = data.getExtras().getString("pay_result");
		if (str.equalsIgnoreCase("success")) {
			alipay.setEnabled(false);
			alipay.setText("已支付");
			radiogroup_zhi.setVisibility(View.GONE);
			payStateText.setText("已支付");
			// Reports with "4", and mPayTime, stamped when startUnionPay launched the plugin,
			// fills both time arguments.
			launchRequest(RequestFactory.createOtoPayOrderRequest(orderId, payMoney, mPayTime, AppUtils.getUserId(this), "", "", mPayTime, "4", "", "2", this));
			msg = "支付成功！";
		} else if (str.equalsIgnoreCase("fail")) {
			msg = "支付失败！";
		} else if (str.equalsIgnoreCase("cancel")) {
			msg = "用户取消了支付";
		}

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("支付结果通知");
		builder.setMessage(msg);
		builder.setInverseBackgroundForced(true);
		builder.setNegativeButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
	}

	/**
	 * 绑定订单详情数据到页面控件上
	 * 
	 * @param mOrderDetailData
	 */
	private void bindOrderDetail(ServiceOrderData mOrderDetailData) {
		// Copies the ids and payment fields that the click handlers and payment code read later.
		// It then sets the visibility of the comment section, comment button and confirm button
		// from orderStatus, commentTime and payStatusCode, and finally fills the text and image
		// views.
		serviceCall = mOrderDetailData.serviceCall;
		orderStatus = mOrderDetailData.orderStatus; // 订单状态
		serviceId = mOrderDetailData.serviceId; // 服务ID
		orderId = mOrderDetailData.orderId; // 订单ID
		payMoney = mOrderDetailData.payMoney; // 支付金额
		serviceItemName = mOrderDetailData.serviceItemName; // 支付的服务项名字
		payStatusCode = mOrderDetailData.payStatusCode; // 支付状态代码

		// The comment block shows only once commentTime is set. Ratings are parsed with
		// Integer.valueOf, so serviceQuailty "4" shows four stars and a non-numeric value throws
		// NumberFormatException.
		if (orderStatus != null && mOrderDetailData.commentTime != null) {
			evaLayout.setVisibility(View.VISIBLE);
			evaContent.setText(mOrderDetailData.commentContent != null ? mOrderDetailData.commentContent : "");
			serviceTimeText.setText(mOrderDetailData.commentTime);
			serviceItem1.setRating(Integer.valueOf(mOrderDetailData.serviceQuailty));
			serviceItem2.setRating(Integer.valueOf(mOrderDetailData.serviceEffect));
		} else {
			evaLayout.setVisibility(View.GONE);
		}

		// 评论是否显示
		if (orderStatus == null || !(orderStatus.equals("1") || orderStatus.equals("2"))) {
			imRightButton.setVisibility(View.INVISIBLE);
		} else {
			if (!mOrderDetailData.payStatusCode.equals("3"))
				imRightButton.setVisibility(View.VISIBLE);
		}
		// 确定按钮是否显示
		if (orderStatus != null && (orderStatus.equals("3") || orderStatus.equals("4")) && (mOrderDetailData.commentTime == null || "".equals(mOrderDetailData.commentTime))) { // 订单状态为3或4，没有进行评价
			if (!mOrderDetailData.payStatusCode.equals("2"))
				confirmButton.setVisibility(View.VISIBLE);
		} else {
			confirmButton.setVisibility(View.GONE);
		}

		textTitle.setText(mOrderDetailData.serviceName); // 服务名称
		ImageUtils2.displayImage2(headPic, mOrderDetailData.templetPicture, true, true); // 头部banner图片
		textState.setText(mOrderDetailData.orderStatusMean); // 订单状态描述
		ImageUtils2.displayImage2(goodsPic, mOrderDetailData.serviceItemPicture, true, true);// 服务项图片
		goodsTitle.setText(mOrderDetailData.serviceItemName); // 服务项名称
		goodsSubTitle.setText(mOrderDetailData.serviceItemDes); // 服务项的描述
		goodsPrice.setText(mOrderDetailData.serviceItemPrice); // 服务项金额
		goodsPriceMean.setText(mOrderDetailData.serviceItemUnit); // 服务项金额单位
		enterpriseName.setText(mOrderDetailData.serviceAddress); // 服务地址
		imAddressMean.setText(mOrderDetailData.bookTime); // 预约时间
		imTimeMean.setText(mOrderDetailData.otherRequire); // 特殊需求
		countsMean.setText("x" + mOrderDetailData.goodsCount); // 商品数量
		titleState.setText(mOrderDetailData.orderTypeDes); // title订单类型描述

		itemPayText.setText(mOrderDetailData.payStatusDes + ": "); // 设置支付方式信息
		// For example, "1999" displays as 19.99元, and a null or non-numeric payMoney throws here.
		payMoneyText.setText(Double.valueOf(mOrderDetailData.payMoney) / 100 + "元"); // 设置支付金额
		
		
		String payState = "";
		// Bounds are set to each drawable's minimum size because setCompoundDrawables draws
		// nothing for a drawable whose bounds are empty.
		Drawable mOfflineDrawable = getResources().getDrawable(R.drawable.all_type_icon_offline_pay);
		mOfflineDrawable.setBounds(0, 0, mOfflineDrawable.getMinimumWidth(), mOfflineDrawable.getMinimumHeight());
		Drawable mOnlineDrawable = getResources().getDrawable(R.drawable.all_type_icon_online_pay);
		mOnlineDrawable.setBounds(0, 0, mOnlineDrawable.getMinimumWidth(), mOnlineDrawable.getMinimumHeight());

		// Code "1" shows the offline icon with no status text. Code "2" shows the online icon, 待支付
		// and the method picker. Code "3" shows the online icon and 已支付. "0", "-1" and any other
		// code change no layout and leave the status text empty. Layouts are only made visible
		// here, never hidden.
		switch (mOrderDetailData.payStatusCode) {
		case "1":
			// 设置支付布局的左边的支付状态
			mPayLayout.setVisibility(View.VISIBLE);
			itemPayText.setCompoundDrawables(mOfflineDrawable, null, null, null);
			break;

		case "2":
			// 在线支付，待支付
			payState = "待支付";
			paywayLayout.setVisibility(View.VISIBLE);
			mPayLayout.setVisibility(View.VISIBLE);
			itemPayText.setCompoundDrawables(mOnlineDrawable, null, null, null);
			break;

		case "3":
			// 支付状态
			payState = "已支付";
			// 设置支付布局的左边的支付状态
			mPayLayout.setVisibility(View.VISIBLE); // 支付布局
			itemPayText.setCompoundDrawables(mOnlineDrawable, null, null, null);
			break;

		case "0":

			break;

		case "-1":

			break;
		}
		payStateText.setText(payState);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent mIntent;
		switch (v.getId()) {
		case R.id.btn_alipay: // 支付,根据所选支付方式
			// The chosen path is found by comparing the checked button's label with fixed names. A
			// label that matches none falls through to the cannot-pay toast.
			if ("支付宝支付".equals(checkedre.getText().toString())) {
				launchRequest(RequestFactory.createOrderPayRequest(orderId, serviceItemName, "0", "2"));
			} else if ("银行卡支付".equals(checkedre.getText().toString())) {
				launchRequest(RequestFactory.createPayPalFeeRequest(orderId, payMoney, "01", "2"));
			}else if ("微信支付".equals(checkedre.getText().toString())) {
				Log.v(TAG, "微信支付...................");
				// Checks for the WeChat app before asking the server, so no order request is made
				// when it is missing.
				if(!wxApi.isWXAppInstalled()){
					Toast.makeText(IMAppointmentDetailsActivity.this, "请先安装微信才能使用微信支付！", Toast.LENGTH_SHORT).show();
					break;
				}
				launchRequest(RequestFactory.createOrderPayAltRequest(orderId, serviceItemName, "0", "2"));
			} else {
				Toast.makeText(IMAppointmentDetailsActivity.this, "当前不能支付！", Toast.LENGTH_SHORT).show();
				return;
			}
			break;
		case R.id.bt_activity_im_details_ok: // 确认按钮
			mIntent = new Intent();
			// Opens the comment screen with the order id, status and service id copied in
			// bindOrderDetail.
			mIntent.setClass(this, IMAppointmentCommentActivity.class);
			mIntent.putExtra("orderId", orderId);
			mIntent.putExtra("orderStatus", orderStatus);
			mIntent.putExtra("serviceId", serviceId);
			startActivity(mIntent);
			break;
		case R.id.img_right: // 评论
			// The first tap builds the popup, and later taps dismiss it first; either way,
			// showAsDropDown then shows it under the button.
			togglePopupMenu();
			popupWindow.showAsDropDown(imRightButton);
			break;

		case R.id.img_cart: // 负责人电话
			if (serviceCall != null && !"".equals(serviceCall)) {
				String str = "tel:" + serviceCall;
				// ACTION_CALL places the call directly, which Android permits only when the app
				// holds the CALL_PHONE permission.
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse(str)));
			} else {
				Toast.makeText(this, "数据错误！", Toast.LENGTH_SHORT).show();
			}
			break;

		}

	}

	/**
	 * 弹出式菜单切换：从弹出状态到关闭状态切换；
	 */
	private void togglePopupMenu() {
		// Creates popupWindow on first use or dismisses the existing one; the caller shows it
		// right afterwards.
		if (popupWindow != null) {
			popupWindow.dismiss();
		} else {
			createPopupMenu();
		}
	}

	/**
	 * 弹出菜单内容(取消订单)
	 */
	private void createPopupMenu() {
		// Builds a single white text item that cancels the order. orderId and serviceId are filled
		// by bindOrderDetail, so a tap before the details load only shows an error toast. The
		// popup is dismissed after either outcome.
		TextView mPopupView = new TextView(this);
		mPopupView.setText("取消订单");
		mPopupView.setTextColor(Color.parseColor("#ffffff"));
		mPopupView.setTextSize(13f);
		mPopupView.setGravity(Gravity.CENTER);
		mPopupView.setPadding(30, 20, 30, 20);
		mPopupView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (orderId != null && serviceId != null) {
					// The cancel is sent through createServiceCommentRequest with the current
					// orderStatus and empty text fields.
					launchRequest(RequestFactory.createServiceCommentRequest("1", orderId, serviceId, orderStatus, "1",
							"", "", "", ""));
				} else {
					Toast.makeText(IMAppointmentDetailsActivity.this, "数据错误！", Toast.LENGTH_SHORT).show();
				}

				popupWindow.dismiss();
			}
		});
		// The last constructor argument and setFocusable both make the popup focusable, so it
		// receives key events while it is open.
		popupWindow = new PopupWindow(mPopupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.im_comment_bg));
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(false);
		popupWindow.setTouchable(true);
		popupWindow.setAnimationStyle(R.style.AnimationFade);
	}

	private void onPayTypeChanged() {
		// Re-reads the checked button from the group; the radio listener calls this on every
		// change.
		checkedre = (RadioButton) findViewById(radiogroup_zhi.getCheckedRadioButtonId());
		DebugLog.logInfo("radio", checkedre.getText().toString());
	}

	/***********************************************************************
	 * 银联支付
	 */
	public void startUnionPay(Activity activity, String tn, String mode) {
		// Launches the UnionPay plugin with the server's trade number tn and the given mode. A
		// return of 2 or -1 is treated as a missing or outdated plugin, and the user is offered an
		// install. The time is stamped whether or not the launch worked, and onActivityResult
		// later sends it as the payment time.
		int ret = UPPayAssistEx.startPay(IMAppointmentDetailsActivity.this, null, null, tn, mode);
		if (ret == 2 || ret == -1) {
			// 需要重新安装控件
			DebugLog.logError("yinlian", " plugin not found or need upgrade!!!");
			// 提示是否安装银联支付控件用以支付
			AlertDialog.Builder dialog = new AlertDialog.Builder(IMAppointmentDetailsActivity.this);
			dialog.setTitle("提示");
			dialog.setMessage("完成购买需要安装银联支付控件，是否安装？");
			// 确定：安装控件
			dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// Installs through the activity argument, while the other calls in this method
					// use this activity.
					UPPayAssistEx.installUPPayPlugin(activity);
				}
			});
			// 取消
			dialog.setPositiveButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			});
			dialog.create().show();
		}
		// 设置支付完成后得时间和格式
		mPayTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	// ----------------------------------------------------------------
	private String buildAlipayParams(String subject, String body, String total_fee, String partner, String seller, String notifyUrl) {
		// Builds the Alipay order string as key="value" pairs joined by &, with each value wrapped
		// in double quotes. A subject "A" with total_fee "1.00" yields
		// ...subject="A"&total_fee="1.00".... out_trade_no comes from the orderId field rather
		// than from a parameter, and it_b_pay is fixed at 30m.
		StringBuilder payInfo = new StringBuilder();

		payInfo.append("partner=\"");
		payInfo.append(partner);

		payInfo.append("\"&seller_id=\"");
		payInfo.append(seller);

		payInfo.append("\"&out_trade_no=\"");
		payInfo.append(orderId);

		payInfo.append("\"&subject=\"");
		payInfo.append(subject);

		payInfo.append("\"&total_fee=\"");
		payInfo.append(total_fee);

		payInfo.append("\"&notify_url=\"");
		// A null notify URL leaves an empty quoted value. A present one is encoded with the
		// one-argument URLEncoder.encode, which uses the platform default charset.
		if (notifyUrl != null) {
			payInfo.append(URLEncoder.encode(notifyUrl));
		}

		payInfo.append("\"&service=\"mobile.securitypay.pay");

		payInfo.append("\"&payment_type=\"1");

		payInfo.append("\"&_input_charset=\"");
		payInfo.append("UTF-8");

		payInfo.append("\"&it_b_pay=\"");
		payInfo.append("30m");

		payInfo.append("\"&return_url=\"");
		payInfo.append(URLEncoder.encode("http://m.alipay.com"));

		payInfo.append("\"&body=\"");
		payInfo.append(body);
		// This quote closes the body value; every earlier value is closed by the quote that opens
		// the next key.
		payInfo.append("\"");

		return payInfo.toString();
	}

	private String getSignTypeParam() {
		// Appended after the sign parameter in onRequestSucess to declare the signature type.
		return "sign_type=\"RSA\"";
	}
}
