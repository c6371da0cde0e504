/*
 * Checks the points balance and its tabbed history, the gift box, and gift exchange with comments,
 * under Robolectric. Each test starts from the seeded owner written into stored login data.
 * Screens are built from intents and pumped so their requests have finished before they are read.
 * Lists are read through rows, which strips header views and ends each row with '|'. Tabbed
 * screens keep their lists in fragments, so tab finds a list by the fragment's pos argument rather
 * than by the page on show.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;
import unnamed.AppUtils;
import unnamed.UserInfo;

/** My points and their history, the gift box, gift exchange and its comments. */
public class PointsTest extends AppTest {

    /** The owner of 东湖花园 as the login screen stores him; the seed gives him 300 + 500 - 100 - 50 = 650 points. */
    private void owner() {
        // Unlike the staff login, no role is saved; cellid 1001 matches the community id saved as
        // "1001".
        UserInfo u = new UserInfo();
        u.userid = "1";
        u.username = "张业主";
        u.teleno = "13800000001";
        u.cellid = 1001;
        AppUtils.saveLoginData(u, app);
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // Builds, sets up and then pumps, so the screen's first requests have answered before the
        // test reads it.
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        pump();
        return a;
    }

    /** Every row of the list, one text block each. */
    static String rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // A header view such as a pull-to-refresh header is stripped by unwrapping, so index 0 is
        // the first record.
        a = a instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) a).getWrappedAdapter() : a;
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < a.getCount(); i++) {
            // Each row ends in '|', so the expected strings mark row boundaries exactly and a
            // row's trailing newline stays visible.
            out.append(texts(a.getView(i, null, list))).append('|');
        }
        return out.toString();
    }

    private static ListView tab(android.support.v4.app.FragmentActivity a, int pos, int list) {
        // Only fragments the manager holds are searched, and one whose view is null is skipped, so
        // a page the ViewPager has not built yet needs the pager moved and a pump first.
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            // The -1 default means a fragment with no pos argument never matches a tab index of 0
            // or more.
            if (f.getArguments() != null && f.getArguments().getInt("pos", -1) == pos && f.getView() != null) {
                return (ListView) f.getView().findViewById(list);
            }
        }
        // No live fragment for that position is a test failure.
        throw new AssertionError("no tab " + pos);
    }

    @Test
    public void myPointsShowTheBalanceAndEachTabItsRecords() {
        owner();
        EarnIntegralActivity points = open(EarnIntegralActivity.class, new Intent(app, EarnIntegralActivity.class));
        // 650 is the seeded balance: 300 + 500 - 100 - 50.
        assertEquals("650", ((TextView) points.findViewById(R.id.tv_activity_earn_integral)).getText().toString());
        // Tab 0 holds all four records, newest first, with spending marked minus and earning
        // marked plus.
        assertEquals("-   50\n积分过期\n2026-12-01 00:00:00\n|-   100\n兑换电影票\n2026-11-20 15:30:00\n|"
                + "+  500\n业主认证奖励\n2026-11-05 10:00:00\n|+  300\n每日签到\n2026-11-01 08:00:00\n|",
                rows(tab(points, 0, R.id.lv_fragment_earn_integral_content)));
        ((ViewPager) points.findViewById(R.id.vp_activity_earn_integral_viewpager)).setCurrentItem(3);
        // After the pager moves to page 3, pump lets that tab's fragment build and load; its list
        // holds only the 50-point expiry.
        pump();
        assertEquals("-   50\n积分过期\n2026-12-01 00:00:00\n|", rows(tab(points, 3, R.id.lv_fragment_earn_integral_content)));
        tap(points.findViewById(R.id.btn_title_right));
        Intent howTo = next(points);
        assertEquals(IntegralHtmlActivity.class.getName(), howTo.getComponent().getClassName());
        // The help page opens with the title passed as an extra.
        assertEquals("赚积分", howTo.getStringExtra("title"));
        tap(points.findViewById(R.id.bt_fragment_earn_integral_content_onclick)); // the tabs' lists leave it free to tap
        assertEquals(CreditActivity.class.getName(), next(points).getComponent().getClassName());
    }

    @Test
    public void theGiftBoxListsPrizesAndAWonAuctionIsClaimedForItsFinalPrice() {
        owner();
        ActivityController<GiftBoxActivity> screen = Robolectric.buildActivity(GiftBoxActivity.class, new Intent(app, GiftBoxActivity.class)).setup();
        pump();
        GiftBoxActivity box = screen.get();
        // Tab 2 lists won prizes with their draw date.
        assertTrue(rows(tab(box, 2, R.id.lv_fragment_housing_record_listview)).contains("电饭煲\n中奖日期："));
        // The 我的拍卖 tab is chosen by its label; frames then runs the tab strip and pump loads the
        // auctions of tab 1.
        tap(labelled(box.findViewById(R.id.rental_details_tab), "我的拍卖"));
        frames(box.findViewById(R.id.rental_details_tab));
        pump();
        ListView auctions = tab(box, 1, R.id.lv_fragment_housing_record_listview);
        assertTrue(rows(auctions).startsWith("电饭煲\n成交价：200积分\n"));
        // ShopTest.row finds the auction row by its text, and the tap goes to its claim control.
        tap(ShopTest.row(auctions, "电饭煲").findViewById(R.id.tv_fragment_giftauction_item_receiveflag));
        pump();
        ExchangesDetailsOrderActivity order = open(ExchangesDetailsOrderActivity.class, next(box));
        // The order screen fills in the owner's delivery address.
        assertEquals("东湖路18号1栋101", ((TextView) order.findViewById(R.id.tv_street)).getText().toString());
        tap(order.findViewById(R.id.bt_activity_exchanges_details_order_ok));
        pump();
        assertEquals("拍卖成功", toast());
        assertTrue(order.isFinishing());
        // The box is paused and resumed, as happens when the app returns to it, and then pumped
        // before tab 1 is read again.
        screen.pause().resume();
        pump();
        ListView claimed = tab(box, 1, R.id.lv_fragment_housing_record_listview);
        assertTrue(rows(claimed).startsWith("电饭煲\n成交价：200积分\n"));
        // The claimed auction still shows its final price, but its claim control is no longer
        // shown; a fresh row view is built from the wrapped adapter to check this.
        assertFalse(((HeaderViewListAdapter) claimed.getAdapter()).getWrappedAdapter().getView(0, null, claimed)
                .findViewById(R.id.tv_fragment_giftauction_item_receiveflag).isShown());
        EarnIntegralActivity points = open(EarnIntegralActivity.class, new Intent(app, EarnIntegralActivity.class));
        // 650 less the 200-point final price leaves 450.
        assertEquals("450", ((TextView) points.findViewById(R.id.tv_activity_earn_integral)).getText().toString());
    }

    private ExchangesDetailsActivity gift(String activityId, String giftId) {
        ExchangesDetailsActivity gift = open(ExchangesDetailsActivity.class, new Intent(app, ExchangesDetailsActivity.class)
                .putExtra("activityId", activityId).putExtra("giftId", giftId));
        frames(gift.getWindow().getDecorView()); // the loaded page slides into place
        return gift;
    }

    private static String comments(ExchangesDetailsActivity gift) {
        // The comment list is read with the same '|'-separated rows.
        return rows((ListView) gift.findViewById(R.id.lv_activity_exchanges_details_comment_list));
    }

    @Test
    public void aGiftIsCommentedOnAndExchangedForPointsToTheFirstAddress() {
        owner();
        ExchangesDetailsActivity gift = gift("11", "101");
        // Before the exchange: 300 points, ¥89.00, 5 left and one comment.
        assertTrue(texts(gift.getWindow().getDecorView()).contains("保温杯\n300\n￥89.00\n剩余5件\n评论(1)\n"));
        assertTrue(comments(gift).contains("杯子很保温"));
        tap(gift.findViewById(R.id.bt_activity_exchanges_details_comment_onclick));
        // The comment box is the latest dialog; typing into it and submitting posts the comment.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_submit_comment_edit)).setText("想换一个");
        tap(dialog.findViewById(R.id.dialog_submit_comment_submit));
        pump();
        assertEquals("评论成功！", toast());
        ListView list = (ListView) gift.findViewById(R.id.lv_activity_exchanges_details_comment_list);
        tap(ShopTest.row(list, "杯子很保温").findViewById(R.id.tv_reply));
        // The reply dialog shows only after the main looper runs, and it is addressed to the
        // comment's author.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("@李管家", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_submit_comment_toobject)).getText().toString());
        tap(gift.findViewById(R.id.bt_activity_exchanges_details_ok));
        ExchangesDetailsOrderActivity order = open(ExchangesDetailsOrderActivity.class, next(gift));
        // The order opens on the owner's first address.
        assertEquals("湖北省  武汉市  武昌区", ((TextView) order.findViewById(R.id.tv_city)).getText().toString());
        tap(order.findViewById(R.id.bt_activity_exchanges_details_order_ok));
        pump();
        assertEquals("兑换成功", toast());
        // Reloading the gift shows one fewer left, two comments, and the new comment first.
        gift = gift("11", "101");
        assertTrue(texts(gift.getWindow().getDecorView()).contains("剩余4件\n评论(2)\n"));
        assertTrue(comments(gift).startsWith("张业主\n想换一个\n"));
        // position 0 opens the box on tab 0, where the exchange is listed at 300 points.
        GiftBoxActivity box = open(GiftBoxActivity.class, new Intent(app, GiftBoxActivity.class).putExtra("position", 0));
        assertTrue(rows(tab(box, 0, R.id.lv_fragment_housing_record_listview)).startsWith("保温杯\n成交价：300积分\n"));
    }

    @Test
    public void anExchangeNeedsAnAddressAndEnoughPoints() {
        owner();
        // Gift 12 costs more than the owner's balance, so submitting its order is refused.
        ExchangesDetailsActivity film = gift("12", "102");
        tap(film.findViewById(R.id.bt_activity_exchanges_details_ok));
        ExchangesDetailsOrderActivity order = open(ExchangesDetailsOrderActivity.class, next(film));
        tap(order.findViewById(R.id.bt_activity_exchanges_details_order_ok));
        pump();
        assertEquals("您的积分不足", toast());
        // A login with only an id and a name, with no phone or community; this user has no
        // delivery address.
        UserInfo staff = new UserInfo();
        staff.userid = "2";
        staff.username = "李管家";
        AppUtils.saveLoginData(staff, app);
        ExchangesDetailsActivity cup = gift("11", "101");
        tap(cup.findViewById(R.id.bt_activity_exchanges_details_ok));
        order = open(ExchangesDetailsOrderActivity.class, next(cup));
        tap(order.findViewById(R.id.bt_activity_exchanges_details_order_ok));
        // There is no pump before this toast, so the order screen refuses before any request has
        // to answer.
        assertEquals("请先填写收货地址", toast());
    }
}
