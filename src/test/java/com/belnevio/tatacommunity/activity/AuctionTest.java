/*
 * Exercises the points auction screens for a logged-in owner in a chosen community. owner() saves
 * both before any screen is built, because the screens read that stored state during setup. Detail
 * screens are opened by an auction id and a gift id passed as intent extras. Every build is
 * followed by pump, so loaded data is on screen before texts are checked. List rows are read
 * through PointsTest.rows and whole screens through texts, and both are matched as
 * newline-separated strings with contains or startsWith.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;
import unnamed.AppUtils;
import unnamed.UserInfo;

/** Points auctions: the list with my points, an auction's detail and bids, its comments and rules. */
public class AuctionTest extends AppTest {

    /**
     * Saves the user and community that every test here depends on. The username is what bid and
     * comment rows later show back.
     */
    private void owner() {
        UserInfo u = new UserInfo();
        u.userid = "1";
        u.username = "张业主";
        u.teleno = "13800000001";
        AppUtils.saveLoginData(u, app);
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
    }

    /**
     * Builds the detail screen for one auction. Both extras are set because the screen is opened
     * by auction id and gift id together.
     */
    private IntegralAuctionDetailActivity auction(String activityId, String giftId) {
        IntegralAuctionDetailActivity a = Robolectric.buildActivity(IntegralAuctionDetailActivity.class,
                new Intent(app, IntegralAuctionDetailActivity.class).putExtra("activityId", activityId).putExtra("giftId", giftId)).setup().get();
        pump();
        return a;
    }

    /**
     * The auction most tests use, expected to be running at a current price of 120 points.
     */
    private IntegralAuctionDetailActivity speaker() {
        return auction("21", "201");
    }

    private static String text(IntegralAuctionDetailActivity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static void click(IntegralAuctionDetailActivity a, int id) {
        tap(a.findViewById(id));
    }

    @Test
    public void theAuctionListShowsMyPointsAndEachAuctionsStateAndPrice() {
        owner();
        IntegralMallActivity mall = Robolectric.buildActivity(IntegralMallActivity.class,
                new Intent(app, IntegralMallActivity.class).putExtra("type", "1")).setup().get();
        pump();
        // 650 is the usable points balance the screen is expected to show for this owner.
        assertEquals("650", ((TextView) mall.findViewById(R.id.activity_integral_mall_usableintegral)).getText().toString());
        String rows = PointsTest.rows((ListView) mall.findViewById(R.id.lv_fragment_housing_record_listview));
        // The list mixes running, ended and not-started auctions, so one screen covers each
        // state's label and price line.
        assertTrue(rows, rows.contains("当前出价\n120\n") && rows.contains("拍卖中") && rows.contains("已结束")
                && rows.contains("成交价\n200\n") && rows.contains("未开始"));
        // The title's right button opens the rules page, and its WebView is expected to load one
        // fixed rules URL.
        tap(mall.findViewById(R.id.btn_title_right));
        IntegralHtmlActivity rules = Robolectric.buildActivity(IntegralHtmlActivity.class, next(mall)).setup().get();
        assertEquals("活动规则", ((TextView) rules.findViewById(R.id.title_text)).getText().toString());
        assertEquals("http://203.0.113.10/htmls/integralshop/duihuan.html",
                shadowOf((WebView) rules.findViewById(R.id.webview)).getLastLoadedUrl());
    }

    @Test
    public void aBidAboveTheCurrentPriceLeadsTheAuction() {
        owner();
        IntegralAuctionDetailActivity a = speaker();
        String shown = texts(a.getWindow().getDecorView());
        // The head shows the price of 120, the -10 and +10 steppers, a bid field at 130 (one step
        // above the price) and one earlier bid.
        assertTrue(shown, shown.contains("蓝牙音箱\n当前价： 120积分\n-10\n+10\n130\n确认出价\n拍卖纪录 (1)\n"));
        // One step down puts the field at 120. Bidding that is refused, because the lowest bid is
        // 120 + 10 = 130.
        click(a, R.id.integralauction_detail_listview_head_reduce);
        click(a, R.id.integralauction_detail_listview_head_bid);
        pump();
        assertEquals("出价不能低于130积分", toast());
        click(a, R.id.integralauction_detail_listview_head_add);
        click(a, R.id.integralauction_detail_listview_head_add);
        click(a, R.id.integralauction_detail_listview_head_bid);
        pump();
        assertEquals("出价成功", toast());
        // After the bid succeeds, its row leads the record at 150, and the field moves to 160, one
        // step above it.
        assertEquals("160", text(a, R.id.integralauction_detail_listview_head_nowintegral));
        assertTrue(PointsTest.rows((ListView) a.findViewById(R.id.activity_integralauction_detail_listview)).startsWith("150\n张业主\n"));
        // A second bid while already highest is refused. The toast is checked right after the tap,
        // without pumping.
        click(a, R.id.integralauction_detail_listview_head_bid);
        assertEquals("您当前最高价！", toast());
    }

    @Test
    public void theBidCannotGoBelowTheCurrentPrice() {
        owner();
        IntegralAuctionDetailActivity a = speaker();
        // The first step down reaches 120, the current price. The second is refused and leaves the
        // field at 120.
        click(a, R.id.integralauction_detail_listview_head_reduce);
        click(a, R.id.integralauction_detail_listview_head_reduce);
        assertEquals("不能低于当前出价！", toast());
        assertEquals("120", text(a, R.id.integralauction_detail_listview_head_nowintegral));
    }

    @Test
    public void anAuctionTakesNoBidsBeforeItsStartOrAfterItsEnd() {
        owner();
        // Auction 23 has not started, so its bid button says so and is disabled. Auction 22 has
        // ended and shows its final price in place of the start price.
        IntegralAuctionDetailActivity soon = auction("23", "203");
        assertEquals("活动未开始", text(soon, R.id.integralauction_detail_listview_head_bid));
        assertFalse(soon.findViewById(R.id.integralauction_detail_listview_head_bid).isEnabled());
        IntegralAuctionDetailActivity over = auction("22", "202");
        assertEquals("活动结束", text(over, R.id.integralauction_detail_listview_head_bid));
        assertEquals("成交价： 200积分", text(over, R.id.integralauction_detail_listview_head_startintegral));
    }

    @Test
    public void anAuctionsCommentsAreReadAndWritten() {
        owner();
        IntegralAuctionDetailActivity a = speaker();
        // The title's right button opens the comments screen. There, the same button opens a
        // comment dialog.
        click(a, R.id.btn_title_right);
        IntegralAuctionCommentActivity c = Robolectric.buildActivity(IntegralAuctionCommentActivity.class, next(a)).setup().get();
        pump();
        tap(c.findViewById(R.id.btn_title_right));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Cancel must close the dialog. The second dialog is fetched again because getLatestDialog
        // returns the newest one.
        tap(button(dialog.getWindow().getDecorView(), "取消"));
        assertFalse(dialog.isShowing());
        tap(c.findViewById(R.id.btn_title_right));
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.dialog_submit_comment_edit)).setText("音质怎么样");
        tap(dialog.findViewById(R.id.dialog_submit_comment_submit));
        pump();
        assertEquals("评论成功！", toast());
        ListView list = (ListView) c.findViewById(R.id.activity_integral_comment_listview);
        // The new comment is expected at the top of the list, under the owner's name.
        assertTrue(PointsTest.rows(list).startsWith("张业主\n音质怎么样\n"));
    }
}
