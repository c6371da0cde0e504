/*
 * Shows either a gift bought with points (index 0) or a won auction item to collect (index 1),
 * fills in a delivery address, and submits the order. initAllMembers reads the intent extras and
 * fills the item panel for the chosen mode. onResume requests the user's address list, and
 * onRequestSucess shows the first address or a prompt to create one; onActivityResult replaces
 * that with an address picked on another screen. The submit click sends an order request carrying
 * addressId. For exchanges, a successful reply with result flag "0" triggers a second request with
 * the returned orderId, and a successful final reply closes the screen.
 */
package com.belnevio.tatacommunity.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.base.RequestActivity;
import com.foxykeep.datadroid.requestmanager.Request;

import java.util.ArrayList;
import java.util.List;

import unnamed.LoadStatus;
import unnamed.AppUtils;
import unnamed.DebugLog;
import unnamed.Gift;
import unnamed.GiftRecord;
import unnamed.ImageUtils2;
import unnamed.ReceiverAddress;
import unnamed.ReceiverAddressParcel;
import unnamed.RequestFactory;

public class ExchangesDetailsOrderActivity extends RequestActivity {
    private RelativeLayout addressLayout;
    private RelativeLayout priceLayout;
    private Button submitButton;
    private TextView personLabel;
    private TextView personPhone;
    private TextView personName;
    private TextView cityText;
    private TextView streetText;
    /**
     * Province, city and region names joined with two spaces, shown in cityText.
     */
    private String fullAddress;
    /**
     * activityId and giftId come from the intent and are sent only with the exchange (index 0)
     * requests; auction mode takes its activity id from auctionData.
     */
    private String activityId;
    private String giftId;
    private String street;
    private TextView itemTitle;
    private ImageView itemPicture;
    private TextView currentIntegral;
    private TextView currentIntegralInfo;
    private TextView activityState;
    private TextView mineBid;
    private TextView nowBidInfo;
    private TextView mineBidInfo;
    private TextView tempIndex;
    private TextView orderIntegralNum;
    /**
     * 拍卖数据
     */
    private GiftRecord auctionData;
    /**0 兑换,1 拍卖**/
    private int index;
    /**
     * Id of the address currently shown. It stays null until the list reply or the picker sets it,
     * and submit refuses to send while it is null.
     */
    private String addressId;
    /** 选择地址 请求码 */
    public int addressRequestCode = 110;
    /**
     * 选择地址返回后，onResume 不再重新请求地址列表，以免覆盖刚选择的地址
     */
    private boolean addressJustSelected = false;
    /**兑换的商品信息**/
    private Gift exchangeData;
    @Override
    public int getContentViewId(){
        return R.layout.activity_exchanges_details_order;
    }

