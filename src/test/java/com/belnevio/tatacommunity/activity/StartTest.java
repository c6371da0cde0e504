package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.belnevio.tatacommunity.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.concurrent.TimeUnit;

import testsupport.AppTest;
import unnamed.AppUtils;

public class StartTest extends AppTest {

    @Test
    public void firstRunGoesFromSplashToTheGuide() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(GuideActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("SplashActivity", next.getStringExtra("Activity"));
    }

    @Test
    public void skippingTheAdOpensTheMainScreenOnce() throws InterruptedException {
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        AppUtils.saveAdCache(app, "AdvertisementPage1001", "{\"adId\":\"a1\",\"adType\":\"9\",\"isShow\":\"0\","
                + "\"adPicture\":\"http://service.example/ad1.png\"}", "2026-12-01 00:00:00", "0");
        AdvertisementPageActivity ad = Robolectric.buildActivity(AdvertisementPageActivity.class).setup().get();
        tap(ad.findViewById(R.id.skip_btn));
        assertEquals(MainActivity.class.getName(), next(ad).getComponent().getClassName());
        Thread.sleep(3500); // the countdown's three seconds, on a thread of its own
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next(ad));
    }
}
