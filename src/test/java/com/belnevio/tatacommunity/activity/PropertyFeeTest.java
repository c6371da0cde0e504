/*
 * Tests the property-fee screens end to end under Robolectric. Logins are written into stored data
 * with an owner or a staff role, each screen is built from the intent the previous one started,
 * and pump runs their requests. Bills are ordered by unticking rows of a fee type's list. They are
 * then paid through PayTask, WXAPIFactory or UPPayAssistEx, each answering by a static paid flag
 * that unpaidAgain resets after every test, or through a bank page. List rows exist only after
 * layout, so screen measures and lays out the window before rows are looked up or texts are read.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.ui.pullloadrecyclerview.PullLoadMoreRecyclerView;
import com.belnevio.tatacommunity.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.unionpay.UPPayAssistEx;
import com.unionpay.uppay.PayActivity;

import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.backend.Backend;

import testsupport.AppTest;
import unnamed.AppUtils;
import unnamed.PaymentOrder;
import unnamed.UserInfo;

/** Property fees: fee types of a house, monthly bills and orders, payment, bills of a month, history. */
public class PropertyFeeTest extends AppTest {

    /**
     * The owner's first house, as the fee screens and the push message carry it.
     */
    private static final String HOUSE = "1001-1-1-101";

    /** The seeded owner, logged in with the owner role in the community he chose. */
    private void loginOwner() {
        login("1", "13800000001", "0000010");
    }

    /** The seeded staff member, who has no house. */
    private void loginStaff() {
        login("2", "13900000002", "1111001");
    }

    /**
     * Only id, phone and community are stored, with no name; the login, role and community are all
     * saved before any screen is built.
     */
    private void login(String userid, String phone, String roles) {
        UserInfo user = new UserInfo();
        user.userid = userid;
        user.teleno = phone;
        user.cellid = 1001;
        AppUtils.saveLoginData(user, app);
        AppUtils.saveUserRole(roles, app);
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
    }

    @After
    public void unpaidAgain() {
        // The paid flags are static and would outlast a test, so resetting them keeps one test's
        // payment from answering paid in the next, whatever order JUnit runs them in.
        PayTask.setPaidForTests(false);
        WXAPIFactory.setPaidForTests(false);
        UPPayAssistEx.setPaidForTests(false);
    }

