/*
 * Shows the order confirmation screen for the goods selected in the shopping cart. The user picks
 * a delivery address, a payment method, a coupon and invoice details here, then submits the order.
 * Screen state lives in fields such as addressId, couponId, invoiceTitle and the invoice codes:
 * click handlers and onActivityResult write them, and the submit path reads them. Submitting takes
 * two requests in a row: a goods check first, then, through handler message 1, the order itself.
 * Server replies arrive in onRequestSucess, which tells them apart by a key in the result bundle
 * or by request type and then updates views or starts the next step.
 */
package com.belnevio.tatacommunity.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.adapter.InvOptionsAdapter;
import com.belnevio.tatacommunity.adapter.InvTypeAdapter;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;
import com.umeng.analytics.MobclickAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.Coupon;
import unnamed.GoodsItem2;
import unnamed.ImageLoader2;
import unnamed.InventoryItem;
import unnamed.PartnerOrder2;
import unnamed.ReceiverAddress;
import unnamed.ReceiverAddressParcel;
import unnamed.RequestFactory;

@SuppressLint("ShowToast")
public class ConfirmOrderActivity extends RequestActivity
{
    private TextView titleTextView;
    private Button titleButton;
    private Button backButton;
    private TextView receiptName;
    private TextView receiptCity;
    private TextView receiptStreet;
    private TextView receiptPhone;
    private TextView totalMoney;
    private TextView couponMoney;
    private TextView payableTotalPrice;
    private EditText remarkContent;
    /**
     * Address row; tapping it opens address creation or address selection, depending on whether an
     * address is known (see onClick).
     */
    private RelativeLayout addressRl;
    private LinearLayout invoiceLl;
    private TextView invoiceChooseText;
    private TextView invoiceType;
    private TextView invoiceContent;
    /**
     * Container of the name, region and phone lines; it stays hidden until an address is known.
     */
    private RelativeLayout addrssInfoRl;
    private EditText invoiceEdit;
    private LinearLayout couponMoneyLl;
    private TextView couponSubtitle;
    private TextView couponChooseTitle;

    private LinearLayout invoiceTypeContainer;//切换发票类型的按钮
    private LinearLayout invoiceOptionsContainer;//切换发票内容的按钮
    private RelativeLayout paytypeLayout;
    private ImageView invoiceTypeIcon;
    private ImageView invoiceOptionsIcon;
    private RelativeLayout couponRl;//优惠券

    private PopupWindow invoiceTypePopup;
    private PopupWindow invoiceOptionsPopup;
    private int dropdownMode;//0 - 发票类型； 1 - 发票选项
    /**
     * One list layout shared by both invoice popups; it is inflated on the first showDropdown
     * call.
     */
    private View dropdownView;

    private InvOptionsAdapter invoiceOptionsAdapter;
    private InvTypeAdapter invoiceTypeAdapter;
    private ListView dropdownListView;

    /**
     * Invoice content options from the server. The invoice-options reply replaces this list as a
     * whole, and its positions must match the rows shown in the options popup.
     */
    private List<InventoryItem> invoiceOptionsData = new ArrayList<InventoryItem>();
    private List<String> invoiceTypeData = new ArrayList<String>();

    /**
     * When non-null during initAllMembers, its fields fill the address views before any server
     * reply arrives.
     */
    private ReceiverAddress addressData;

    private Button paybutton;
    /**
     * Payment validation result taken from the server reply and forwarded unchanged to the
     * payment-type screen.
     */
    private String payResultCode;
    private String payResultInfo;

    /**
     * Selected address id, region text and street. They are sent with the order, and addressId is
     * also sent with the coupon query, so the usable coupons depend on the address.
     */
    private String addressId;
    private String streetAddress;
    private String fullAddress;
    private String invoiceTitle;
    /**
     * Invoice content code sent with the order. The first server option overwrites it when the
     * options reply arrives, and so does any later choice in the options popup.
     */
    private String invoiceItemCode = "0001";
    /**
     * 0 for a personal invoice and 1 for any other type text; validateInvoice recomputes it before
     * each submission.
     */
    private int invoiceTypeCode = 0;
    /**
     * 1 while the invoice switch is off and 0 while it is on; it is sent to the server as a
     * string.
     */
    private int invoiceSwitchState = 1;
    /**
     * Empty or null means no coupon. It is reset to empty whenever the address changes or cash on
     * delivery is chosen.
     */
    private String couponId;

    /**
     * Four-line name, region, street and phone text handed to the order detail screen.
     */
    private String addressSummary;
    /**
     * Goods plus freight before any coupon, kept once as text for formatPrice and once as an int
     * for arithmetic.
     */
    private String totalAmountText;
    private int totalAmount;

    /**
     * Whether the invoice section is open; validateInvoice asks for a title only while this is
     * true.
     */
    private boolean invoiceOn = false;//发票是否打开
    private boolean invoiceCollapsed = true;
    /**
     * Set by onActivityResult so that the next onResume skips reloading the address list. A reload
     * would replace the address just chosen with the first one from the server.
     */
    private boolean needsRefresh = false;

