/*
 * Runs the goods-ordering flow through its screens. confirm() adds items on a shop page, opens the
 * cart and follows its checkout to the confirmation screen, and order() submits that confirmation
 * with its defaults and opens the resulting order detail. choose() handles screens started for a
 * result: it opens the started activity, lets a lambda act in it, and feeds its result code and
 * intent back through the caller's shadow. Payment tests turn on the Alipay and WeChat
 * setPaidForTests switches only around the taps that need them and reset them in finally, so a
 * failed assertion does not leave a switch on for later tests.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;
import unnamed.AppUtils;
import unnamed.UserInfo;

/** Confirming and submitting a goods order, addresses, my orders, cancelling and paying them. */
public class OrderTest extends AppTest {

    /**
     * Unlike NoticeTest.login, this also saves a community id through saveCommunityId and sets no
     * role string.
     */
    private void login() {
        UserInfo u = new UserInfo();
        u.userid = "1";
        u.username = "张业主";
        u.teleno = "13800000001";
        AppUtils.saveLoginData(u, app);
        AppUtils.saveCommunityId(app, "57");
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
    }

    /**
     * Every screen is built through setup and then pumped, so any work it posts while starting,
     * such as loading its data, has finished before the test reads it.
     */
    private <T extends Activity> T open(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        pump();
        return activity;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The order confirmation as the cart's checkout opens it, with these goods added from the shop's list. */
    private ConfirmOrderActivity confirm(String... titles) {
        ShopHomePageActivity shop = open(ShopHomePageActivity.class,
                new Intent(app, ShopHomePageActivity.class).putExtra("partnerId", "301"));
        for (String title : titles) {
            // Each title's row is found by its text and its addcart_imageview_1 tapped; the pump
            // lets the cart record the item before the next title is added.
            tap(ShopTest.row((AdapterView<?>) shop.findViewById(R.id.listview_common), title)
                    .findViewById(R.id.addcart_imageview_1));
            pump();
        }
        ShoppingCartActivity cart = open(ShoppingCartActivity.class, new Intent(app, ShoppingCartActivity.class));
        tap(cart.findViewById(R.id.gosettlement));
        // The confirmation is built from the intent the checkout tap started, so it receives
        // whatever the cart passed to it.
        return open(ConfirmOrderActivity.class, next(cart));
    }

    /** Opens the screen the activity started for a result, lets the user act there, and hands its result back. */
    private interface Act<T> {
        void on(T screen);
    }

    /**
     * Pumps first so the tap that starts the screen has run, then asserts the started class, so a
     * wrong screen fails here and not in a later check.
     */
    private <T extends Activity> void choose(Activity from, Class<T> type, Act<T> act) {
        pump();
        Intent started = next(from);
        assertEquals(type.getName(), started.getComponent().getClassName());
        T screen = open(type, started);
        act.on(screen);
        // receiveResult delivers the picked screen's result code and intent to the caller's
        // onActivityResult, and the final pump lets the caller apply it before the test reads its
        // views.
        shadowOf(from).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        pump();
    }

    @Test
    public void anOrderIsConfirmedWithAddressCouponAndRemarkAndShowsItsDetail() {
        login();
        ConfirmOrderActivity confirm = confirm("金龙鱼");
        assertEquals("张业主", text(confirm, R.id.textView_name));
        assertEquals("东湖路18号1栋101", text(confirm, R.id.textView_street));
        assertEquals("1张可用", text(confirm, R.id.tv_coupon_subtitle)); // 45.00 reaches 满20减5 but not the shop's 满50 coupon
        tap(confirm.findViewById(R.id.invoice_choose));
        tap(confirm.findViewById(R.id.invoice_type));
        ShopTest.tapRow((AdapterView<?>) shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.invoice_listview), "单位");
        // With the 单位 invoice type chosen and no title typed, submitting is refused with a toast
        // before any order is sent.
        tap(confirm.findViewById(R.id.btn_confirm));
        assertEquals("请输入发票抬头", toast());
        tap(confirm.findViewById(R.id.rl_coupon));
        choose(confirm, SelectCouponActivity.class, select ->
                ShopTest.tapRow((AdapterView<?>) select.findViewById(R.id.lv_coupon_listview), "满20减5元券"));
        // Picking the coupon while an invoice is switched on gives this toast, and the total falls
        // by the coupon's 5 from 45.00 to 40.00.
        assertEquals("此代金券不能开发票", toast());
        assertEquals("￥40.00", text(confirm, R.id.moneys));
        tap(confirm.findViewById(R.id.invoice_choose));
        // Switching the invoice on again while the coupon is held gives the same toast, so the
        // coupon and an invoice are never both kept.
        assertEquals("此代金券不能开发票", toast());
        tap(confirm.findViewById(R.id.rl_zffs));
        choose(confirm, SelectPayTypeActivity.class, pay -> {
            assertTrue(!pay.findViewById(R.id.rl_hdfk).isEnabled()); // no delivery answer: cash on delivery is off
            tap(pay.findViewById(R.id.rl_wszf));
        });
        assertEquals("网上支付", text(confirm, R.id.textViewwszf));
        ((EditText) confirm.findViewById(R.id.confirm_order_remark)).setText("请放门口");
        // Submitting now goes through, with the default address, the coupon and online payment set
        // and the invoice refused.
        tap(confirm.findViewById(R.id.btn_confirm));
        pump();
        assertEquals("提交订单成功！", toast());
        MyGoodsOrderDetailActivity detail = open(MyGoodsOrderDetailActivity.class, next(confirm));
        String screen = texts(detail.findViewById(android.R.id.content));
        // The detail lists the 45.00 goods total, the -5.00 coupon and the 40.00 to pay, along
        // with the remark typed before submitting.
        assertTrue(screen, screen.contains("处理中") && screen.contains("待支付 未发货") && screen.contains("满20减5元券")
                && screen.contains("￥45.00") && screen.contains("-￥5.00") && screen.contains("￥40.00") && screen.contains("请放门口"));
    }

