/*
 * Checks the community notice list, the staff-only property notices and the user's message screens
 * against the seeded backend. login() writes the user, the chosen community and a role string
 * through AppUtils before any activity is built. rows() has the list's shadow create its item
 * views before texts() reads them, so child views exist for the visibility checks. Screens are
 * reached either by tapping an entry on the service screen and building the activity from the
 * intent it started, or by building the activity directly.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.belnevio.tatacommunity.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.robolectric.Robolectric;

import testsupport.AppTest;
import unnamed.AppUtils;
import unnamed.UserInfo;

/** Community notices, property-internal notices, my messages. */
public class NoticeTest extends AppTest {

    static void login(android.content.Context app, String userid, String phone, String roles) {
        UserInfo u = new UserInfo();
        u.userid = userid;
        u.username = "张业主";
        u.teleno = phone;
        // cellid 1001 matches the community id saved two lines below.
        u.cellid = 1001;
        AppUtils.saveLoginData(u, app);
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        AppUtils.saveUserRole(roles, app);
    }

    static String rows(ListView list) {
        // populateItems creates the item views, so getChildAt and texts() see the current rows;
        // the tests call rows() again after a change to refresh those views.
        shadowOf(list).populateItems();
        return texts(list);
    }

    private CommunityServiceActivity service() {
        return Robolectric.buildActivity(CommunityServiceActivity.class).setup().get();
    }

    @Test
    public void readTheCommunityNoticesAndOpenOne() {
        login(app, "1", "13800000001", "0000010");
        CommunityServiceActivity service = service();
        tap(service.findViewById(R.id.rl_xqgg));
        MessageListActivity notices = Robolectric.buildActivity(MessageListActivity.class, next(service)).setup().get();
        pump();
        ListView list = (ListView) notices.findViewById(R.id.inspectionList);
        String shown = rows(list);
        // Comparing indexes checks that 停水通知 is listed ahead of 春节安全提示, and the second assertion
        // checks that the notice naming 江汉名苑 is not shown at all.
        assertTrue(shown, shown.indexOf("停水通知\n12月16日9点至17点停水") < shown.indexOf("春节安全提示"));
        assertTrue(shown, !shown.contains("江汉名苑"));

        tapItem(list, 1);
        Intent open = next(notices);
        // Position 1 is the first notice below the header row, and its id is passed on as the "id"
        // extra.
        assertEquals("3", open.getStringExtra("id"));
        MessageHtmlDetail page = Robolectric.buildActivity(MessageHtmlDetail.class, open).setup().get();
        String url = shadowOf((WebView) page.findViewById(R.id.webview)).getLastLoadedUrl();
        // The page is checked only by its action parameter and the &id=3& fragment, not by the
        // full address it loads.
        assertTrue(url, url.contains("action=noticedetailHTML") && url.contains("&id=3&"));

        notices.onLoadMore(); // pulled up past the last notice
        pump();
        assertEquals("当前是最后一页！", toast());
        assertEquals(4, list.getAdapter().getCount()); // header, 2 notices, footer
    }

    @Test
    public void staffReadPropertyNoticesAndMarkThemRead() {
        login(app, "2", "13900000002", "1111001");
        CommunityServiceActivity service = service();
        pump(); // the service screen fetches and keeps the notices
        tap(service.findViewById(R.id.rl_wytongz));
        PropertyNoticeActivity notices = Robolectric.buildActivity(PropertyNoticeActivity.class, next(service)).setup().get();
        pump();
        ListView list = (ListView) notices.findViewById(R.id.list_message);
        String shown = rows(list);
        assertTrue(shown, shown.indexOf("消防检查安排") < shown.indexOf("员工例会"));
        assertEquals(12, list.getAdapter().getCount()); // header, 10 notices, footer
        // getChildAt(1) is the first notice below the header, and a visible iv_left_point marks
        // that notice unread.
        assertEquals(View.VISIBLE, list.getChildAt(1).findViewById(R.id.iv_left_point).getVisibility());
        assertEquals(View.VISIBLE, notices.findViewById(R.id.tv_onclick_bj).getVisibility());

        tapItem(list, 1); // read one: 9 unread are left, too few for "mark all read"
        String url = next(notices).getStringExtra("url");
        // The URL ends with announcementId=2, so the first row here is the notice with id 2.
        assertTrue(url, url.contains("action=innerAnnouncementHTML") && url.endsWith("&announcementId=2"));
        // Re-populating picks up the read flag that the tap set, so the first row's point turns
        // INVISIBLE and the mark-all button turns GONE.
        rows(list);
        assertEquals(View.INVISIBLE, list.getChildAt(1).findViewById(R.id.iv_left_point).getVisibility());
        assertEquals(View.GONE, notices.findViewById(R.id.tv_onclick_bj).getVisibility());
    }