    /**
     * Usable coupons for the current address; null means not fetched yet, because message 2 clears
     * it before each query.
     */
    private List<Coupon> couponList;

    // 1：提交订单；2：获取可用代金券；3：进入代金券选择页
    Handler handler = new Handler()
    {
        // Runs on the main thread, so requests and screen starts happen in the order the messages
        // were posted. Message 1 is sent only after the goods check succeeds. Message 2 comes from
        // an address change or a coupon-row tap. Message 3 comes from a tap when a list is already
        // loaded, or from a coupon reply while couponRequested is set.
        @Override
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
                case 1:
                    // Cash on delivery is sent as "3", and any other label, including online
                    // payment, as "-1". The label is compared exactly, so it must match the text
                    // set in onActivityResult and in the pay-type reply.
                    String payType = "货到付款".equals(payTypeText.getText()) ? "3" : "-1";
                    String remark = remarkContent.getText().toString();//备注
                    // 提交订单
                    launchRequest(RequestFactory.createShoppingOrderRequest(AppUtils.getUserId(ConfirmOrderActivity.this)
                            + "", fullAddress, streetAddress, addressId, invoiceTitle, invoiceItemCode, invoiceTypeCode
                            + "", invoiceSwitchState + "", remark, payType, couponId));
                    break;
                case 2:
                    // Clearing first means a tap while the query is pending triggers a new query
                    // instead of opening the selection screen with the old list.
                    couponList = null;
                    launchRequest(RequestFactory.createCanUseCouponRequest(AppUtils.getUserId(ConfirmOrderActivity.this), addressId));
                    break;
                case 3:
                    // Cleared so that a later coupon reply not started by a tap neither reopens
                    // the selection screen nor shows a toast.
                    couponRequested = false;
                    Intent i = new Intent(ConfirmOrderActivity.this, SelectCouponActivity.class);
                    // The cast holds because the list came from getSerializable in the coupon
                    // reply.
                    i.putExtra("CanUseCouponListDatas", (Serializable) couponList);
                    startActivityForResult(i, couponRequestCode);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds one block per cart shop from the static ShoppingCartActivity.cartItems. Each block
     * has a header with the shop name and freight, then a row and a divider for each goods item
     * whose selectStatus is "1". The header is added hidden and shown only once a selected item is
     * found, so shops with nothing selected take no space. Every shop's freight is added to
     * freightTotal, selected goods or not. The coupon cap in onActivityResult uses that sum.
     */
    private void buildShopList()
    {
        LinearLayout shopLayout = (LinearLayout)findViewById(R.id.shopdetail);
        int i = 0;
        while (i < ShoppingCartActivity.cartItems.size())
        {
            // 商家行布局
            LinearLayout shopTitleLayout = new LinearLayout(this);
            shopTitleLayout.setOrientation(LinearLayout.VERTICAL);


            LayoutInflater header = LayoutInflater.from(this);
            final View viewHeader = header.inflate(R.layout.shoppingheader_order, null);

            PartnerOrder2 shopItem = ShoppingCartActivity.cartItems.get(i);
            TextView shopHeader = (TextView)viewHeader.findViewById(R.id.shopname);
            shopHeader.setText(shopItem.subData.partnerName);

            TextView freight = (TextView)viewHeader.findViewById(R.id.freight);
            // partnerCarriage must be an integer string; parseInt throws NumberFormatException
            // otherwise, which stops the setup.
            freightTotal += Integer.parseInt(shopItem.subData.partnerCarriage);
            freight.setText(AppUtils.formatPrice(shopItem.subData.partnerCarriage));

            viewHeader.setVisibility(View.GONE);
            shopLayout.addView(viewHeader);

            int j = 0;
            //  商品布局
            while (j < shopItem.subList.size())
            {
                final GoodsItem2 goodsItem = shopItem.subList.get(j);

                // 创建行视图
                LayoutInflater inflater = LayoutInflater.from(this);
                // Inflated for every item, but added to the layout only when the item is selected.
                View view = inflater.inflate(R.layout.shoppingcontent_order, null);

                if (goodsItem.selectStatus.equals("1"))
                {
                    viewHeader.setVisibility(View.VISIBLE);

                    // 下载图片
                    loadGoodsImage((ImageView)view.findViewById(R.id.imagename), goodsItem.goodsSmallPic);

                    TextView price = (TextView)view.findViewById(R.id.nowPrice);
                    price.setText("￥" + AppUtils.formatPrice(goodsItem.nowPrice));

                    TextView count = (TextView)view.findViewById(R.id.count);
                    count.setText("×" + goodsItem.count);

                    TextView title = (TextView)view.findViewById(R.id.title);
                    title.setText(goodsItem.title);

                    TextView content = (TextView)view.findViewById(R.id.content);
                    content.setText(goodsItem.description);

                    shopLayout.addView(view);

                    // 分割线
                    View line = new View(this);
                    // One-pixel divider, inset 37dp on the left and 16dp on the right.
                    LinearLayout.LayoutParams lineParam = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, 1);
                    lineParam.setMargins(AppUtils.dpToPx(this, 37), 0, AppUtils.dpToPx(this, 16), 0);
                    line.setLayoutParams(lineParam);
                    line.setBackgroundColor(Color.parseColor("#dbdbdb"));

                    shopLayout.addView(line);

                    // Tapping a row opens that goods item's detail screen, passing its goods id
                    // and publish id.
                    view.setOnClickListener(new View.OnClickListener()
                    {

                        @Override
                        public void onClick(View arg0)
                        {
                            Intent intent = new Intent(ConfirmOrderActivity.this, GoodIntroduceActivity.class);
                            intent.putExtra("goodsId", goodsItem.goodsId);
                            intent.putExtra("publishId", goodsItem.publishId);
                            startActivity(intent);
                        }
                    });
                }
                j++;
            }
            i++;
        }
    }

