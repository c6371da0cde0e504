package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.belnevio.tatacommunity.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.jalnovia.statisticsservice.console.DataConsole;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager;

import standin.backend.Updates;
import testsupport.AppTest;

/** AIClickAgent records a Settings click and a goods page's time; DataConsole uploads them by its strategy. */
public class StatisticsTest extends AppTest {

    /** A tap in Settings, then a visit of a goods page, which queues both when it pauses. */
    private void useTheApp() {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.rl_guanyuwomen));
        Intent goods = new Intent(app, GoodDetailActivity.class).putExtra("goodsId", "42");
        Robolectric.buildActivity(GoodDetailActivity.class, goods).setup().pause();
    }

    /** Lets the console's delayed sends run and waits for their uploads. */
    private static void awaitUploads(int pages, int events) throws InterruptedException {
        for (int i = 0; i < 500 && (Updates.uploaded("timeLogs").size() < pages || Updates.uploaded("operLogs").size() < events); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            Thread.sleep(10);
        }
    }

    /** Whether a Settings click on that row was uploaded (clicks of earlier screens in this process go too). */
    private static boolean clicked(String row) {
        for (JsonElement e : Updates.uploaded("operLogs")) {
            JsonObject params = e.getAsJsonObject().getAsJsonObject("params");
            if (params != null && params.has("点击分布") && row.equals(params.get("点击分布").getAsString())) {
                return true;
            }
        }
        return false;
    }

    private static void awaitStart() throws InterruptedException {
        // the start's strategy query (TCApplication -> AIClickAgent.init) finishes before a test changes the strategy
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().equals("ConfigTask")) {
                t.join();
            }
        }
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS); // and the sends it scheduled
    }

    @Test
    public void clicksAndPageTimesAreUploadedAtOnce() throws Exception {
        awaitStart();
        useTheApp();
        awaitUploads(1, 1);
        JsonObject page = Updates.uploaded("timeLogs").get(0).getAsJsonObject();
        assertEquals("O2O-商品详细信息页", page.get("pageName").getAsString());
        assertEquals("42", page.getAsJsonObject("params").get("商品ID").getAsString());
        assertTrue(clicked("关于我们"));
    }

    @Test
    public void theOnceADayStrategySendsNothingMoreOnTheDayOfAnUpload() throws Exception {
        awaitStart();
        app.getSharedPreferences("jalnovia_config", Context.MODE_PRIVATE).edit()
                .putString("configCode", "0").putLong("lastqeusttime", System.currentTimeMillis()).commit();
        useTheApp();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        Thread.sleep(200);
        assertEquals(0, Updates.uploaded("timeLogs").size() + Updates.uploaded("operLogs").size());
    }

    @Test
    public void theTimedStrategyUploadsOnlyWhenItsAlarmGoesOff() throws Exception {
        awaitStart();
        app.getSharedPreferences("jalnovia_config", Context.MODE_PRIVATE).edit()
                .putString("configCode", "3").putString("configTime", "600000").commit();
        try {
            useTheApp();
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
            assertEquals(0, Updates.uploaded("timeLogs").size() + Updates.uploaded("operLogs").size());
            ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
            ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
            assertNotNull(alarm);
            assertEquals(600000, alarm.getTriggerAtMs() - System.currentTimeMillis(), 5000);
            alarm.operation.send();
            awaitUploads(1, 1);
            assertEquals(1, Updates.uploaded("timeLogs").size());
            assertTrue(clicked("关于我们"));
        } finally {
            // back to the default strategy, which drops the alarm, so later tests start clean
            app.getSharedPreferences("jalnovia_config", Context.MODE_PRIVATE).edit().putString("configCode", "1").commit();
            DataConsole.applyConfig(new DataConsole(app));
        }
    }
}
