/*
 * Robolectric tests of the chat between an owner and the property manager. They reach the chat
 * from a splash ad or a push notification, exchange messages through the test backend's Chat
 * helper, and check what the chat screens show. Most steps finish on other threads, so the helpers
 * poll: they idle the main looper, sleep briefly and give up after a bounded number of rounds.
 * After each test the chat login and the static database helper are torn down so the next test
 * starts clean. Other tests cover the per-user chat database and its upgrade, a guest being sent
 * to log in, booking a service from the chat menu, and incoming calls.
 */
package com.belnevio.easemob.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.tatacommunity.activity.AdvertisementPageActivity;
import com.belnevio.tatacommunity.activity.LoadingWebViewURLActivity;
import com.belnevio.tatacommunity.activity.LoginActivity;
import com.belnevio.tatacommunity.activity.MainActivity;
import com.belnevio.tatacommunity.activity.SettingActivity;
import com.belnevio.tatacommunity.chat.ChatLoginActivity;
import com.easemob.chat.EMChatManager;

import cn.jpush.android.api.JPushInterface;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;

import standin.backend.Chat;
import testsupport.AppTest;
import testsupport.RealTabHost;
import unnamed.AppUtils;
import unnamed.DemoDatabaseHelper;
import unnamed.ImInitializer;
import unnamed.UserInfo;

/** Chat with the property manager (chat account "2", the service number of community 1001). */
@Config(shadows = {RealTabHost.class, RealTabHost.RealTabSpec.class})
public class ChatTest extends AppTest {

    private MainActivity home;

    // Runs after every test, so the next one starts without a chat login or a database helper left
    // from this one.
    @After
    public void chatLogout() {
        DemoDatabaseHelper.getInstance(app).releaseInstance(); // as the app's logout does; the helper is static
        EMChatManager.getInstance().logout(null);
    }

    /** The owner logged in, on the home screen of 东湖花园 (which loads the community's chat service). */
    private void ownerAtHome() {
        // Login data, role, community id 57 and the chosen community 1001 are saved before
        // MainActivity is built, so the home screen starts as this owner in this community.
        UserInfo u = new UserInfo();
        u.userid = "1";
        u.teleno = "13800000001";
        AppUtils.saveLoginData(u, app);
        AppUtils.saveUserRole("0000010", app);
        AppUtils.saveCommunityId(app, "57");
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
        pump();
    }

    /** The splash ad of type 5 (小区管家) for booking template 1, as the ad request caches it. */
    private AdvertisementPageActivity chatAd() {
        // The cached JSON gives ad type 5 and template 1, which is what turns a tap on the picture
        // into opening the chat.
        AppUtils.saveAdCache(app, "AdvertisementPage1001", "{\"adId\":\"a5\",\"adType\":\"5\",\"isShow\":\"0\","
                + "\"adPicture\":\"http://service.example/ad5.png\",\"templetId\":\"1\"}", "2026-12-02 00:00:00", "0");
        return Robolectric.buildActivity(AdvertisementPageActivity.class).setup().get();
    }

    /** Runs the screens the app starts until the chat opens (a first login has the chat user registered, then is tried again). */
    private ChatActivity untilChatOpens(Runnable retry) throws InterruptedException {
        // Tries at most 100 rounds with a 50 ms sleep each, roughly five seconds, before failing.
        for (int i = 0; i < 100; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Drains every started intent each round. A ChatLoginActivity is built so its login
            // runs, a ChatActivity ends the wait and is returned, and other screens are ignored.
            for (Intent started; (started = shadowOf(app).getNextStartedActivity()) != null; ) {
                String screen = started.getComponent().getClassName();
                if (screen.equals(ChatActivity.class.getName())) {
                    return Robolectric.buildActivity(ChatActivity.class, started).setup().get();
                } else if (screen.equals(ChatLoginActivity.class.getName())) {
                    Robolectric.buildActivity(ChatLoginActivity.class, started).setup();
                }
            }
            Thread.sleep(50);
            // Runs after each round that did not open the chat, so the opening action may be
            // repeated many times.
            retry.run();
        }
        throw new AssertionError("the chat did not open");
    }

    /** Opening the manager's chat notification (push type 21, template 1). */
    private ChatActivity chatFromNotification() throws InterruptedException {
        ownerAtHome();
        // The broadcast is limited to the app's own package and carries push data 21 and template
        // 1 in the JPush extra.
        Runnable open = () -> app.sendBroadcast(new Intent(JPushInterface.ACTION_NOTIFICATION_OPENED)
                .setPackage(app.getPackageName()).putExtra(JPushInterface.EXTRA_EXTRA, "{\"data\":\"21\",\"templetId\":\"1\"}"));
        open.run();
        // The first broadcast is sent above; this keeps resending it on each round until the chat
        // opens.
        return untilChatOpens(open);
    }

