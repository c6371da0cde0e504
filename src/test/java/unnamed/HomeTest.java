/*
 * Tests MainActivity's home tab with the RealTabHost shadows, so the tab code runs as on a device.
 * Each test stores a login, a role, a city and a chosen community through AppUtils; home() then
 * builds MainActivity, and pump() runs the request service until no request is left, so the
 * backend's content is on screen. Assertions read screen texts, stored values, toasts and dialogs,
 * and next() yields the intent that a tap started. The shown field keeps the controller of the
 * latest build so a test can pause and resume it.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.easemob.chat.ChatActivity;
import com.belnevio.tatacommunity.activity.CommunityInnActivity;
import com.belnevio.tatacommunity.activity.CreditActivity;
import com.belnevio.tatacommunity.activity.DailySelectionDetailHtml;
import com.belnevio.tatacommunity.activity.GoodIntroduceActivity;
import com.belnevio.tatacommunity.activity.GroudDetailActivity;
import com.belnevio.tatacommunity.activity.IdentityActivity;
import com.belnevio.tatacommunity.activity.IntegralAuctionDetailActivity;
import com.belnevio.tatacommunity.activity.IntegralMallActivity;
import com.belnevio.tatacommunity.activity.IntelligentDeviceActivity;
import com.belnevio.tatacommunity.activity.LoadingWebViewURLActivity;
import com.belnevio.tatacommunity.activity.LoginActivity;
import com.belnevio.tatacommunity.activity.MainActivity;
import com.belnevio.tatacommunity.activity.MeituanHtml;
import com.belnevio.tatacommunity.activity.MessageHtmlDetail;
import com.belnevio.tatacommunity.activity.MessageListActivity;
import com.belnevio.tatacommunity.activity.NeighborhoodringActivity;
import com.belnevio.tatacommunity.activity.OpenDoorActivity;
import com.belnevio.tatacommunity.activity.PropertyFeeTypeActivity;
import com.belnevio.tatacommunity.activity.ShopHomePageActivity;
import com.belnevio.tatacommunity.activity.SurpriseHtmlDetail;
import com.belnevio.tatacommunity.ui.widget.ConfirmDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import testsupport.AppTest;
import testsupport.RealTabHost;

/** The home tab (HomeFragment2) as MainActivity shows it. */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class HomeTest extends AppTest {

    // Replaced by every home() call; only the latest MainActivity can be paused and resumed
    // through it.
    private ActivityController<MainActivity> shown;

    /** Logged in as the seed's user in community 1001 of city 57, with the roles the login screen saves. */
    private MainActivity home(String userid, String role) {
        return home(userid, role, "东湖花园", "1001");
    }

    // Everything is saved before the activity is built, because its first requests start during
    // setup and run in the pump that follows.
    private MainActivity home(String userid, String role, String community, String communityId) {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // where the app keeps its cache
        // With a null user id neither login nor role is saved, so role is ignored.
        if (userid != null) { // null: a visitor who never logged in
            UserInfo u = new UserInfo();
            u.userid = userid;
            AppUtils.saveLoginData(u, app);
            AppUtils.saveUserRole(role, app);
        }
        // City 57 goes through saveCommunityId, and the community name and id go through
        // saveChosenCommunity; community 1001 gets the full menu, while 1002 gets a shorter one.
        AppUtils.saveCommunityId(app, "57");
        AppUtils.saveChosenCommunity(app, community, communityId);
        shown = Robolectric.buildActivity(MainActivity.class).setup();
        // pump() stops once no service start is pending or after 100 rounds, so requests started
        // by earlier results also finish here.
        pump();
        return shown.get();
    }

    private static void tapMenu(MainActivity main, String name) {
        RecyclerView menu = (RecyclerView) main.findViewById(R.id.menu_recyclerview);
        // Only rows attached to the RecyclerView are searched, so an entry scrolled out of view is
        // reported as missing.
        for (int i = 0; i < menu.getChildCount(); i++) {
            // A match needs the row's whole text to be the name plus one newline, so a row with a
            // second text never matches.
            if (AppTest.texts(menu.getChildAt(i)).equals(name + "\n")) {
                // The tap goes to the row's linearlayout view, which must be shown and reachable
                // on screen or tap() throws.
                tap(menu.getChildAt(i).findViewById(R.id.linearlayout));
                return;
            }
        }
        throw new AssertionError("no menu entry " + name + " in " + AppTest.texts(menu));
    }

    @Test
    public void homeShowsTheCommunitysContentAndOpensTheOwnersServices() {
        MainActivity main = home("1", "0000010");
        String screen = texts(main.findViewById(R.id.realtabcontent));
        assertTrue(screen, screen.contains("小区公告\n停水通知\n12月16日9点至17点停水\n"));
        assertTrue(screen, screen.contains("东湖花园人气榜\n社区生活\n"));
        // The exact string pins both the entries and their order for an owner in community 1001.
        assertEquals("物业服务\n物业缴费\n房屋报修\n出租委托\n身份认证\n小区驿站\n投诉建议\n我的通知\n开门\n每日抽奖\n智能家居\n更多\n",
                texts(main.findViewById(R.id.menu_recyclerview)));
        assertEquals(View.VISIBLE, main.findViewById(R.id.btn_title_right).getVisibility());
        // The advertisement time is stored under a key that ends with the community id.
        assertEquals("2026-12-01 00:00:00", AppUtils.getAdTime(app, "AdvertisementPage1001"));
        tapMenu(main, "物业缴费");
        assertEquals(PropertyFeeTypeActivity.class.getName(), next(main).getComponent().getClassName());
        tap(main.findViewById(R.id.ll_onclick_xqgg));
        Intent notice = next(main);
        assertEquals(MessageHtmlDetail.class.getName(), notice.getComponent().getClassName());
        // The notice that opens carries the announcement's id as a string extra.
        assertEquals("3", notice.getStringExtra("id"));
    }

    @Test
    public void aResidentWhoIsNoOwnerIsAskedToVerifyAndRefusedTheFees() {
        // The cache key ends with the community id; deleting it makes the weekly reminder due on
        // this launch.
        CacheUtil.deleteCache("debug_judge_is_seven1001"); // not reminded this week yet
        MainActivity main = home("2", "1111001");
        // The reminder must be the newest dialog; the cast fails if another dialog opened after
        // it.
        ConfirmDialog reminder = (ConfirmDialog) ShadowDialog.getLatestDialog();
        assertTrue(texts(reminder.getWindow().getDecorView()).contains("去认证"));
        tapMenu(main, "物业缴费");
        assertEquals("请联系物业管理处进行业主认证", toast());
        // the reminder comes once a week, not on every return to the home screen
        int dialogs = ShadowDialog.getShownDialogs().size();
        shown.pause().resume();
        pump();
        // Pausing, resuming and pumping again must add no dialog to those shown so far.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        // labelled finds the first text in the dialog that reads 去认证, and tap() checks that it is
        // visible before touching it.
        tap(labelled(reminder.getWindow().getDecorView(), "去认证"));
        Intent verify = next(main);
        assertEquals(IdentityActivity.class.getName(), verify.getComponent().getClassName());
    }

    @Test
    public void aVisitorIsSentToLogInForTheOwnersServices() {
        MainActivity main = home(null, null);
        tapMenu(main, "物业缴费");
        assertEquals(LoginActivity.class.getName(), next(main).getComponent().getClassName());
        tapMenu(main, "开门");
        Intent login = next(main);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Unlike the fee entry's, the door entry's login intent carries Source set to openDoor.
        assertEquals("openDoor", login.getStringExtra("Source"));
        // a daily pick of 小区驿站 opens for a visitor too, without a user id
        Intent pick = new Intent(app, DailySelectionDetailHtml.class).putExtra("url", "http://community.example/station/102.html")
                .putExtra("contentId", "102");
        // The page is built directly with a url and a contentId; with no login the user_id
        // parameter is empty, and contentId becomes article_id.
        WebView page = (WebView) Robolectric.buildActivity(DailySelectionDetailHtml.class, pick).setup().get()
                .findViewById(R.id.dailyselection_detail_webview);
        assertEquals("http://community.example/station/102.html?user_id=&article_id=102", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void aVisitorWhoLogsInAtTheDoorEntryAsStaffGetsTheDoor() {
        MainActivity main = home(null, null);
        tapMenu(main, "开门");
        Intent login = next(main);
        UserInfo u = new UserInfo();
        u.userid = "2";
        AppUtils.saveLoginData(u, app);
        AppUtils.saveUserRole("1111001", app); // the roles the login screen saves for user 2: staff, no owner
        // The login is saved by hand and the result is RESULT_CANCELED with no data, yet
        // MainActivity then starts OpenDoorActivity.
        shadowOf(main).receiveResult(login, Activity.RESULT_CANCELED, null); // the login screen just finishes
        assertEquals(OpenDoorActivity.class.getName(), next(main).getComponent().getClassName());
    }

    // Taps an entry by its text and returns the class the tap started; it throws a
    // NullPointerException if nothing started.
    private static String opens(MainActivity main, String entry) {
        tapMenu(main, entry);
        return next(main).getComponent().getClassName();
    }

    @Test
    public void theMenusOtherEntriesOpenTheirScreens() {
        MainActivity main = home("1", "0000010");
        assertEquals(MessageListActivity.class.getName(), opens(main, "我的通知"));
        assertEquals(OpenDoorActivity.class.getName(), opens(main, "开门"));
        assertEquals(SurpriseHtmlDetail.class.getName(), opens(main, "每日抽奖"));
        assertEquals(IntelligentDeviceActivity.class.getName(), opens(main, "智能家居"));
        // A second build for community 1002 replaces shown, and its menu holds only four entries.
        main = home("1", "0000010", "江汉名苑", "1002");
        assertEquals("物业服务\n邻里圈\n美团\n更多\n", texts(main.findViewById(R.id.menu_recyclerview)));
        assertEquals(NeighborhoodringActivity.class.getName(), opens(main, "邻里圈"));
        assertEquals(MeituanHtml.class.getName(), opens(main, "美团"));
    }

    /** Taps the channel tile and returns the screen it opens. */
    private static Intent tile(MainActivity main, int image) {
        tap(main.findViewById(image));
        return next(main);
    }

    // Extras come as name and value pairs checked in order, and each failure message names the
    // extra; a tile with no extras checks only the class.
    private static void assertOpens(Class<?> screen, Intent intent, String... extras) {
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        for (int i = 0; i < extras.length; i += 2) {
            assertEquals(extras[i], extras[i + 1], intent.getStringExtra(extras[i]));
        }
    }

    @Test
    public void eachChannelTileOpensItsScreen() throws InterruptedException {
        MainActivity main = home("2", "1111001");
        String screen = texts(main.findViewById(R.id.lv_Column));
        assertTrue(screen, screen.contains("社区生活\n") && screen.contains("精选推荐\n") && screen.contains("积分乐园\n") && screen.contains("生活服务\n"));
        assertOpens(CommunityInnActivity.class, tile(main, R.id.channel_view_1_img), "stationType", "1");
        assertOpens(LoadingWebViewURLActivity.class, tile(main, R.id.channel_view_1_1_1_img1), "url", "http://community.example/htmls/winter.html");
        assertOpens(GoodIntroduceActivity.class, tile(main, R.id.channel_view_1_1_1_img2), "goodsId", "5001", "publishId", "4001");
        assertOpens(ShopHomePageActivity.class, tile(main, R.id.channel_view_1_1_1_img3), "partnerId", "301");
        assertOpens(SurpriseHtmlDetail.class, tile(main, R.id.channel_view_1_2_img1));
        assertOpens(IntegralMallActivity.class, tile(main, R.id.channel_view_1_2_img2), "type", "1");
        assertOpens(IntegralAuctionDetailActivity.class, tile(main, R.id.channel_view_1_2_img3), "activityId", "21", "giftId", "201");
        assertOpens(GroudDetailActivity.class, tile(main, R.id.channel_view_2_1_img1), "businessId", "601", "dealId", "7001");
        // The credit page's url carries user 2 and community 1001 as query parameters.
        assertOpens(CreditActivity.class, tile(main, R.id.channel_view_2_1_img3), "url",
                "http://community.example/credit/index.html?from=app&userId=2&cellId=1001");
        // the booking service's chat: the chat login runs on its own thread
        tap(main.findViewById(R.id.channel_view_2_1_img2));
        // Polls up to 200 times with 20 ms sleeps, about four seconds, idling the main looper
        // until the chat login's thread leads to a started activity; an intent still null after
        // that fails in assertOpens.
        Intent chat = null;
        for (int i = 0; i < 200 && chat == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            chat = next(main);
        }
        assertOpens(ChatActivity.class, chat, "templetId", "1", "linUserId", "2");
    }
}