    private static void click(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** The row at this position of the screen's pull-to-load list, laid out. */
    private View row(Activity a, int list, int position) {
        // A RecyclerView binds view holders only once it is laid out; without that,
        // findViewHolderForAdapterPosition would give null and this line would throw.
        screen(a);
        return ((PullLoadMoreRecyclerView) a.findViewById(list)).getRecyclerView()
                .findViewHolderForAdapterPosition(position).itemView;
    }

    /** The bills of one fee type of the owner's house, as PropertyFeeTypeActivity opens them. */
    private PropertyFeeListActivity bills(String itemCode, String itemName) {
        // launch is called on a throwaway empty Activity, and the intent it starts is taken from
        // the application's record of started activities.
        PropertyFeeListActivity.launch(Robolectric.buildActivity(Activity.class).setup().get(), 0, HOUSE,
                "东湖花园1栋1单元101", itemCode, itemName, "张业主");
        Intent intent = shadowOf(app).getNextStartedActivity();
        PropertyFeeListActivity list = Robolectric.buildActivity(PropertyFeeListActivity.class, intent).setup().get();
        pump();
        return list;
    }

    private void untick(Activity a, int position) {
        // Tapping a row's layout toggles its tick; the list opens with every bill ticked, as the
        // full 360.5 total shows, so one tap takes a bill out of the order.
        tap(row(a, R.id.fragment_proertyfee_month_list_recyclerView, position)
                .findViewById(R.id.propertyfee_month_list_item_layout));
    }

    /** Orders the bills of the fee type but those at the positions given, and opens the payment screen. */
    private ActivityController<PropertyFeeDetailActivity> order(String itemCode, String itemName, int... untick) {
        PropertyFeeListActivity list = bills(itemCode, itemName);
        // Positions are unticked in the order they are given.
        for (int position : untick) {
            untick(list, position);
        }
        click(list, R.id.fragment_proertyfee_month_list_commit);
        pump();
        // Returns the controller, not the activity, so callers can pause and resume the paying
        // screen.
        return Robolectric.buildActivity(PropertyFeeDetailActivity.class, next(list)).setup();
    }

    /** The screen's texts once the bills of the fee type are loaded again. */
    private String billsLeft(String itemCode, String itemName) {
        return screen(bills(itemCode, itemName));
    }

    /** Plays WeChat: its answer reaches the app's WXPayEntryActivity, then the paying screen comes back. */
    private void wechatAnswers(ActivityController<PropertyFeeDetailActivity> pay) {
        // The paying screen is paused while WXPayEntryActivity handles the answer and resumed
        // afterwards, as when the app comes back to the front; callers read the toast after the
        // resume.
        pay.pause();
        // The entry screen is only created, and it gets the intent the paying screen started.
        Robolectric.buildActivity(WXPayEntryActivity.class, next(pay.get())).create();
        pay.resume();
    }

    /** Plays the UnionPay plugin the app started, and hands its answer back to the paying screen. */
    private void unionPayAnswers(PropertyFeeDetailActivity pay) {
        Intent started = next(pay);
        assertEquals(PayActivity.class.getName(), started.getComponent().getClassName());
        // The plugin is only created; its result code and data go back to the paying screen as the
        // reply to the request it made.
        PayActivity plugin = Robolectric.buildActivity(PayActivity.class, started).create().get();
        shadowOf(pay).receiveResult(started, shadowOf(plugin).getResultCode(), shadowOf(plugin).getResultIntent());
    }

    private static void assertShows(String shown, String part) {
        assertTrue(shown, shown.contains(part));
    }

    /** Taps the view, then runs the app's requests and its payment threads until a toast shows. */
    private String clickAndAwaitToast(Activity a, int id) throws InterruptedException {
        // Earlier toasts are cleared so the loop waits for a new one.
        ShadowToast.reset();
        click(a, id);
        // At most 200 rounds of pump, a 10 ms sleep for the background payment threads and an idle
        // of the main looper, about two seconds in all; after that it returns whatever toast there
        // is, null if none.
        for (int i = 0; i < 200 && toast() == null; i++) {
            pump();
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return toast();
    }

    private String screen(Activity a) {
        // Exact specs of 1080 by 1920 give every view a size, so lists bind and lay out their rows
        // before texts reads them.
        a.getWindow().getDecorView().measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        a.getWindow().getDecorView().layout(0, 0, 1080, 1920);
        return texts(a.getWindow().getDecorView());
    }

    @Test
    public void ownerOpensHisFeesFromTheServiceHubAndSeesWhatEachTypeOwes() {
        loginOwner();
        CommunityServiceActivity hub = Robolectric.buildActivity(CommunityServiceActivity.class).setup().get();
        click(hub, R.id.ll_wdwyf);
        Intent intent = next(hub);
        assertEquals(PropertyFeeTypeActivity.class.getName(), intent.getComponent().getClassName());

        PropertyFeeTypeActivity types = Robolectric.buildActivity(PropertyFeeTypeActivity.class, intent).setup().get();
        pump();
        String shown = screen(types);
        assertShows(shown, "东湖花园1栋1单元101");
        // Each fee type's arrears are shown as a negative amount: 360.50, 64.30 and 150.00.
        assertShows(shown, "物业费\n-360.50 元\n水费\n-64.30 元\n停车费\n-150.00 元\n");
    }

    @Test
    public void anOwnerOfTwoHousesSwitchesHouse() {
        loginOwner();
        PropertyFeeTypeActivity types = Robolectric.buildActivity(PropertyFeeTypeActivity.class).setup().get();
        pump();
        // This opens the room sheet; the main looper has to idle before its rows are bound.
        click(types, R.id.activity_propertyfee_type_roomlayout);
        android.support.v7.widget.RecyclerView rooms = (android.support.v7.widget.RecyclerView) ShadowDialog.getLatestDialog()
                .findViewById(R.id.dialog_propertyfee_type_recyclerview);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(rooms.getRootView()), texts(rooms.getRootView()).startsWith("房间列表\n")); // the sheet's title, above its rooms
        // Position 1 is the owner's second house; a null holder means the sheet bound no rows.
        android.support.v7.widget.RecyclerView.ViewHolder second = rooms.findViewHolderForAdapterPosition(1);
        assertTrue("the room sheet shows no rows", second != null);
        tap(second.itemView.findViewById(R.id.dialog_propertyfee_type_item_name));
        pump();
        String shown = screen(types);
        assertShows(shown, "东湖花园2栋1单元301");
        // After the switch, the fee types shown are those of the second house.
        assertShows(shown, "物业费\n-210.00 元\n");
    }

    @Test
    public void onlyOwnersReachTheirFees() {
        loginStaff();
        CommunityServiceActivity hub = Robolectric.buildActivity(CommunityServiceActivity.class).setup().get();
        click(hub, R.id.ll_wdwyf);
        // A staff role is refused at the hub with a toast asking for owner certification.
        assertEquals("请联系物业管理处进行业主认证", toast());
    }

    @Test
    public void aHouseThatIsNotTheOwnersIsRefusedAndNothingCanBeChecked() {
        loginOwner();
        // A houseId that is not among the owner's houses is refused, and with no house chosen the
        // month check is refused too.
        Intent intent = new Intent(app, PropertyFeeTypeActivity.class).putExtra("houseId", "1001-9-9-999");
        PropertyFeeTypeActivity types = Robolectric.buildActivity(PropertyFeeTypeActivity.class, intent).setup().get();
        pump();
        assertEquals("没有该房产信息", toast());
        click(types, R.id.activity_propertyfee_type_checklayout);
        assertEquals("请选择房间", toast());
    }

    @Test
    public void choosingMonthsOfAFeeTypeOrdersTheirTotal() {
        loginOwner();
        PropertyFeeTypeActivity types = Robolectric.buildActivity(PropertyFeeTypeActivity.class).setup().get();
        pump();
        // Row 0 is the first fee type, and its intent carries itemcode 01.
        tap(row(types, R.id.activity_propertyfee_type_recyclerview, 0)
                .findViewById(R.id.propertyfee_type_list_item_layout));
        Intent intent = next(types);
        assertEquals("01", intent.getStringExtra("itemcode"));
        PropertyFeeListActivity list = Robolectric.buildActivity(PropertyFeeListActivity.class, intent).setup().get();
        pump();
        // All three bills are ticked at first, 360.5 in all.
        assertEquals("360.5元", ((TextView) list.findViewById(R.id.fragment_proertyfee_month_list_totalfee)).getText());
        // Unticking position 2 takes off its 120.5, leaving 240.0.
        untick(list, 2);
        assertEquals("240.0元", ((TextView) list.findViewById(R.id.fragment_proertyfee_month_list_totalfee)).getText());
        click(list, R.id.fragment_proertyfee_month_list_commit);
        pump();

        Bundle order = next(list).getBundleExtra("PropertyFeeDetail");
        // totalFee is a string in hundredths: 240.0 is sent as 24000.
        assertEquals("24000", ((PaymentOrder) order.getSerializable("propertyFeeResultData")).totalFee);
        assertEquals(HOUSE, order.getString("houseid"));
    }

    @Test
    public void monthsMustBePaidInOrderAndAtLeastOne() {
        loginOwner();
        PropertyFeeListActivity list = bills("01", "物业费");
        // Unticking the first bill while later ones stay ticked would skip a month, which the list
        // refuses.
        untick(list, 0);
        click(list, R.id.fragment_proertyfee_month_list_commit);
        assertEquals("不能跨月份缴费", toast());
        // Position 0 is already unticked, so unticking these two leaves no bill ticked.
        untick(list, 1);
        untick(list, 2);
        click(list, R.id.fragment_proertyfee_month_list_commit);
        assertEquals("请选择缴费项", toast());
    }

    @Test
    public void alipayAnswersUnpaidUntilPaidThenTheBillsArePaid() throws Exception {
        loginOwner();
        // With position 2 unticked, only the first two bills, 240.00, are ordered.
        PropertyFeeDetailActivity pay = order("01", "物业费", 2).get();
        assertShows(screen(pay), "东湖花园1栋1单元101\n240.00元\n");
        // btn_alipay is the pay button for every method; with no method chosen, it only asks for
        // one.
        click(pay, R.id.btn_alipay);
        assertEquals("请选择支付方式！", toast());

        click(pay, R.id.zhifubao_btn);
        // PayTask answers on a background thread, so the tap waits for its toast.
        assertEquals("支付失败", clickAndAwaitToast(pay, R.id.btn_alipay));

        PayTask.setPaidForTests(true);
        assertEquals("支付成功", clickAndAwaitToast(pay, R.id.btn_alipay));
        pump();
        assertTrue(pay.isFinishing());
        // Only the unticked 120.5 bill is left to pay.
        assertShows(billsLeft("01", "物业费"), "120.5元\n");
    }

    @Test
    public void wechatPayAnswersCancelledUntilPaid() {
        loginOwner();
        // No position is unticked, so every water bill is ordered.
        ActivityController<PropertyFeeDetailActivity> pay = order("02", "水费");
        click(pay.get(), R.id.weixin_btn);
        click(pay.get(), R.id.btn_alipay);
        pump();
        // While WXAPIFactory's flag is unpaid, its answer is a cancel.
        wechatAnswers(pay);
        assertEquals("取消支付!", toast());

        WXAPIFactory.setPaidForTests(true);
        click(pay.get(), R.id.btn_alipay);
        pump();
        wechatAnswers(pay);
        assertEquals("支付成功!", toast());
        pump();
        // Once every water bill is paid, the list reports none to pay.
        assertShows(billsLeft("02", "水费"), "当前房产暂无可缴纳的水费");
    }

    @Test
    public void unionPayAnswersCancelledUntilPaid() {
        loginOwner();
        PropertyFeeDetailActivity pay = order("01", "物业费").get();
        click(pay, R.id.yinlian_btn);
        click(pay, R.id.btn_alipay);
        pump();
        unionPayAnswers(pay);
        // The UnionPay answer comes in an alert dialog, not a toast.
        assertEquals("用户取消了支付", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        UPPayAssistEx.setPaidForTests(true);
        click(pay, R.id.btn_alipay);
        pump();
        unionPayAnswers(pay);
        assertEquals("支付成功！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        pump();
        assertShows(billsLeft("01", "物业费"), "当前房产暂无可缴纳的物业费");
    }

    @Test
    public void theBankGatewayShowsTheOrderUnpaidAndClosingLeavesTheBill() {
        loginOwner();
        PropertyFeeDetailActivity pay = order("03", "停车费").get();
        // For 停车费, the pay tap opens a bank page with no method chosen, and the page is carried in
        // the resultbody extra.
        click(pay, R.id.btn_alipay);
        pump();
        Intent gateway = next(pay);
        String page = gateway.getStringExtra("resultbody");
        assertShows(page, "金额 150.00 元");
        assertShows(page, "未支付");

        ZhengZhouBankActivity bank = Robolectric.buildActivity(ZhengZhouBankActivity.class, gateway).setup().get();
        click(bank, R.id.bank_close);
        // Closing the bank page and handing its result back finishes the paying screen, while the
        // 150.0 bill stays unpaid.
        shadowOf(pay).receiveResult(gateway, shadowOf(bank).getResultCode(), shadowOf(bank).getResultIntent());
        assertTrue(pay.isFinishing());
        assertShows(billsLeft("03", "停车费"), "150.0元\n");
    }

    @Test
    public void theBillsOfAChosenMonthShowWhetherEachIsPaid() {
        loginOwner();
        PropertyFeeTypeActivity types = Robolectric.buildActivity(PropertyFeeTypeActivity.class).setup().get();
        pump();
        click(types, R.id.activity_propertyfee_type_checklayout);
        PropertyFeeCheckActivity check = Robolectric.buildActivity(PropertyFeeCheckActivity.class, next(types)).setup().get();
        pump();
        click(check, R.id.activity_propertyfee_check_monthtext);
        // The month wheel counts from one: 8 is August, shown as 2026年08月.
        pickMonth(ShadowAlertDialog.getLatestAlertDialog(), 2026, 8);
        pump();
        assertShows(screen(check), "2026年08月\n东湖花园1栋1单元101\n已支付\n物业费\n120.00元\n");
    }

    /** Sets the year and month wheels of the app's month picker and confirms. */
    private static void pickMonth(AlertDialog dialog, int year, int month) {
        // The dialog's custom view holds a group whose first two children are the year wheel and
        // the month wheel, in that order.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) dialog.getWindow().getDecorView()
                .findViewById(android.R.id.custom)).getChildAt(0);
        ((NumberPicker) wheels.getChildAt(0)).setValue(year);
        ((NumberPicker) wheels.getChildAt(1)).setValue(month);
        tap(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
    }

    @Test
    public void theHistoryListsPaymentsAndTheSearchFindsThemByFeeItem() {
        loginOwner();
        PropertyFeeTypeActivity types = Robolectric.buildActivity(PropertyFeeTypeActivity.class).setup().get();
        // The title's right button opens the payment history.
        click(types, R.id.btn_title_right);
        PropertyFeeHistoryActivity history = Robolectric.buildActivity(PropertyFeeHistoryActivity.class, next(types)).setup().get();
        pump();
        // A seeded on-site payment of 120.00 for the first house's 物业费.
        assertShows(screen(history), "120.00元\n物业费-东湖花园1栋1单元101\n现场缴费\n");

        click(history, R.id.btn_title_right);
        PropertyFeeSearchActivity search = Robolectric.buildActivity(PropertyFeeSearchActivity.class, next(history)).setup().get();
        EditText key = (EditText) search.findViewById(R.id.activity_propertyfee_search_edit);
        // The search screen is laid out before the text goes in.
        screen(search);
        key.setText("物业");
        // The field gets focus and the search action is sent as a keyboard would send it; the
        // result screen opens from the intent that follows.
        shadowOf(search).setCurrentFocus(key);
        key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        PropertyFeeSearchResultActivity result = Robolectric.buildActivity(PropertyFeeSearchResultActivity.class, next(search)).setup().get();
        pump();
        assertShows(screen(result), "物业费-东湖花园1栋1单元101\n");
    }

    @Test
    public void aSearchThatFindsNoPaymentSaysSo() {
        loginOwner();
        // A search for 水费 finds no payment, and the screen shows a toast and its no-data view.
        Intent intent = new Intent(app, PropertyFeeSearchResultActivity.class).putExtra("state", 0).putExtra("search", "水费");
        PropertyFeeSearchResultActivity result = Robolectric.buildActivity(PropertyFeeSearchResultActivity.class, intent).setup().get();
        pump();
        assertEquals("无相关缴费记录", toast());
        assertEquals(View.VISIBLE, result.findViewById(R.id.fragment_proertyfee_history_search_list_nodata).getVisibility());
    }

    /** A pull-to-refresh that reaches no server stops spinning, on the history and on its search. */
    @Test
    public void aPullToRefreshThatFailsStopsSpinning() {
        loginOwner();
        PropertyFeeHistoryActivity history = Robolectric.buildActivity(PropertyFeeHistoryActivity.class).setup().get();
        Intent intent = new Intent(app, PropertyFeeSearchResultActivity.class).putExtra("state", 0).putExtra("search", "物业");
        PropertyFeeSearchResultActivity result = Robolectric.buildActivity(PropertyFeeSearchResultActivity.class, intent).setup().get();
        pump();
        // Backend stops only after both screens have loaded, so it is the refreshes that fail.
        Backend.stop();
        assertFalse(pullStillSpins(history, R.id.fragment_proertyfee_history_list_recyclerView));
        assertFalse(pullStillSpins(result, R.id.fragment_proertyfee_history_search_list_recyclerView));
    }

    /** Pulls the list down as a finger does; whether it still spins once the request has ended. */
    private boolean pullStillSpins(Activity a, int list) {
        // The SwipeRefreshLayout is the direct parent of the RecyclerView that
        // PullLoadMoreRecyclerView wraps.
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) ((PullLoadMoreRecyclerView) a.findViewById(list)).getRecyclerView().getParent();
        swipe.setRefreshing(true);
        // setRefreshing(true) turns the spinner on as a pull would; the private mListener field is
        // read by reflection and its onRefresh run, as a finger's pull would trigger it.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        pump();
        return swipe.isRefreshing();
    }

    /** The old "my property fee" page, opened as a tapped fee message opens it. */
    private PropertyFeeActivity myFees() {
        Activity messages = Robolectric.buildActivity(Activity.class).setup().get();
        // The message JSON names the house; the screen it starts is read from the messages
        // activity that handled it.
        AppUtils.handlePushMessage(messages, "{\"data\":\"13\",\"houseId\":\"" + HOUSE + "\"}", false);
        PropertyFeeActivity fees = Robolectric.buildActivity(PropertyFeeActivity.class, next(messages)).setup().get();
        pump();
        return fees;
    }

    private void tick(PropertyFeeActivity fees, int row) {
        // The window is laid out first so the ListView has child rows for tapItem to tap.
        screen(fees);
        ListView list = (ListView) fees.findViewById(R.id.lvQueryItem);
        tapItem(list, row);
    }

    @Test
    public void theOldFeePageOrdersTheTickedBillsAndShowsBillsOfAMonth() {
        loginOwner();
        PropertyFeeActivity fees = myFees();
        String shown = screen(fees);
        // Bills are grouped under their month, October before September.
        assertShows(shown, "2026年10月\n物业费\n120.00 元\n水费\n34.50 元\n");
        assertShows(shown, "2026年09月\n物业费\n120.00 元\n");
        tick(fees, 8);
        tick(fees, 6);
        click(fees, R.id.btnPayment);
        pump();
        Bundle order = next(fees).getBundleExtra("PropertyFeeDetail");
        // 15450 is 154.50 in hundredths, the total of the two ticked rows.
        assertEquals("15450", ((PaymentOrder) order.getSerializable("propertyFeeResultData")).totalFee);

        click(fees, R.id.tvHistoryFeeBill);
        PropertyFeeHistoryBillingListActivity history =
                Robolectric.buildActivity(PropertyFeeHistoryBillingListActivity.class, next(fees)).setup().get();
        pump();
        click(history, R.id.etDate);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months count from zero, so 7 is August, and the list shows 2026-08.
        picker.updateDate(2026, 7, 1);
        tap(picker.getButton(DatePickerDialog.BUTTON_POSITIVE));
        pump();
        shown = screen(history);
        assertShows(shown, "2026-08\n");
        assertShows(shown, "物业费\n已支付\n120.00\n");
    }

    @Test
    public void theOldFeePageNeedsATickOfTheChosenHouseAndTheServerRefusesASkippedMonth() {
        loginOwner();
        PropertyFeeActivity fees = myFees();
        click(fees, R.id.btnPayment);
        assertEquals("请选择要缴费项", toast());
        // Row 5 alone skips a month; the screen sends it anyway, and after pump the refusal
        // arrives as a toast.
        tick(fees, 5);
        click(fees, R.id.btnPayment);
        pump();
        assertEquals("不能跨月份缴费", toast());
        click(fees, R.id.btn_title_right);
        tapItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), 1); // the other house: the tick stays with the first
        pump();
        click(fees, R.id.btnPayment);
        // With the other house chosen, nothing is ticked there, so the order is refused again.
        assertEquals("请选择要缴费项", toast());
    }

