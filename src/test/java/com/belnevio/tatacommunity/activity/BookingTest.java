/*
 * Covers service bookings: the list and its service-type filter, one booking's detail with call
 * and cancel, payment through three channels, and rating a completed booking. Each test stores a
 * logged-in owner and community first, then builds screens and pumps so data has loaded before any
 * assert. Payment results are switched by static test flags on PayTask and UPPayAssistEx. The
 * @After method turns those flags off again, since static state would otherwise carry into later
 * tests. Screens are reached either by an orderId extra or by the intent the previous screen
 * started.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.wxapi.WXPayEntryActivity;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;

import testsupport.AppTest;
import unnamed.AppUtils;
import unnamed.UserInfo;

/** Service bookings: my list by service type, one booking's detail, call, cancel, pay and rating. */
public class BookingTest extends AppTest {

    /**
     * Stores the user and community that the booking screens read during setup.
     */
    private void owner() {
        UserInfo u = new UserInfo();
        u.userid = "1";
        u.username = "张业主";
        u.teleno = "13800000001";
        AppUtils.saveLoginData(u, app);
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
    }

    @After
    public void unpaid() {
        PayTask.setPaidForTests(false);
        UPPayAssistEx.setPaidForTests(false);
    }

    /**
     * Builds, sets up and pumps, so the screen's loaded data is present when it is returned.
     */
    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        pump();
        return a;
    }

    /**
     * Opens one booking's detail by order id. YY1001 is the pending cleaning booking and YY1002
     * the completed one.
     */
    private IMAppointmentDetailsActivity booking(String orderId) {
        return open(IMAppointmentDetailsActivity.class, new Intent(app, IMAppointmentDetailsActivity.class).putExtra("orderId", orderId));
    }

    private static String shown(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    @Test
    public void myBookingsAreListedAndFilteredByServiceType() {
        owner();
        ActivityController<IMAppointmentListActivity> screen = Robolectric.buildActivity(IMAppointmentListActivity.class,
                new Intent(app, IMAppointmentListActivity.class)).setup();
        pump();
        IMAppointmentListActivity list = screen.get();
        ListView rows = (ListView) list.findViewById(R.id.appointmeng_list);
        String all = PointsTest.rows(rows);
        // The expected strings use '|' between rows. The list starts with a completed repair
        // booking and later holds a pending cleaning booking.
        assertTrue(all, all.startsWith("家电维修\n已完成\n") && all.contains("|家政保洁\n待受理\n"));
        // The title opens a popup of service types. Item 1 selects cleaning, which also becomes
        // the screen title.
        tap(list.findViewById(R.id.ll_title));
        PopupWindow types = shadowOf(app).getLatestPopupWindow();
        ListView templets = (ListView) types.getContentView().findViewById(R.id.appointment_templet_list);
        tapItem(templets, 1);
        pump();
        assertEquals("家政保洁", ((TextView) list.findViewById(R.id.title_text)).getText().toString());
        // The pattern allows exactly one row, because no '|' may come before the final one.
        assertTrue(PointsTest.rows(rows).matches("家政保洁\n待受理\n[^|]*\\|"));
        tapItem(rows, 1);
        // The tapped row starts the detail screen with that booking's order id as an extra.
        assertEquals("YY1001", next(list).getStringExtra("orderId"));
        // Runs the lifecycle the way a return from the detail screen would. The check after it
        // shows the filter is kept rather than reset to all types.
        screen.pause().stop().restart().start().resume(); // back from the booking
        pump();
        assertTrue(PointsTest.rows(rows).matches("家政保洁\n待受理\n[^|]*\\|"));
    }

    /** On a second visit, after the first loaded the bookings, the service types are there to filter by. */
    @Test
    public void theServiceTypesAreOfferedOnASecondVisitToo() {
        owner();
        ActivityController<IMAppointmentListActivity> first = Robolectric.buildActivity(IMAppointmentListActivity.class,
                new Intent(app, IMAppointmentListActivity.class)).setup();
        pump();
        // The first visit is destroyed, so the second is a new activity. The types popup must
        // still list the all-types entry first, plus the loaded types.
        first.pause().stop().destroy(); // left with back
        IMAppointmentListActivity again = Robolectric.buildActivity(IMAppointmentListActivity.class,
                new Intent(app, IMAppointmentListActivity.class)).setup().get();
        pump();
        tap(again.findViewById(R.id.ll_title));
        ListView templets = (ListView) shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.appointment_templet_list);
        String types = PointsTest.rows(templets);
        assertTrue(types, types.startsWith("全部类型\n|") && types.contains("家政保洁"));
    }

    @Test
    public void aBookingShowsItsDetailCallsTheProviderAndIsCancelled() {
        owner();
        IMAppointmentDetailsActivity a = booking("YY1001");
        // The expected order of the detail is: provider, status, service, duration, price and
        // unit, address, time, then note.
        assertTrue(shown(a).contains("东湖家政\n待受理\n日常保洁\n两小时起\n50\n元/小时\n东湖花园1栋101\n2026-12-20 09:00\n自带清洁剂\n"));
        assertTrue(shown(a).contains("在线支付: \n100.0元\n待支付\n"));
        // img_cart starts an ACTION_CALL straight to the provider's number.
        tap(a.findViewById(R.id.img_cart));
        Intent call = next(a);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:027-87650100", call.getDataString());
        // img_right opens a popup, and tapping its content confirms the cancel. The status then
        // reads cancelled in place of pending.
        tap(a.findViewById(R.id.img_right));
        tap(shadowOf(app).getLatestPopupWindow().getContentView());
        pump();
        assertEquals("取消成功！", toast());
        assertTrue(shown(a).contains("东湖家政\n已取消\n"));
    }

    /** Lets the Alipay stand-in's thread answer, then delivers its result and what that starts. */
    private void awaitPayment(String expectedToast) throws InterruptedException {
        // Polls up to 200 times at 10 ms each, about two seconds. Each pass idles the main looper
        // so the payment thread's posted result can run. The loop stops early once the expected
        // toast appears. It never fails by itself; the caller makes the assert.
        for (int i = 0; i < 200 && !expectedToast.equals(toast()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        pump();
    }

    @Test
    public void aBookingIsPaidWithAlipayAndShowsPaid() throws Exception {
        owner();
        // Set so the payment reports success. The @After method resets it.
        PayTask.setPaidForTests(true);
        IMAppointmentDetailsActivity a = booking("YY1001");
        tap(a.findViewById(R.id.btn_alipay));
        pump();
        awaitPayment("支付成功");
        assertEquals("支付成功", toast());
        // A freshly built detail screen shows the paid state was stored, not only displayed on the
        // old screen.
        assertTrue(shown(booking("YY1001")).contains("在线支付: \n100.0元\n已支付\n"));
    }

    @Test
    public void unionPayPaysAndAnUnpaidWeChatPaymentIsCancelled() {
        owner();
        UPPayAssistEx.setPaidForTests(true);
        ActivityController<IMAppointmentDetailsActivity> screen = Robolectric.buildActivity(IMAppointmentDetailsActivity.class,
                new Intent(app, IMAppointmentDetailsActivity.class).putExtra("orderId", "YY1001")).setup();
        pump();
        IMAppointmentDetailsActivity a = screen.get();
        // Selects WeChat, then taps btn_alipay, which serves as the pay button for whichever
        // channel is selected.
        tap(a.findViewById(R.id.weixin_btn));
        tap(a.findViewById(R.id.btn_alipay));
        pump();
        // Pausing before WXPayEntryActivity is built and resuming afterwards mimics leaving for
        // payment and coming back. No payment is made, so resuming shows the cancel toast.
        screen.pause();
        Robolectric.buildActivity(WXPayEntryActivity.class, next(a)).setup();
        screen.resume();
        assertEquals("取消支付!", toast());
        tap(a.findViewById(R.id.yinlian_btn));
        tap(a.findViewById(R.id.btn_alipay));
        pump();
        // UnionPay starts its plugin for a result. The plugin activity is built from that intent,
        // and its result code and intent are handed back as the platform would.
        ShadowActivity.IntentForResult plugin = shadowOf(a).getNextStartedActivityForResult();
        Activity pay = Robolectric.buildActivity(com.unionpay.uppay.PayActivity.class, plugin.intent).setup().get();
        shadowOf(a).receiveResult(plugin.intent, shadowOf(pay).getResultCode(), shadowOf(pay).getResultIntent());
        pump();
        assertTrue(shown(booking("YY1001")).contains("已支付\n"));
    }

    @Test
    public void aCompletedBookingIsRatedOnce() {
        owner();
        IMAppointmentDetailsActivity a = booking("YY1002");
        // On a completed booking, this button opens the rating screen.
        tap(a.findViewById(R.id.bt_activity_im_details_ok));
        IMAppointmentCommentActivity rate = open(IMAppointmentCommentActivity.class, next(a));
        ((EditText) rate.findViewById(R.id.im_appointment_submit_comment_edit)).setText("洗得很干净");
        // Submitting with text but no ratings is refused before anything is sent.
        tap(rate.findViewById(R.id.bt_activity_im_appointment_comment_ok));
        pump();
        assertEquals("请为服务质量和效率打分", toast());
        ((RatingBar) rate.findViewById(R.id.im_appointment_complaint_quality)).setRating(5);
        ((RatingBar) rate.findViewById(R.id.im_appointment_complaint_efficiency)).setRating(4);
        tap(rate.findViewById(R.id.bt_activity_im_appointment_comment_ok));
        pump();
        assertEquals("提交成功！", toast());
        assertTrue(rate.isFinishing());
        // Reopening the booking shows the rated status, the saved quality rating and comment. The
        // rating button is hidden, so the booking cannot be rated a second time.
        IMAppointmentDetailsActivity again = booking("YY1002");
        assertTrue(shown(again).contains("快修师傅\n已评价\n"));
        assertEquals(5f, ((RatingBar) again.findViewById(R.id.rb_im_details_quality)).getRating(), 0f);
        assertEquals("洗得很干净", ((TextView) again.findViewById(R.id.tv_im_details_service_content)).getText().toString());
        assertFalse(again.findViewById(R.id.bt_activity_im_details_ok).isShown());
    }

    @Test
    public void ratingWithoutTheBookingShowsTheScreensOwnMessage() {
        owner();
        // Built with no orderId extra, the screen has no booking to rate, so submitting gives its
        // own data-error toast.
        IMAppointmentCommentActivity rate = open(IMAppointmentCommentActivity.class, new Intent(app, IMAppointmentCommentActivity.class));
        tap(rate.findViewById(R.id.bt_activity_im_appointment_comment_ok));
        assertEquals("数据错误!", toast());
    }
}