    @Test
    public void withoutAnAddressTheOrderAsksForOneFirst() {
        UserInfo u = new UserInfo();
        u.userid = "2"; // the seed's staff member has no delivery address
        AppUtils.saveLoginData(u, app);
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        ConfirmOrderActivity confirm = confirm("农夫山泉");
        // The confirmation toasts on opening when the user has no address, and submitting is
        // refused until one exists; rl_paizhao then starts the new-address screen.
        assertEquals("您没有默认地址", toast());
        tap(confirm.findViewById(R.id.btn_confirm));
        assertEquals("请先填写收货地址", toast());
        tap(confirm.findViewById(R.id.rl_paizhao));
        assertEquals(NewOrderAddressActivity.class.getName(), next(confirm).getComponent().getClassName());
    }

    /** Orders these goods with the default address, online payment and no invoice; answers the order's detail. */
    private MyGoodsOrderDetailActivity order(String... titles) {
        ConfirmOrderActivity confirm = confirm(titles);
        tap(confirm.findViewById(R.id.btn_confirm));
        pump();
        return open(MyGoodsOrderDetailActivity.class, next(confirm));
    }

    @Test
    public void myOrdersListByStateOpenAndCancelAnUnpaidOne() {
        login();
        order("农夫山泉");
        MyGoodsOrdersListActivity orders = open(MyGoodsOrdersListActivity.class, new Intent(app, MyGoodsOrdersListActivity.class));
        AdapterView<?> list = (AdapterView<?>) orders.findViewById(R.id.lv_goods_list);
        assertTrue(ShopTest.rows(list), ShopTest.rows(list).contains("共1件") && ShopTest.rows(list).contains("￥6.50")); // 1.50 + 5.00 freight
        tap(ShopTest.row(list, "共1件"));
        MyGoodsOrderDetailActivity detail = open(MyGoodsOrderDetailActivity.class, next(orders));
        assertEquals("处理中", text(detail, R.id.tv_dealState));
        tap(detail.findViewById(R.id.img_right));
        // deldialog is the dialog button that confirms the cancel, and the pump lets the cancel
        // request finish before the toast is read.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.deldialog));
        pump();
        assertEquals("取消成功！", toast());
        // The detail finishes after cancelling, so it is rebuilt from its own intent to read the
        // new state.
        assertTrue(detail.isFinishing());
        detail = open(MyGoodsOrderDetailActivity.class, detail.getIntent());
        assertEquals("已取消", text(detail, R.id.tv_dealState));
        assertFalse(detail.findViewById(R.id.img_right).isShown()); // a cancelled order offers no cancel
        // The cancelled order now shows under tv_tab_cancle, and the processing tab then answers
        // only with the 当前最新数据！ toast.
        tap(orders.findViewById(R.id.tv_tab_cancle));
        pump();
        assertTrue(ShopTest.rows(list), ShopTest.rows(list).contains("共1件"));
        tap(orders.findViewById(R.id.tv_tab_processing));
        pump();
        assertEquals("当前最新数据！", toast());
    }