    @Test
    public void theOldFeePageTellsAUserWithoutAHouse() {
        loginStaff();
        PropertyFeeActivity fees = Robolectric.buildActivity(PropertyFeeActivity.class).setup().get();
        pump();
        // A user with no house is told so on load, and the billing history refuses to open.
        assertEquals("该用户暂无房产信息", toast());
        click(fees, R.id.tvHistoryFeeBill);
        assertEquals("该用户没有房产！", toast());
    }

    /** The other house's bills come without their list: the first house's bills go, and the page says so. */
    @Test
    public void theOldFeePageDropsTheFirstHousesBillsWhenTheOtherHousesDoNotCome() {
        loginOwner();
        PropertyFeeActivity fees = myFees();
        // ACTIONS is Backend's static map of handlers by action name; queryfee is replaced so the
        // bills come back as an empty JSON object with no list.
        Map<String, Backend.Action> actions = ReflectionHelpers.getStaticField(Backend.class, "ACTIONS");
        // put returns the handler it replaced, which is kept so it can be put back.
        Backend.Action bills = actions.put("queryfee", (d, b) -> new com.google.gson.JsonObject());
        try {
            click(fees, R.id.btn_title_right);
            tapItem(ShadowAlertDialog.getLatestAlertDialog().getListView(), 1);
            pump();
            assertFalse(screen(fees), screen(fees).contains("34.50 元"));
            // The toast carries the JSON error text for the missing list key.
            assertEquals("No value for list", toast());
        } finally {
            // Put back in finally, so later tests get the seeded bills even when an assertion
            // above fails.
            actions.put("queryfee", bills);
        }
    }
}
