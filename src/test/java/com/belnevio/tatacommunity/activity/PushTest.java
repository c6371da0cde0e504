/*
 * Sends JPush broadcasts to the app's own package and checks where its receiver routes them. An
 * opened notification whose extra carries data and an id starts the notice detail above the main
 * screen. One whose data is empty starts the splash screen. A custom message makes the app fetch
 * the logged-in user's roles again on another thread. Every test goes through push, which idles
 * the main looper so the receiver has run before anything is asserted.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import cn.jpush.android.api.JPushInterface;

import org.junit.Test;

import testsupport.AppTest;
import unnamed.AppUtils;

/** Receiving JPush broadcasts and routing them. */
public class PushTest extends AppTest {

    private void push(String action, String key, String value) {
        // Setting the package limits delivery to this app's receivers. Idling the main looper
        // afterwards delivers the broadcast and runs any activity starts it posts.
        app.sendBroadcast(new Intent(action).setPackage(app.getPackageName()).putExtra(key, value));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void openingANoticeNotificationShowsTheNotice() {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"data\":\"1\",\"id\":\"3\"}");
        Intent notice = shadowOf(app).getNextStartedActivity(); // the last started: on top of the main screen
        assertEquals(MessageHtmlDetail.class.getName(), notice.getComponent().getClassName());
        // The id comes from the id field of the JSON in EXTRA_EXTRA, here 3.
        assertEquals("3", notice.getStringExtra("id"));
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aNotificationWithoutATargetRestartsTheApp() {
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, JPushInterface.EXTRA_EXTRA, "{\"data\":\"\"}");
        assertEquals(SplashActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRolePushFetchesTheRolesAgain() throws InterruptedException {
        NoticeTest.login(app, "1", "13800000001", "0000000");
        push(JPushInterface.ACTION_MESSAGE_RECEIVED, JPushInterface.EXTRA_MESSAGE, "15");
        // Polls at most 500 times with a 20 ms sleep, about ten seconds in all, while the stored
        // role still equals the value login saved. Each idle lets work posted back to the main
        // thread complete.
        for (int i = 0; i < 500 && AppUtils.getUserRole(app).equals("0000000"); i++) { // the receiver asks on its own thread
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("0000010", AppUtils.getUserRole(app));
    }
}