    @Override
    public void initAllMembers(Bundle savedInstanceState){
        super.initAllMembers(savedInstanceState);
        Intent intent = getIntent();
        // The Gift passed as the "data" extra; exchange mode depends on it.
        exchangeData = (Gift) intent.getParcelableExtra("data");
        // A missing "mIndex" extra defaults to 0, so the screen opens in exchange mode.
        index = intent.getIntExtra("mIndex",0);
        activityId = intent.getStringExtra("activityId");
        giftId = intent.getStringExtra("giftId");

        ((TextView)(findViewById(R.id.title_text))).setText("我要兑换");

        addressLayout = (RelativeLayout) findViewById(R.id.rl_address_ok);
        addressLayout.setOnClickListener(this);
        priceLayout = (RelativeLayout) findViewById(R.id.rl_p);
        submitButton = (Button) findViewById(R.id.bt_activity_exchanges_details_order_ok);
        submitButton.setOnClickListener(this);

        personLabel = (TextView) findViewById(R.id.tv_person);
        personPhone = (TextView) findViewById(R.id.tv_person_phone);
        personName = (TextView) findViewById(R.id.tv_person_name);
        cityText = (TextView) findViewById(R.id.tv_city);
        streetText = (TextView) findViewById(R.id.tv_street);
        tempIndex = (TextView) findViewById(R.id.tv_temp_index);
        orderIntegralNum = (TextView) findViewById(R.id.tv_order_integral_num);
        //抵扣积分
        if (exchangeData != null) {
            orderIntegralNum.setText(exchangeData.getCostIntegral());
        }
        itemPicture = (ImageView) findViewById(R.id.iv_fragment_integralauction_item_pic);
        itemTitle= (TextView) findViewById(R.id.tv_fragment_integralauction_item_title);
        currentIntegralInfo = (TextView) findViewById(R.id.tv_fragment_integralauction_item_currentintegral_info);
        currentIntegral = (TextView) findViewById(R.id.tv_fragment_integralauction_item_currentintegral);
        activityState = (TextView) findViewById(R.id.tv_fragment_integralauction_item_activitystate);
        mineBid = (TextView) findViewById(R.id.tv_fragment_integralauction_item_minebid);
        mineBidInfo = (TextView) findViewById(R.id.tv_fragment_integralauction_item_subtitle_minebidinfo);
        nowBidInfo = (TextView) findViewById(R.id.tv_fragment_integralauction_item_nowbidinfo2);

        // Exchange mode shows the points cost as the price paid and the cash price struck through,
        // and hides the auction-only labels.
        if (index == 0) {//兑换
            mineBid.setVisibility(View.VISIBLE);
            mineBidInfo.setVisibility(View.VISIBLE);
            mineBid.setText(exchangeData.getCostIntegral());
            // The formatted gift price is inserted between the currency sign and the unit.
            currentIntegralInfo.setText(String.format("￥%s 元", AppUtils.formatPrice(exchangeData.getGiftPrice())));
            // OR-ing in STRIKE_THRU_TEXT_FLAG keeps the paint flags already set on the view.
            currentIntegralInfo.getPaint().setFlags(currentIntegralInfo.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            activityState.setVisibility(View.GONE);
            currentIntegral.setVisibility(View.GONE);
            nowBidInfo.setVisibility(View.GONE);
            ImageUtils2.displayImageWithStub(itemPicture, exchangeData.getGiftPicture(), R.drawable.loadimg, true, true);
            itemTitle.setText(exchangeData.getGiftTitle());
        } else {//拍卖
            // auctionData is read only in auction mode; the title, button text and price label are
            // switched to the collect-and-confirm wording.
            auctionData = intent.getParcelableExtra("auctionData");
            ((TextView)(findViewById(R.id.title_text))).setText("去收货");
            submitButton.setText("确认");

            tempIndex.setVisibility(View.GONE);
            orderIntegralNum.setVisibility(View.GONE);
            currentIntegralInfo.setText("成交价：");
            currentIntegral.setText(auctionData.getCostIntegral());
            activityState.setVisibility(View.GONE);
            ImageUtils2.displayImageWithStub(itemPicture, auctionData.getGiftPicture(), R.drawable.loadimg, true, true);
            itemTitle.setText(auctionData.getGiftTitle());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The list is reloaded on every resume, so an address created on the new-address screen
        // shows up on return. onActivityResult runs before onResume, so the reload is skipped once
        // after a pick; otherwise it would replace the picked address with the first one in the
        // list.
        if (!addressJustSelected) {
            launchRequest(RequestFactory.createAddressListRequest(AppUtils.getUserId(this)));
        }
        // Reset so that only the single resume right after a pick is skipped.
        addressJustSelected = false;
    }

    /**
     * 接收选择的地址数据
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the address picker is handled; a cancelled pick leaves the
        // shown address unchanged.
        if (requestCode == addressRequestCode && resultCode == RESULT_OK) {
            // The picked address arrives nested: a Bundle under "Data" that holds the
            // ReceiverAddress under "AddressData".
            Bundle extras = data.getBundleExtra("Data");
            ReceiverAddress address = extras.getParcelable("AddressData");
            // For example, province A, city B and region C become "A  B  C", the same format the
            // list reply uses.
            fullAddress = address.provinceName + "  " + address.cityName
                    + "  " + address.regionName;
            street = address.receiverStreet;
            addressId = address.id;
            // Shown again because the no-address branch of the list reply may have hidden these
            // views.
            priceLayout.setVisibility(View.VISIBLE);
            cityText.setVisibility(View.VISIBLE);
            personName.setText(address.receiverName);
            cityText.setText(fullAddress);
            streetText.setText(street);
            personPhone.setText(address.receiverPhone);
            // Tells the onResume that follows not to reload the list.
            addressJustSelected = true;
        }
    }
    @Override
    public void onRequestSucess(Request request,Bundle rBundle) {
        super.onRequestSucess(request, rBundle);
        // The address-list reply is recognised by its result key. A value of 0 means success, and
        // any other value is treated as having no address.
        if (rBundle.containsKey("bundle_extra_address_list")) {
            if (rBundle.getInt("bundle_extra_address_list") == 0) {
                List<ReceiverAddressParcel> mAddresses = new ArrayList<ReceiverAddressParcel>();
                mAddresses = rBundle.getParcelableArrayList("response_address_list");
                // Only the first address is displayed. An empty list leaves the previous display
                // and addressId as they were.
                if (mAddresses.size() > 0) {
                    ReceiverAddress address = mAddresses.get(0).subData;
                    fullAddress = address.provinceName + "  " + address.cityName
                            + "  " + address.regionName;
                    street = address.receiverStreet;
                    addressId = address.id;
                    priceLayout.setVisibility(View.VISIBLE);
                    cityText.setVisibility(View.VISIBLE);
                    personName.setText(address.receiverName);
                    cityText.setText(fullAddress);
                    streetText.setText(street);
                    personPhone.setText(address.receiverPhone);
                }
            } else {
                // Shows the placeholder text in streetText. onClick compares against exactly this
                // string to decide whether an address exists, so the two must stay identical.
                priceLayout.setVisibility(View.GONE);
                cityText.setVisibility(View.GONE);
                personName.setText("");
                cityText.setText("");
                streetText.setText("您当前暂无收货地址，请新建");
                personPhone.setText("");
            }

        } else if (request.getRequestType() == 65352) {// 兑换请求
            if (rBundle.getInt("bundle_extra_login") == 0) {
                String resultMess = rBundle.getString("resultMess");
                String orderId = rBundle.getString("orderId");
                String resultFlag = rBundle.getString("resultFlag");
                DebugLog.logDebug("resultMess",resultMess);
                DebugLog.logDebug("orderId",orderId);
                // Flag "0" means the order was created. Only exchange mode then sends the second
                // request, passing the orderId from this reply. Any other flag shows resultMess.
                if (resultFlag != null && resultFlag.equals("0")) {
                    if (index == 0) {
                        launchRequest(RequestFactory.createVirtualGiftExchangeRequest(activityId,
                                AppUtils.getUserId(this), giftId, orderId));
                        // The loading indicator stays up while the second request runs.
                        onLoadingIndicatorShow(LoadStatus.INIT_DATA);
                    }
                } else {
                    Toast.makeText(this, resultMess, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(
                        this,
                        rBundle.getString("response_error_message"),
                        Toast.LENGTH_SHORT).show();
            }
        }else if (request.getRequestType() == 65353) {// 兑换确认
            if (rBundle.getInt("bundle_extra_login") == 0) {
                // The confirmed exchange closes the screen.
                Toast.makeText(this, "兑换成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(this, rBundle.getString("response_error_message"), Toast.LENGTH_SHORT).show();
            }
        }
        else if (request.getRequestType() == 2062) {// 拍卖
            if (rBundle.getInt("bundle_extra_login") == 0) {
                Toast.makeText(this, "拍卖成功", Toast.LENGTH_SHORT).show();
                finish();
            } else {
                Toast.makeText(
                        this,
                        rBundle.getString("response_error_message"),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            // Placeholder text means the user has no address, so the creation screen opens. Its
            // result comes back through the onResume reload. Otherwise the picker opens with
            // addressRequestCode so onActivityResult receives the choice.
            case R.id.rl_address_ok:
                if ("您当前暂无收货地址，请新建".equals(streetText.getText().toString())) {
                    startActivity(new Intent(this, NewOrderAddressActivity.class));
                } else {
                    // 跳转到选择收货地址页面
                    startActivityForResult(new Intent(this,
                            OrderAddressSelectActivity.class), addressRequestCode);

                }
                break;
            case R.id.bt_activity_exchanges_details_order_ok:// 提交
                // Submit needs a shown address first, then the data for the current mode.
                if (!"您当前暂无收货地址，请新建".equals(streetText.getText().toString())) {
                    if (isExchangeReady() && index == 0) {
                        // The mode is sent as a string, so index 0 becomes "0".
                        launchRequest(RequestFactory.createGroupFieldsRequest(activityId, AppUtils.getUserId(this), giftId, addressId, index + ""));
                        onLoadingIndicatorShow(LoadStatus.INIT_DATA);
                    } else if (isAuctionReady() && index == 1) {
                        // The auction order sends no gift id and takes its activity id from
                        // auctionData.
                        launchRequest(RequestFactory.createServiceGiftOrderRequest( AppUtils.getUserId(this), auctionData.getActivityId(), addressId));
                        onLoadingIndicatorShow(LoadStatus.INIT_DATA);
                    } else {
                        // Reached when the mode's data or addressId is missing, or when index is
                        // neither 0 nor 1.
                        Toast.makeText(this, "参数错误", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(this, "请先填写收货地址", Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    /**兑换数据准备完整*/
    private boolean isExchangeReady(){
         return exchangeData != null && addressId != null;
    }
    /**拍卖数据准备完整*/
    private boolean isAuctionReady(){
        return auctionData != null && addressId !=null;
    }
}