    @Test
    public void anOrderIsPaidWithAlipayOnceThePaymentAppAnswersPaid() throws InterruptedException {
        login();
        MyGoodsOrderDetailActivity detail = order("金龙鱼");
        tap(detail.findViewById(R.id.btn_alipay));
        pump();
        Thread.sleep(300); // Alipay's pay runs on its own thread
        pump();
        // With the paid switch off, the first attempt ends in 支付失败; the switch is set only around
        // the second tap and cleared in finally.
        assertEquals("支付失败", toast());
        com.alipay.sdk.app.PayTask.setPaidForTests(true);
        try {
            tap(detail.findViewById(R.id.btn_alipay));
            pump();
            Thread.sleep(300);
            pump();
        } finally {
            com.alipay.sdk.app.PayTask.setPaidForTests(false);
        }
        assertEquals("支付成功", toast());
        MyGoodsOrderDetailActivity again = open(MyGoodsOrderDetailActivity.class, detail.getIntent());
        // A fresh detail built from the same intent shows the paid state that the server now
        // holds.
        assertEquals("已支付 待发货", text(again, R.id.tv_dealState_one));
        assertFalse(again.findViewById(R.id.btn_alipay).isShown()); // a paid order isn't paid twice
    }

    @Test
    public void unionPayAnswersCancelledAndWeChatPaysTheOrder() {
        login();
        org.robolectric.android.controller.ActivityController<MyGoodsOrderDetailActivity> screen;
        MyGoodsOrderDetailActivity detail = order("金龙鱼");
        // A controller is kept for this detail so that the pause and resume below can run on it
        // after the WeChat entry screen.
        screen = Robolectric.buildActivity(MyGoodsOrderDetailActivity.class, detail.getIntent()).setup();
        pump();
        detail = screen.get();
        ((android.widget.RadioButton) detail.findViewById(R.id.yinlian_btn)).setChecked(true);
        tap(detail.findViewById(R.id.btn_alipay));
        pump();
        choose(detail, com.unionpay.uppay.PayActivity.class, plugin -> { });
        assertTrue(texts(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("用户取消了支付"));
        ((android.widget.RadioButton) detail.findViewById(R.id.weixin_btn)).setChecked(true);
        // With the WeChat switch on, the tap starts WXPayEntryActivity; opening it and then
        // cycling the detail through pause and resume leads to the 支付成功! toast.
        com.tencent.mm.sdk.openapi.WXAPIFactory.setPaidForTests(true);
        try {
            tap(detail.findViewById(R.id.btn_alipay));
            pump();
        } finally {
            com.tencent.mm.sdk.openapi.WXAPIFactory.setPaidForTests(false);
        }
        open(com.belnevio.tatacommunity.wxapi.WXPayEntryActivity.class, next(detail));
        screen.pause().resume();
        pump();
        assertEquals("支付成功!", toast());
        MyGoodsOrderDetailActivity again = open(MyGoodsOrderDetailActivity.class, detail.getIntent());
        assertEquals("已支付 待发货", text(again, R.id.tv_dealState_one));
    }

    /** Picks the entry of the area dialog that the tap opened. */
    private void pickArea(NewOrderAddressActivity screen, int layout, String name) {
        // Items are matched by their string value and the first equal one is tapped; a name that
        // is missing fails with AssertionError rather than leaving the dialog open.
        tap(screen.findViewById(layout));
        pump();
        android.app.AlertDialog dialog = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        for (int i = 0; i < dialog.getListView().getAdapter().getCount(); i++) {
            if (name.equals(String.valueOf(dialog.getListView().getAdapter().getItem(i)))) {
                tapItem(dialog.getListView(), i);
                return;
            }
        }
        throw new AssertionError("no area " + name);
    }

    private static void type(Activity a, int id, String value) {
        ((EditText) a.findViewById(id)).setText(value);
    }

    /** Picks 湖北省 武汉市 洪山区, types the street and a phone, and saves. */
    private void saveAddressInHongshan(NewOrderAddressActivity add, String street) {
        // The order of steps matters, because the city and region pickers need the area above
        // them, as the 请先选择省份 toast in the next test shows.
        pickArea(add, R.id.rl_province, "湖北省");
        pickArea(add, R.id.rl_city, "武汉市");
        pickArea(add, R.id.rl_region, "洪山区");
        type(add, R.id.et_street, street);
        type(add, R.id.et_phone, "13800000009");
        tap(add.findViewById(R.id.btn_save));
        pump();
    }

    @Test
    public void addressesAreAddedEditedChosenForTheOrderAndDeleted() {
        login();
        ConfirmOrderActivity confirm = confirm("农夫山泉");
        OrderAddressSelectActivity select = open(OrderAddressSelectActivity.class, new Intent(app, OrderAddressSelectActivity.class));
        tap(select.findViewById(R.id.btn_title_right));
        NewOrderAddressActivity add = open(NewOrderAddressActivity.class, next(select));
        // An empty form is refused first on the name, and the city picker then refuses while no
        // province is chosen.
        tap(add.findViewById(R.id.btn_save));
        assertEquals("请输入收货人姓名!", toast());
        type(add, R.id.et_name, "李四");
        tap(add.findViewById(R.id.rl_city));
        assertEquals("请先选择省份", toast());
        saveAddressInHongshan(add, "珞喻路1号");
        assertEquals("新增地址成功", toast());
        // The select screen is rebuilt after each save so that its list shows the stored addresses
        // rather than its earlier rows.
        select = open(OrderAddressSelectActivity.class, new Intent(app, OrderAddressSelectActivity.class));
        AdapterView<?> list = (AdapterView<?>) select.findViewById(R.id.list_view);
        tap(ShopTest.row(list, "李四").findViewById(R.id.img_edit));
        pump();
        NewOrderAddressActivity edit = open(NewOrderAddressActivity.class, next(select));
        type(edit, R.id.et_street, "珞喻路2号");
        tap(edit.findViewById(R.id.btn_save));
        pump();
        assertEquals("修改地址成功", toast());
        // rl_paizhao starts the address select for a result; picking the added row fills the name,
        // the city line of three areas joined by two spaces, and the edited street.
        tap(confirm.findViewById(R.id.rl_paizhao));
        choose(confirm, OrderAddressSelectActivity.class, screen ->
                ShopTest.tapRow((AdapterView<?>) screen.findViewById(R.id.list_view), "李四"));
        assertEquals("李四", text(confirm, R.id.textView_name));
        assertEquals("湖北省  武汉市  洪山区", text(confirm, R.id.textView_city));
        assertEquals("珞喻路2号", text(confirm, R.id.textView_street));
        select = open(OrderAddressSelectActivity.class, new Intent(app, OrderAddressSelectActivity.class));
        tap(ShopTest.row((AdapterView<?>) select.findViewById(R.id.list_view), "李四").findViewById(R.id.img_edit));
        pump();
        // The edit screen's btn_del removes the address, and the rebuilt list then keeps the
        // seeded default but drops the added one.
        tap(open(NewOrderAddressActivity.class, next(select)).findViewById(R.id.btn_del));
        pump();
        select = open(OrderAddressSelectActivity.class, new Intent(app, OrderAddressSelectActivity.class));
        String rows = ShopTest.rows((AdapterView<?>) select.findViewById(R.id.list_view));
        assertTrue(rows, rows.contains("张业主") && !rows.contains("李四"));
    }

    @Test
    public void anAddressWhoseStreetHoldsQuotesIsSavedAsTyped() {
        login();
        OrderAddressSelectActivity select = open(OrderAddressSelectActivity.class, new Intent(app, OrderAddressSelectActivity.class));
        tap(select.findViewById(R.id.btn_title_right));
        NewOrderAddressActivity add = open(NewOrderAddressActivity.class, next(select));
        type(add, R.id.et_name, "李四");
        saveAddressInHongshan(add, "光谷\"金融港\"B座");
        assertEquals("新增地址成功", toast());
        select = open(OrderAddressSelectActivity.class, new Intent(app, OrderAddressSelectActivity.class));
        String rows = ShopTest.rows((AdapterView<?>) select.findViewById(R.id.list_view));
        // The check passes only if the double quotes come back unchanged in the list, neither cut
        // off nor escaped.
        assertTrue(rows, rows.contains("光谷\"金融港\"B座"));
    }
}
