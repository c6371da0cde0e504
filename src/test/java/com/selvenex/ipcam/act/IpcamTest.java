/*
 * Drives the camera screens in Robolectric against the backend that AppTest starts for each test.
 * Each test opens VideoListActivity with a list type, checks its two camera rows, taps one, and
 * builds whichever activity that tap started, read back through next(). The list type picks the
 * follow-up screen: 0 gives AlarmListActivity, 1 gives VideoActivity and 2 gives AlarmActivity.
 * Replies to network calls come back on other threads, so the tests that wait on them sleep and
 * then idle the main looper before reading toasts.
 */
package com.selvenex.ipcam.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.baidu.navisdk.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import testsupport.AppTest;

/** The older camera list kept for this phone on the camera platform: alarm records and alarm schedule. */
public class IpcamTest extends AppTest {

    @Before
    public void phoneKnownToThePlatform() {
        app.getSharedPreferences("account", 0).edit().putString("PhoneSerial", "PHONE-0001").commit();
    }

    /**
     * setup() takes the activity through create, start and resume until visible, so its views are
     * laid out before a test finds or taps them.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The camera list of the given kind, with the row at position tapped. */
    private VideoListActivity listed(int type, int position) {
        VideoListActivity cams = open(VideoListActivity.class, new Intent(app, VideoListActivity.class).putExtra("type", type));
        ListView list = (ListView) cams.findViewById(R.anim.nsdk_anim_rg_down_in);
        // Both rows are inflated straight from the adapter, so this check does not depend on
        // layout; each row's texts end in a newline, which gives the expected form of first text,
        // newline, bar, second text, newline, bar.
        assertEquals("车库摄像头\n|仓库摄像头\n|", texts(list.getAdapter().getView(0, null, list)) + "|"
                + texts(list.getAdapter().getView(1, null, list)) + "|");
        tapItem(list, position);
        return cams;
    }

    @Test
    public void alarmRecordsNewestFirstThenCleared() {
        AlarmListActivity alarms = open(AlarmListActivity.class, next(listed(0, 0)));
        ListView list = (ListView) alarms.findViewById(R.anim.nsdk_anim_rg_down_in);
        assertTrue(texts(alarms.getWindow().getDecorView()).startsWith("报警记录-车库摄像头\n"));
        assertEquals("2026-12-15 03:41:17  声音告警\n2026-12-14 22:10:05  移动侦测告警\n", rows(list));
        tap(alarms.findViewById(android.support.design.R.layout.abc_list_menu_item_layout));
        assertEquals("清除记录成功...", toast());
        assertEquals("", rows(list));
    }

    @Test
    public void watchOnlineCameraAndSwitchItsAlarmOn() throws Exception {
        VideoActivity live = open(VideoActivity.class, next(listed(1, 0)));
        // Polls at most 100 times with 100 ms sleeps, about ten seconds, idling the main looper so
        // work posted from the stream's threads runs; if the traffic label never shows, the match
        // below fails with the whole screen as its message.
        for (int i = 0; i < 100 && !texts(live.getWindow().getDecorView()).contains("流量："); i++) { // the stream's first second
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        String shown = texts(live.getWindow().getDecorView());
        // (?s) lets the trailing .* run across line breaks, and [0-9.]+ accepts any traffic
        // figure.
        assertTrue(shown, shown.matches("(?s)车库摄像头\n流量：[0-9.]+KB\n剩余时间.*"));
        swipeLeft(live.findViewById(com.belnevio.tatacommunity.R.layout.activity_houce_inspect_floor), 10); // the buttons' second page
        tap(live.findViewById(com.belnevio.tatacommunity.R.layout.activity_image_preview)); // alarm on
        // The switch's reply arrives off the main thread, so the sleep gives it time before idling
        // delivers the toast.
        Thread.sleep(500);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设置成功...", toast());
    }

    @Test
    public void offlineCameraCantBeWatched() {
        VideoListActivity cams = listed(1, 1);
        assertEquals("当前摄像头不在线...请稍后退出重试", toast());
        // An offline camera starts no activity, so next() finds nothing.
        assertEquals(null, next(cams));
    }

    /**
     * Builds every adapter position with getView, including rows that are not on screen, and joins
     * their texts.
     */
    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            out.append(texts(list.getAdapter().getView(i, null, list)));
        }
        return out.toString();
    }

    @Test
    public void alarmScheduleIsSwitchedOnAndSaved() {
        AlarmActivity schedule = open(AlarmActivity.class, next(listed(2, 0)));
        ListView days = (ListView) schedule.findViewById(R.anim.nsdk_anim_rg_down_in);
        assertEquals(android.view.View.INVISIBLE, days.getVisibility()); // alarms off
        tap(schedule.findViewById(R.anim.nsdk_anim_rg_desc_win_enter)); // scheduled alarms on
        tapItem(days, 0);
        AlertDialog hours = (AlertDialog) ShadowDialog.getLatestDialog();
        tap(hours.findViewById(com.belnevio.tatacommunity.R.layout.accpet_order_item_feadback)); // 08:00
        tap(hours.getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(rows(days).startsWith("星期日\n已选择1小时的时间段\n星期一\n暂未选择任何时间段\n"));
        tap(schedule.findViewById(R.anim.nsdk_anim_rg_down_out)); // save
        assertEquals("设置成功...", toast());

        // A fresh activity built from the same intent must still show the switch on and Sunday's
        // hour, so the saved schedule outlived the first instance.
        schedule = open(AlarmActivity.class, schedule.getIntent());
        days = (ListView) schedule.findViewById(R.anim.nsdk_anim_rg_down_in);
        assertEquals(android.view.View.VISIBLE, days.getVisibility());
        assertTrue(rows(days).startsWith("星期日\n已选择1小时的时间段\n"));
    }
}