    // Builds each row's view fresh from the adapter instead of reading the ListView's children, so
    // rows that are not laid out still count. Each text is followed by a line break, as the
    // expected strings show.
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    /** The message is on the chat's screen: a row of the list shows it, with a size. */
    private static void shown(ListView list, String text) {
        // Idles the looper first so the list has laid out its latest rows. Only attached children
        // are searched, and the match must be shown with nonzero width and height.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Expects every child row to contain an R.id.tv_chatcontent view.
            TextView message = (TextView) list.getChildAt(i).findViewById(R.id.tv_chatcontent);
            if (text.equals(message.getText().toString())) {
                assertTrue(text, message.isShown() && message.getWidth() > 0 && message.getHeight() > 0);
                return;
            }
        }
        throw new AssertionError(text + " is not on the screen");
    }

    private static void await(ChatActivity chat, String text) throws InterruptedException {
        // Waits up to 100 rounds of 50 ms for the text to appear in any row. On timeout it returns
        // quietly and leaves the failure to the assertions that follow.
        for (int i = 0; i < 100 && !rows((ListView) chat.findViewById(R.id.list)).contains(text); i++) {
            Thread.sleep(50); // the chat sends on its own thread and asks the server for news twice a second
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void theOwnerTalksWithTheManagerFromTheSplashAd() throws Exception {
        ownerAtHome();
        AdvertisementPageActivity ad = chatAd();
        tap(ad.findViewById(com.belnevio.tatacommunity.R.id.ad_picture));
        // Waits up to 200 rounds of 25 ms for the first toast to appear.
        for (int i = 0; i < 200 && toast() == null; i++) {
            Thread.sleep(25); // the chat logs in on its own thread
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("用户名或密码错误！", toast()); // no chat user yet: the server registers one
        // Tapping the ad picture again is the retry after the failed first login.
        ChatActivity chat = untilChatOpens(() -> tap(ad.findViewById(com.belnevio.tatacommunity.R.id.ad_picture)));
        // The chat is opened with the manager's account 2 as serviceImNumber.
        assertEquals("2", chat.getIntent().getStringExtra("serviceImNumber"));

        ((EditText) chat.findViewById(R.id.et_sendmessage)).setText("3栋电梯坏了");
        tap(chat.findViewById(R.id.btn_send));
        await(chat, "3栋电梯坏了");
        // Makes account 2 send a reply to user 1, so the open chat receives an incoming message.
        Chat.sendFrom("2", "1", "马上派人维修", "");
        await(chat, "马上派人维修");
        ListView list = (ListView) chat.findViewById(R.id.list);
        // (?s) lets .* span line breaks. The pattern requires the owner's message before the
        // reply, and the reply as the last row.
        assertTrue(rows(list), rows(list).matches("(?s).*3栋电梯坏了\n.*马上派人维修\n"));
        shown(list, "3栋电梯坏了");
        shown(list, "马上派人维修");
        // The home screen, still open underneath, must show its red dot after the chat exchange.
        assertEquals(View.VISIBLE, home.findViewById(com.belnevio.tatacommunity.R.id.iv_shouye_gxd_redpoint).getVisibility());
    }

    /** The tables of the database file, and the columns of its table uers. */
    private static String schema(File file) {
        // Opened read-only, so the check does not alter the file it inspects.
        SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        // The result reads like "v3 new_friends_msgs pref uers nick,username,avatar": the version,
        // then the sorted table names, then the columns of uers in stored order.
        StringBuilder out = new StringBuilder("v" + db.getVersion());
        // android_metadata and sqlite_sequence are SQLite or Android bookkeeping tables, left out
        // so only the chat's own tables are listed.
        try (Cursor tables = db.rawQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT IN ('android_metadata', 'sqlite_sequence') ORDER BY name", null);
             Cursor uers = db.rawQuery("SELECT * FROM uers", null)) {
            while (tables.moveToNext()) {
                out.append(' ').append(tables.getString(0));
            }
            out.append(' ').append(String.join(",", uers.getColumnNames()));
        }
        db.close();
        return out.toString();
    }

    @Test
    public void eachChatUserKeepsItsOwnDatabaseAndAnOlderOneIsUpgraded() throws Exception {
        // Seeds user 1's database as an old version 1 file, so opening the chat has to upgrade it.
        File owner = app.getDatabasePath("1_demo.db");
        owner.getParentFile().mkdirs();
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(owner, null);
        v1.execSQL("CREATE TABLE uers (nick TEXT, username TEXT PRIMARY KEY);"); // version 1: no avatar, no pref
        v1.execSQL("CREATE TABLE new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT);");
        v1.setVersion(1);
        v1.close();
        chatFromNotification();
        // The upgrade appends avatar after the existing columns and adds the pref table, reaching
        // version 3.
        assertEquals("v3 new_friends_msgs pref uers nick,username,avatar", schema(owner));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Logs the owner out through settings, then confirms the dialog below.
        tap(settings.findViewById(com.belnevio.tatacommunity.R.id.rl_logout));
        tap(button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定"));
        UserInfo staff = new UserInfo();
        staff.userid = "2";
        AppUtils.saveLoginData(staff, app);
        ImInitializer.init(app); // as the app starts with the staff logged in
        File manager = app.getDatabasePath("2_demo.db");
        // A new database for user 2 has avatar between nick and username, unlike the upgraded
        // file, so the column order shows it was created fresh.
        String expected = "v3 new_friends_msgs pref uers nick,avatar,username";
        String created = null;
        // Polls up to 100 times every 50 ms. A read can fail while the chat's thread is still
        // creating tables, and the catch below keeps polling in that case.
        for (int i = 0; i < 100 && !expected.equals(created); i++) {
            Thread.sleep(50);
            try {
                created = manager.exists() ? schema(manager) : null;
            } catch (SQLiteException e) {
                // the chat's thread is still creating the tables
            }
        }
        assertEquals(expected, created);
    }

    @Test
    public void theChatAdAsksAGuestToLogIn() {
        // Only a chosen community is saved, with no login data, so the app treats the user as a
        // guest.
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        AdvertisementPageActivity ad = chatAd();
        tap(ad.findViewById(com.belnevio.tatacommunity.R.id.ad_picture));
        // For a guest, the tap must start LoginActivity instead of the chat.
        assertEquals(LoginActivity.class.getName(), shadowOf(ad).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theServiceMenuBooksAServiceInTheChat() throws Exception {
        ChatActivity chat = chatFromNotification();
        View services = chat.findViewById(R.id.guide_type_item_layout);
        // The menu shows one service with its price and two buttons, each text followed by a line
        // break.
        assertEquals("日常保洁\n50元/小时\n服务介绍\n预约\n", texts(services));
        tap(services.findViewById(R.id.guide_type_item_serviceinfo));
        Intent detail = shadowOf(chat).getNextStartedActivity();
        // The intent is resolved through the package manager, so the check holds however the
        // intent names the web page screen.
        assertEquals(LoadingWebViewURLActivity.class.getName(), app.getPackageManager().resolveActivity(detail, 0).activityInfo.name);
        assertEquals("http://service.example/htmls/clean.html", detail.getStringExtra("url"));
        tap(services.findViewById(R.id.guide_type_item_imbtn));
        await(chat, "预约：");
        String sent = rows((ListView) chat.findViewById(R.id.list));
        // Booking sends a chat message built from the provider, the service name and the price.
        assertTrue(sent, sent.endsWith("\n预约：东湖家政 日常保洁 50元/小时\n"));
        shown((ListView) chat.findViewById(R.id.list), "预约：东湖家政 日常保洁 50元/小时");
    }

    @Test
    public void anIncomingCallReachesTheCallReceiverOnlyWhileLoggedIn() throws Exception {
        chatFromNotification();
        // sendFrom with "voice" produces an incoming call from account 2 while user 1 is logged
        // in.
        Chat.sendFrom("2", "1", "", "voice");
        // Waits up to 100 rounds of 50 ms for the call receiver's first log line.
        for (int i = 0; i < 100 && ShadowLog.getLogsForTag("CallReceiver").isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("app received a incoming call", ShadowLog.getLogsForTag("CallReceiver").get(0).msg);
        EMChatManager.getInstance().logout(null);
        // After logout the incoming-call broadcast is sent directly. The log count staying at 1
        // shows the receiver did not handle it.
        app.sendBroadcast(new Intent(EMChatManager.getInstance().getIncomingCallBroadcastAction()).putExtra("from", "2"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowLog.getLogsForTag("CallReceiver").size());
    }
}