    /**
     * Sets the image as the view background. If loadImageByUrl returns a drawable at once, it is
     * applied straight away; otherwise the listener applies it when it loads. A null drawable on
     * either path leaves the view unchanged.
     */
    public void loadGoodsImage(final ImageView v, String url)
    {

        Drawable d = new ImageLoader2().loadImageByUrl(url, new ImageLoader2.ImageLoadListener()
        {
            @Override
            public void onImageLoaded(Drawable d, String s)
            {
                if (d != null)
                {
                    v.setBackgroundDrawable(d);
                }
            }
        });

        if (d != null)
        {
            v.setBackgroundDrawable(d);
        }
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
    }

    /**
     * Finds views, wires click handlers, draws the cart goods, computes the total and asks for
     * invoice options. The total comes from the goodsAmount and freightAmount intent extras, which
     * must be integer strings: "4200" and "800" give totalAmount 5000 and totalAmountText "5000".
     * The address itself is loaded later by onResume.
     */
    @Override
    public void initAllMembers(Bundle savedInstanceState)
    {
        super.initAllMembers(savedInstanceState);
        titleTextView = (TextView)findViewById(R.id.title_text);
        titleButton = (Button)findViewById(R.id.btn_title_right);
        backButton = (Button)findViewById(R.id.btn_title_left);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                ConfirmOrderActivity.this.finish();
            }
        });
        // The title-bar submit does the same as the btn_confirm case in onClick. It refuses while
        // the no-address placeholder is shown, then validates the invoice and starts the goods
        // check, whose reply leads to the actual order request.
        titleButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
            	// A missing address is detected by comparing the street line with the placeholder
            	// set by the empty address-list reply, so every such string must match it exactly.
            	if("您当前暂无收货地址，请新建".equals(receiptStreet.getText().toString())){
            		 Toast.makeText(ConfirmOrderActivity.this,"请先填写收货地址",Toast.LENGTH_SHORT).show();
            		 return;
            	}
                if (validateInvoice())
                {
                    // 校验商品后提交订单
                    launchRequest(RequestFactory.createShoppingUpdateUserRequest("" + AppUtils.getUserId(ConfirmOrderActivity.this)));
                    AIClickAgent.onEvent(ConfirmOrderActivity.this, "省钱-确认订单-提交订单", "2", null);
                }
            }
        });
        titleTextView.setText("确认订单");

        addrssInfoRl = (RelativeLayout)findViewById(R.id.rl_p);
        // Hidden until an address is known, either from addressData or from a server or selection
        // reply.
        addrssInfoRl.setVisibility(View.GONE);

        receiptName = (TextView)findViewById(R.id.textView_name);
        receiptCity = (TextView)findViewById(R.id.textView_city);
        receiptStreet = (TextView)findViewById(R.id.textView_street);
        receiptPhone = (TextView)findViewById(R.id.textView_phone);

        if (this.addressData != null)
        {
            addrssInfoRl.setVisibility(View.VISIBLE);
            receiptCity.setVisibility(View.VISIBLE);
            receiptName.setText(this.addressData.receiverName);
            receiptCity.setText(this.addressData.provinceName + "  " + this.addressData.cityName + "  "
                    + this.addressData.regionName);
            receiptStreet.setText(this.addressData.receiverStreet);
            receiptPhone.setText(this.addressData.receiverPhone);
        }

        String vprice = getIntent().getStringExtra("goodsAmount");
        String vcarriage = getIntent().getStringExtra("freightAmount");
        this.totalAmountText = (Integer.parseInt(vprice) + Integer.parseInt(vcarriage) + "");
        this.totalAmount = Integer.parseInt(vprice) + Integer.parseInt(vcarriage);

        totalMoney = (TextView)findViewById(R.id.moneys);
        totalMoney.setText("￥" + AppUtils.formatPrice(this.totalAmountText));

        addressRl = (RelativeLayout)findViewById(R.id.rl_paizhao);
        // The activity itself handles clicks on these views; see onClick.
        addressRl.setOnClickListener(this);

        invoiceType = (TextView)findViewById(R.id.invoice_type_text);
        invoiceContent = (TextView)findViewById(R.id.invoice_options_text);

        invoiceTypeIcon = (ImageView)findViewById(R.id.invoice_type_icon);
        invoiceOptionsIcon = (ImageView)findViewById(R.id.invoice_options_icon);

        invoiceEdit = (EditText)findViewById(R.id.invoice_edit);
        remarkContent = (EditText)findViewById(R.id.confirm_order_remark);
        invoiceLl = (LinearLayout)findViewById(R.id.invoice_layout_parent);

        invoiceChooseText = (TextView)findViewById(R.id.invoice_choose);
        invoiceChooseText.setOnClickListener(this);
        invoiceChooseText.setSelected(false);

        // The invoice content row is shown as plain grey text: transparent background, no dropdown
        // icon, and a note that the merchant provides the invoice content. The first option name
        // replaces the note once the invoice-options reply arrives.
        invoiceOptionsContainer = (LinearLayout)findViewById(R.id.invoice_options);
        invoiceOptionsContainer.setOnClickListener(this);
        invoiceOptionsContainer.setBackgroundColor(Color.TRANSPARENT);//透明背景
        invoiceOptionsIcon.setVisibility(View.GONE);
        invoiceContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        invoiceContent.setText(Html.fromHtml("<font color=#909090>商品的发票内容由具体商家提供</font>"));

        couponRl = (RelativeLayout)findViewById(R.id.rl_coupon);        //优惠券
        // With no coupons loaded, the tap queries the server and marks the query as started by the
        // user, so the reply opens the selection screen or says none are usable. With coupons
        // loaded, the tap opens the selection screen directly.
        couponRl.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View arg0)
            {
                if (couponList == null || couponList.size() == 0)
                {
                    couponRequested = true;
                    handler.sendEmptyMessage(2);
                }
                else
                {
                    handler.sendEmptyMessage(3);
                }
            }
        });

        couponSubtitle = (TextView)findViewById(R.id.tv_coupon_subtitle);
        couponChooseTitle = (TextView)findViewById(R.id.tv_coupon_choosetitle);
        couponMoneyLl = (LinearLayout)findViewById(R.id.ll_coupon_money);
        payableTotalPrice = (TextView)findViewById(R.id.tv_total_money);
        couponMoney = (TextView)findViewById(R.id.tv_coupon_money);

        invoiceTypeContainer = (LinearLayout)findViewById(R.id.invoice_type);
        invoiceTypeContainer.setOnClickListener(this);

        invoiceOptionsAdapter = new InvOptionsAdapter(this);
        invoiceTypeAdapter = new InvTypeAdapter(this);

        paybutton = (Button)findViewById(R.id.btn_confirm);
        paybutton.setOnClickListener(this);
        paytypeLayout = (RelativeLayout)findViewById(R.id.rl_zffs);
        paytypeLayout.setOnClickListener(this);
        payTypeText = (TextView)findViewById(R.id.textViewwszf);

        // Runs before any coupon can be applied because it fills freightTotal.
        this.buildShopList();

        // Asks for invoice content options; the reply is handled under response_invoice_options.
        launchRequest(RequestFactory.createOrderOptionsRequest(AppUtils.getUserId(this) + "", "", "", ""));

        // Fixed labels for the invoice type popup; validateInvoice and the popup click handler
        // compare these exact labels.
        invoiceTypeData.add("单位");
        invoiceTypeData.add("个人");

    }

    @Override
    public int getContentViewId()
    {
        return R.layout.confirm_order_layout;
    }

    /**
     * Handles the address row, the payment row, the invoice switch, the invoice type row and the
     * submit button.
     */
    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
            // Without an address it opens address creation with no request code, so onResume
            // reloads the list on return. Otherwise it opens address selection for a result.
            case R.id.rl_paizhao:
                // 没有地址
	            	if("您当前暂无收货地址，请新建".equals(receiptStreet.getText().toString()))
	            	{
	            		// 直接跳转到新建接收地址页面
	                    startActivity(new Intent(context, NewOrderAddressActivity.class));
	            	}
	            	else
	            	{
	            		// 跳转到选择地址页面
	            		startActivityForResult(new Intent(context, OrderAddressSelectActivity.class), addressRequestCode);
	            	}

                AIClickAgent.onEvent(this, "省钱-确认订单-点击地址框", "2", null);

                break;
            case R.id.rl_zffs:
            	// Choosing a payment type needs an address first. The stored validation codes and
            	// the current label are passed to the next screen.
            	if("您当前暂无收货地址，请新建".equals(receiptStreet.getText().toString()))
            	{
            		Toast.makeText(this,"请先填写收货地址",Toast.LENGTH_SHORT).show();
            	}
            	else
            	{
            		Intent intent = new Intent(context, SelectPayTypeActivity.class);
	            	intent.putExtra("resultCode", this.payResultCode);
	            	intent.putExtra("resultInfo", this.payResultInfo);
	            	intent.putExtra("selPaytype", this.payTypeText.getText().toString());
	            	startActivityForResult(intent, payTypeRequestCode);
            	}

                AIClickAgent.onEvent(this, "省钱-确认订单-点击支付方式", "2", null);
                break;

            // Turning the invoice on is blocked while a coupon is applied, because a coupon and an
            // invoice exclude each other here; turning it off is always allowed. The analytics
            // event reports the state after the change.
            case R.id.invoice_choose://是否开具发票
                dismissDropdowns();
                if (false == invoiceOn)
                {
                    if (false == couponApplied)
                    {
                        invoiceChooseText.setSelected(true);
                        showInvoiceLayout();
                        invoiceOn = true;
                        invoiceSwitchState = 0;
                    }
                    else
                    {
                        Toast.makeText(this, "此代金券不能开发票", Toast.LENGTH_SHORT).show();
                    }
                }
                else
                {
                    invoiceChooseText.setSelected(false);
                    hideInvoiceLayout();
                    invoiceOn = false;
                    invoiceSwitchState = 1;
                }
                Map<String, String> param = new HashMap<String, String>();
                param.put("切换为", invoiceOn ? "要发票" : "不要发票");
                AIClickAgent.onEvent(this, "省钱-确认订单-切换发票开关", "2", param);
                break;

            // showDropdown must come first, because it creates dropdownListView on first use and
            // the next lines fill it. dropdownMode is set to 0 so item clicks are read as type
            // labels.
            case R.id.invoice_type://发票类型
                this.showDropdown(invoiceTypeContainer, 0);
                this.invoiceTypeAdapter.setData(invoiceTypeData);
                dropdownListView.setAdapter(invoiceTypeAdapter);
                invoiceTypeIcon.setBackgroundResource(R.drawable.dropup);
                dropdownMode = 0;
                break;


            // Same path as the title-bar button: address check, invoice check, then the goods
            // check request.
            case R.id.btn_confirm://提交订单
                // 没有地址
            	if("您当前暂无收货地址，请新建".equals(receiptStreet.getText().toString()))
            	{
            		 Toast.makeText(this,"请先填写收货地址",Toast.LENGTH_SHORT).show();
            	}
            	else
            	{
            		if (validateInvoice())
	                {
	                    // 校验商品后提交订单
	                    launchRequest(RequestFactory.createShoppingUpdateUserRequest("" + AppUtils.getUserId(this)));
	                    AIClickAgent.onEvent(this, "省钱-确认订单-提交订单", "2", null);
	                }
            	}

                break;

        }
    }

    //验证发票抬头
    private boolean validateInvoice()
    {
        // Also stores invoiceTypeCode and invoiceTitle for handler message 1, so it must run
        // before each submission. It fails only when the invoice is on, the type is "单位" and the
        // title is empty. Any type text other than "个人" gives code 1.
        boolean ok = true;
        String vType = invoiceType.getText().toString();
        if (vType.equals("个人"))
        {
            invoiceTypeCode = 0;
        }
        else
        {
            invoiceTypeCode = 1;
        }
        invoiceTitle = invoiceEdit.getText().toString();

        if (invoiceOn && vType.equals("单位") && (invoiceTitle == null || "".equals(invoiceTitle)))
        {
            Toast.makeText(this, "请输入发票抬头", Toast.LENGTH_LONG).show();
            ok = false;
        }
        return ok;
    }

    private void showInvoiceLayout()
    {
        invoiceLl.setVisibility(View.VISIBLE);
    }

    private void hideInvoiceLayout()
    {
        invoiceLl.setVisibility(View.GONE);
        invoiceCollapsed = true;
    }


    /**
     * Shows a popup list under anchor. The list view and its click handler are built once and
     * shared by both popups. dropdownMode, set by the caller, tells the handler whether a row is a
     * type label (0) or an invoice option (1). Each popup is created once, with the width its
     * container has at that moment, and then reused.
     */
    private void showDropdown(View anchor, int mode)
    {
        if (dropdownView == null)
        {
            dropdownView = LayoutInflater.from(this).inflate(R.layout.invoice_listview, null);
            dropdownListView = (ListView)dropdownView.findViewById(R.id.invoice_listview);
            dropdownListView.setVerticalScrollBarEnabled(true);
            dropdownListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id)
                {
                    // For type labels, choosing "单位" shows the title field and any other label
                    // hides it.
                    if (dropdownMode == 0)
                    {
                        String s = (String)parent.getItemAtPosition(position);
                        invoiceType.setText(s);
                        dismissDropdowns();
                        if (s.equals("单位"))
                        {
                            invoiceEdit.setVisibility(View.VISIBLE);
                        }
                        else
                        {
                            invoiceEdit.setVisibility(View.GONE);
                        }
                        Map<String, String> param = new HashMap<String, String>();
                        param.put("切换为", s.equals("单位") ? "单位" : "个人");
                        AIClickAgent.onEvent(ConfirmOrderActivity.this, "省钱-确认订单-切换发票类型", "2", param);
                    }
                    else if (dropdownMode == 1)
                    {
                        // The code is read from invoiceOptionsData at the clicked row's position,
                        // so the adapter must show that list in the same order.
                        InventoryItem item = (InventoryItem)parent.getItemAtPosition(position);
                        invoiceItemCode = invoiceOptionsData.get(position).invItemCode;
                        invoiceContent.setText(item.invItemName);
                        dismissDropdowns();
                    }
                }
            });
        }

        switch (mode)
        {
            case 0:
                if (invoiceTypePopup == null)
                {
                    // Focusable popup with a transparent background drawable, which lets a touch
                    // outside close it. On close, the arrow icon goes back to the dropdown image.
                    invoiceTypePopup = new PopupWindow(dropdownView, invoiceTypeContainer.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
                    invoiceTypePopup.setBackgroundDrawable(new ColorDrawable(0));
                    invoiceTypePopup.setOnDismissListener(new PopupWindow.OnDismissListener()
                    {
                        @Override
                        public void onDismiss()
                        {
                            invoiceTypeIcon.setBackgroundResource(R.drawable.dropdown);
                        }
                    });
                }
                invoiceTypePopup.showAsDropDown(anchor, 0, 0);
                break;

            case 1:
                if (invoiceOptionsPopup == null)
                {
                    invoiceOptionsPopup = new PopupWindow(dropdownView, invoiceOptionsContainer.getWidth(), LinearLayout.LayoutParams.WRAP_CONTENT, true);
                    invoiceOptionsPopup.setBackgroundDrawable(new ColorDrawable(0));
                    invoiceOptionsPopup.setOnDismissListener(new PopupWindow.OnDismissListener()
                    {
                        @Override
                        public void onDismiss()
                        {
                            invoiceOptionsIcon.setBackgroundResource(R.drawable.dropdown);
                        }
                    });
                }
                invoiceOptionsPopup.showAsDropDown(anchor, 0, 0);
                break;

            default:
                break;
        }
    }

    /**
     * Closes whichever popups exist; called before the invoice switch toggles and after each popup
     * choice.
     */
    private void dismissDropdowns()
    {
        if (invoiceOptionsPopup != null)
        {
            invoiceOptionsPopup.dismiss();
        }
        if (invoiceTypePopup != null)
        {
            invoiceTypePopup.dismiss();
        }
    }

    /**
     * Applies results from the address, payment-type and coupon screens; results other than
     * RESULT_OK are ignored. needsRefresh is set so the following onResume does not reload the
     * address list over the choice.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == this.addressRequestCode && resultCode == RESULT_OK)
        {
            // The address arrives as a Parcelable under "AddressData" inside the "Data" bundle.
            Bundle extras = data.getBundleExtra("Data");
            ReceiverAddress receiverAddress = (ReceiverAddress)extras.getParcelable("AddressData");
            this.fullAddress = (receiverAddress.provinceName + "  "
                    + receiverAddress.cityName + "  " + receiverAddress.regionName);
            this.streetAddress = receiverAddress.receiverStreet;
            this.addressId = receiverAddress.id;
            this.addrssInfoRl.setVisibility(View.VISIBLE);
            this.receiptCity.setVisibility(View.VISIBLE);
            this.receiptName.setText(receiverAddress.receiverName);
            this.receiptCity.setText(fullAddress);
            this.receiptStreet.setText(this.streetAddress);
            this.receiptPhone.setText(receiverAddress.receiverPhone);
            this.addressSummary = (receiverAddress.receiverName + "\n" +
                    this.fullAddress + "\n" + this.streetAddress + "\n" + receiverAddress.receiverPhone);

            // A new address resets payment to online payment, drops the chosen coupon and
            // discount, and asks again for usable coupons, since coupons are queried per address.
            needsRefresh = true;
            payTypeText.setText("网上支付");
            couponRl.setVisibility(View.VISIBLE);
            couponId = "";
            handler.sendEmptyMessage(2);

            couponMoneyLl.setVisibility(View.GONE);
            couponChooseTitle.setText("未选择");
            totalMoney.setText("￥" + AppUtils.formatPrice(totalAmountText));
            couponApplied = false;
        }
        else if (requestCode == payTypeRequestCode && resultCode == RESULT_OK)
        {
            // Cash on delivery hides the coupon row and clears any coupon, including the selection
            // index kept in SelectCouponActivity. Other payment types show the row again.
            String str = data.getStringExtra("Data");
            this.payTypeText.setText(str);
            if (str.equals("货到付款"))
            {
                couponRl.setVisibility(View.GONE);
                couponMoneyLl.setVisibility(View.GONE);
                couponChooseTitle.setText("未选择");
                totalMoney.setText("￥" + AppUtils.formatPrice(totalAmountText));
                couponApplied = false;
                SelectCouponActivity.selectedPosition = -1;
                couponId = "";
            }
            else
            {
                couponRl.setVisibility(View.VISIBLE);
            }
            needsRefresh = true;
        }
        else if (requestCode == couponRequestCode && resultCode == RESULT_OK)
        {
            //从选择优惠券页过来
            needsRefresh = true;
            // A null coupon or coupon id means the choice was cleared, and the total returns to
            // goods plus freight.
            Coupon selectedCoupon = (Coupon)data.getSerializableExtra("Data");
            couponId = selectedCoupon != null ? selectedCoupon.getCouponId() : null;
            if (selectedCoupon == null || couponId == null)
            {
                couponChooseTitle.setText("未选择");
                couponMoneyLl.setVisibility(View.GONE);
                totalMoney.setText("￥" + AppUtils.formatPrice(totalAmountText));
                couponApplied = false;
                return;
            }
            couponChooseTitle.setText(selectedCoupon.getCouponName());
            couponMoneyLl.setVisibility(View.VISIBLE);
            // The payable line shows the price before the discount; totalMoney shows it after.
            payableTotalPrice.setText("￥" + AppUtils.formatPrice(totalAmountText));
            //订单总价减去代金券金额
            int couponPrice = Integer.parseInt(selectedCoupon.getCouponMoney());
            // The discount may not exceed the goods part of the total. Example: totalAmount 5000
            // and freightTotal 800 give a cap of 4200. A coupon worth 6000 is shown as 4200 off
            // with a total of 800, while a 1000 coupon leaves 4000.
            int overallPrice = totalAmount - freightTotal;//抵扣金额不超过除运费外的金额
            if (couponPrice > overallPrice)
            {
                couponMoney.setText("￥-" + AppUtils.formatPrice("" + overallPrice));
                couponPrice = overallPrice;
            }
            else
            {
                couponMoney.setText("￥-" + AppUtils.formatPrice("" + couponPrice));
            }
            totalMoney.setText("￥" + AppUtils.formatPrice("" + (totalAmount - couponPrice)));

            // 此代金券不开发票
            invoiceChooseText.setSelected(false);
            hideInvoiceLayout();
            invoiceOn = false;
            invoiceSwitchState = 1;

            couponApplied = true;
            Toast.makeText(this, "此代金券不能开发票", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Reloads the address list on every resume except the one right after a handled result, then
     * clears the flag so the next resume reloads again. Analytics page timing starts here and ends
     * in onPause.
     */
    @Override
    protected void onResume()
    {
        super.onResume();

        MobclickAgent.onResume(this);
        System.out.println("**************onResume***************");
        if (!needsRefresh)
            launchRequest(RequestFactory.createAddressListRequest(AppUtils.getUserId(this)));
        needsRefresh = false;
        AIClickAgent.onPageStart("O2O-确认订单页");
        AIClickAgent.onResume(this);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        MobclickAgent.onPause(this);
        AIClickAgent.onPageEnd("O2O-确认订单页");
        AIClickAgent.onPause(this);
    }

    /**
     * ***********************************************
     * ****************请求相关代码*********************
     * ***********************************************
     */
    @Override
    public void onLoadingIndicatorShow(LoadStatus actionStatus)
    {
        // Always shows the form-submission style indicator, whatever status is passed in.
        super.onLoadingIndicatorShow(LoadStatus.COMMIT_FORM_DATA);
    }

    /**
     * Handles every successful reply. The branch is chosen by the first matching key in
     * resultData, or, for usable coupons, by request type 65334, so each bundle is handled by
     * exactly one branch.
     */
    @Override
    @SuppressLint("ShowToast")
    public void onRequestSucess(Request request, Bundle resultData)
    {
        super.onRequestSucess(request, resultData);

        // 提交订单前，校验商品合法性
        if (resultData.containsKey("response_shoppingcheck"))
        {
            // Any status other than "1" means some goods failed the check. The first shop whose
            // vefityInfo lacks "OK" supplies the message, with "error" removed. If every shop
            // reports OK, the toast text stays empty. Status "1" moves on to the order request
            // through message 1.
            String vCheckStatus = resultData.getString("success_result");
            if (!"1".equals(vCheckStatus))
            {
                List<PartnerOrder2> shops = resultData.getParcelableArrayList("response_shopping_info");
                String vInfo = "";
                for (int i = 0; i < shops.size(); i++)
                {
                    String info = shops.get(i).subData.vefityInfo;
                    if (!info.contains("OK"))
                    {
                        vInfo = info;
                        break;
                    }
                }
                vInfo = vInfo.replace("error", "");
                Toast.makeText(this, vInfo, Toast.LENGTH_SHORT).show();
            }
            else
            {
                // 提交订单
                this.handler.sendEmptyMessage(1);
            }
        }

        // 提交订单结果
        else if (resultData.containsKey("response_submitorder"))
        {
            // An order id of "0" means the server refused the order and sent an error message.
            String vOrderId = resultData.getString("orderid");
            if (vOrderId.equals("0"))
            {
                Toast.makeText(this, resultData.getString("response_error_message"), Toast.LENGTH_SHORT).show();
            }
            else
            {
                // 提交订单成功后，加载提示信息
                Toast.makeText(this, "提交订单成功！", Toast.LENGTH_LONG).show();
                // 重置代金券选择状态
                SelectCouponActivity.selectedPosition = -1;
                // 提交成功，页面跳转到我的订单详情页面
                this.addressSummary = receiptName.getText().toString() + "\n" + receiptCity.getText().toString() + "\n" + receiptStreet.getText().toString() + "\n" + receiptPhone.getText().toString();
                // The detail screen gets the order id, the address as shown on screen and the
                // displayed total, which already includes any coupon discount; this screen then
                // finishes.
                Intent vIntent = new Intent();
                vIntent.putExtra("numberinfo", vOrderId);
                vIntent.putExtra("addressInfo", this.addressSummary);
                vIntent.putExtra("total_price", totalMoney.getText().toString());
                vIntent.setClass(this.context, MyGoodsOrderDetailActivity.class);
                startActivity(vIntent);
                finish();
            }
        }

        // 地址列表
        else if (resultData.containsKey("bundle_extra_address_list"))
        {
            // 0 means the list request succeeded. The first address becomes the order address and
            // usable coupons are fetched for it. A successful but empty list changes nothing.
            int r = resultData.getInt("bundle_extra_address_list");
            // 有地址列表
            if (r == 0)
            {
                List<ReceiverAddressParcel> addressList = new ArrayList<ReceiverAddressParcel>();

                addressList = resultData.getParcelableArrayList("response_address_list");
                if (addressList.size() > 0)
                {
                    ReceiverAddress receiverAddress = addressList.get(0).subData;
                    this.fullAddress = (receiverAddress.provinceName + "  "
                            + receiverAddress.cityName + "  " + receiverAddress.regionName);
                    this.streetAddress = receiverAddress.receiverStreet;
                    this.addressId = receiverAddress.id;
                    this.addrssInfoRl.setVisibility(View.VISIBLE);
                    this.receiptCity.setVisibility(View.VISIBLE);
                    this.receiptName.setText(receiverAddress.receiverName);
                    this.receiptCity.setText(fullAddress);
                    this.receiptStreet.setText(this.streetAddress);
                    this.receiptPhone.setText(receiverAddress.receiverPhone);

                    this.handler.sendEmptyMessage(2);
                }
            }

            // 没有地址列表
            else
            {
                // Without an address, the street line shows the placeholder that the submit,
                // payment and address-row handlers test for.
                this.addrssInfoRl.setVisibility(View.GONE);
                this.receiptCity.setVisibility(View.GONE);
                this.receiptName.setText("");
                this.receiptCity.setText("");
                this.receiptStreet.setText("您当前暂无收货地址，请新建");
                Toast.makeText(this, "您没有默认地址", Toast.LENGTH_SHORT).show();
                this.receiptPhone.setText("");
            }
        }

        else if (resultData.containsKey("response_validatorpaytype"))
        {
            // Result code "5" forces cash on delivery; both values are kept for the payment-type
            // screen.
            this.payResultCode = resultData.getString("resultCode");
            this.payResultInfo = resultData.getString("resultInfo");
            if (this.payResultCode.equals("5"))
                this.payTypeText.setText("货到付款");
        }
        else if (resultData.containsKey("response_invoice_options"))
        {
            // On success, the first option becomes the default invoice content and code.
            if (resultData.getInt("response_invoice_options") == 0)
            {
                invoiceOptionsData = resultData.getParcelableArrayList("response_invoice_options_data");
                if (invoiceOptionsData != null && invoiceOptionsData.size() > 0)
                {
                    this.invoiceContent.setText(this.invoiceOptionsData.get(0).invItemName);
                    this.invoiceItemCode = this.invoiceOptionsData.get(0).invItemCode;
                }
            }
        }

        else if (request.getRequestType() == 65334)
        {

            // 0 is success. When isnull is true, the list is read from canUseCouponList; otherwise
            // no coupons are usable. The toast and the automatic opening of the selection screen
            // happen only when couponRequested shows that a tap started the query.
            int i = resultData.getInt("bundle_extra_login");
            // 请求成功
            if (i == 0)
            {
                if (resultData.getBoolean("isnull"))
                {
                    couponList = (List<Coupon>)resultData.getSerializable("canUseCouponList");
                    if (couponList == null || couponList.size() == 0)
                    {
                        couponSubtitle.setText("");
                        if (couponRequested)
                        {
                            Toast.makeText(this, "没有可用代金券", Toast.LENGTH_SHORT).show();
                        }
                        couponRequested = false;
                    }
                    else
                    {
                        // Shows the number of usable coupons, such as "2张可用" for two.
                        couponSubtitle.setText(String.format("%s张可用", couponList.size()));
                        if (couponRequested)
                        {
                            handler.sendEmptyMessage(3);
                        }
                    }
                }
                else
                {
                    couponSubtitle.setText("");
                    if (couponRequested)
                        Toast.makeText(this, "没有可用代金券", Toast.LENGTH_SHORT).show();
                    couponRequested = false;
                }
            }
            else
            {
                Toast.makeText(this, resultData.getString("response_error_message"), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * True only between a coupon-row tap that had to query the server and the reply to that query.
     */
    private boolean couponRequested = false;
    /**
     * True while a coupon discount is shown; it blocks turning the invoice on.
     */
    private boolean couponApplied = false;
    private TextView payTypeText;
    private Context context = this;
    /**
     * Sum of partnerCarriage over every cart shop, filled by buildShopList.
     */
    public int freightTotal;
    /**
     * Request codes that let onActivityResult tell the address, payment-type and coupon screens
     * apart.
     */
    public int addressRequestCode = 110;
    public int payTypeRequestCode = 120;
    public int couponRequestCode = 130;//从选择代金券列表回来
}
