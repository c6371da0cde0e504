package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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

    /** The community chosen, with an ad of the message centre saved for it. */
    private void adSaved() {
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        AppUtils.saveAdCache(app, "AdvertisementPage1001", "{\"adId\":\"a1\",\"adType\":\"9\",\"isShow\":\"0\","
                + "\"adPicture\":\"http://service.example/ad1.png\"}", "2026-12-01 00:00:00", "0");
    }

    @Test
    public void skippingTheAdOpensTheMainScreenOnce() throws InterruptedException {
        adSaved();
        AdvertisementPageActivity ad = Robolectric.buildActivity(AdvertisementPageActivity.class).setup().get();
        tap(ad.findViewById(R.id.skip_btn));
        assertEquals(MainActivity.class.getName(), next(ad).getComponent().getClassName());
        Thread.sleep(3500); // the countdown's three seconds, on a thread of its own
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next(ad));
    }

    /** An ad page left with back opens nothing later; a tapped ad opens its screen over the main screen and the ad page is done. */
    @Test
    public void theAdPageIsDoneOnceLeftOrTapped() throws InterruptedException {
        adSaved();
        AdvertisementPageActivity left = Robolectric.buildActivity(AdvertisementPageActivity.class).setup().get();
        left.onBackPressed();
        Thread.sleep(3500); // the countdown's three seconds
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(next(left));

        AdvertisementPageActivity tapped = Robolectric.buildActivity(AdvertisementPageActivity.class).setup().get();
        tap(tapped.findViewById(R.id.ad_picture));
        assertEquals(MessageListActivity.class.getName(), next(tapped).getComponent().getClassName());
        assertEquals(MainActivity.class.getName(), next(tapped).getComponent().getClassName()); // under it
        assertTrue(tapped.isFinishing()); // back from the main screen leaves the app
    }
}