    @Test
    public void markAllPropertyNoticesRead() {
        login(app, "2", "13900000002", "1111001");
        PropertyNoticeActivity notices = Robolectric.buildActivity(PropertyNoticeActivity.class).setup().get();
        pump();
        // The list's load reports the ten unread notices in this toast before the mark-all tap.
        assertEquals("您有10条新通知", toast());
        tap(notices.findViewById(R.id.tv_onclick_bj));
        ListView list = (ListView) notices.findViewById(R.id.list_message);
        rows(list);
        // Rows 1 to 10 are every notice between the header at 0 and the footer at 11.
        for (int i = 1; i <= 10; i++) {
            assertEquals(View.INVISIBLE, list.getChildAt(i).findViewById(R.id.iv_left_point).getVisibility());
        }
    }

    @Test
    public void ownersMayNotOpenPropertyNotices() {
        login(app, "1", "13800000001", "0000010");
        CommunityServiceActivity service = service();
        tap(service.findViewById(R.id.rl_wytongz));
        assertEquals("无权限操作", toast());
        // next() gives null here, so the refused tap starts no activity.
        assertEquals(null, next(service));
    }

    @Test
    public void myMessagesOpenTheLinkedNotice() {
        login(app, "1", "13800000001", "0000010");
        JMessageActivity messages = Robolectric.buildActivity(JMessageActivity.class).setup().get();
        pump();
        ListView list = (ListView) messages.findViewById(R.id.list_message);
        String shown = rows(list);
        assertTrue(shown, shown.indexOf("示例物业") < shown.indexOf("小区公告\n2026-12-10 10:00:00\n停水通知"));

        tapItem(list, 2);
        Intent open = next(messages);
        assertEquals(MessageHtmlDetail.class.getName(), open.getComponent().getClassName());
        assertEquals("3", open.getStringExtra("id"));
    }

    /** A store kept from an older version, without the message table, is upgraded as my messages come in. */
    @Test
    public void myMessagesComeInOverAnOlderStore() {
        login(app, "1", "13800000001", "0000010");
        // Creates the database file with no tables and version 17 before the screen opens it, so
        // the messages appear only if the screen's own store adds the table it needs.
        app.getDatabasePath("oarecord").getParentFile().mkdirs();
        SQLiteDatabase older = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("oarecord"), null);
        older.setVersion(17);
        older.close();
        JMessageActivity messages = Robolectric.buildActivity(JMessageActivity.class).setup().get();
        pump();
        assertTrue(rows((ListView) messages.findViewById(R.id.list_message)).contains("停水通知"));
    }

    /** My messages answered with a page that isn't JSON tell the failure. */
    @Test
    public void myMessagesAnsweredWithoutJsonTellTheFailure() throws Exception {
        login(app, "1", "13800000001", "0000010");
        // portal() starts an HttpServer for the screen to reach, and stop(0) in finally frees it
        // even when an assertion fails.
        HttpServer portal = portal();
        try {
            Robolectric.buildActivity(JMessageActivity.class).setup();
            pump();
            // Only checks that some toast appeared, not its wording.
            assertNotNull(toast());
        } finally {
            portal.stop(0);
        }
    }

    @Test
    public void noMessagesShowTheEmptyNote() {
        login(app, "2", "13900000002", "1111001");
        JMessageActivity messages = Robolectric.buildActivity(JMessageActivity.class).setup().get();
        pump();
        // The seeded staff user has no messages, so the empty layout shows its note instead of a
        // list.
        assertTrue(texts(messages.findViewById(R.id.fl_emptylayout)).contains("您还没有消息哦!"));
    }

    @Test
    public void myMessageListOpensTheNoticeDetail() {
        MyMessageListActivity messages = Robolectric.buildActivity(MyMessageListActivity.class).setup().get();
        ListView list = (ListView) messages.findViewById(R.id.inspectionList);
        assertEquals(22, list.getAdapter().getCount()); // header, the 20 rows the code adds, footer
        tapItem(list, 1);
        Intent open = next(messages);
        assertEquals(MessagesDetailActivity.class.getName(), open.getComponent().getClassName());

        // The row's intent only names the screen, so the extras it would show are added here; the
        // check then covers how the screen lays them out, in the order title, content, sign and
        // time.
        open.putExtra("noticename", "停水通知").putExtra("content", "1栋停水").putExtra("endtime", "2026-12-10 08:00")
                .putExtra("sign", "东湖花园物业");
        MessagesDetailActivity detail = Robolectric.buildActivity(MessagesDetailActivity.class, open).setup().get();
        assertTrue(texts(detail.getWindow().getDecorView()).contains("停水通知\n1栋停水\n东湖花园物业\n2026-12-10"));
    }
}
