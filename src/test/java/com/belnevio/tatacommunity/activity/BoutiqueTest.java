/*
 * Tests the recommended apps and games screen under Robolectric. apps() saves a logged-in user and
 * a chosen community, mounts external storage and starts BoutiqueActivity, and each test then
 * reads list rows and taps their buttons. Downloads run on their own threads, so awaitInstall
 * alternates real sleeps with idling the main looper until an ACTION_VIEW intent appears, and
 * points() opens the earn-points screen afterwards to read the balance. One test seeds DownloadDao
 * with a partly finished download to check that it resumes from its saved offset.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowEnvironment;

import testsupport.AppTest;
import unnamed.AppUtils;
import unnamed.DownloadDao;
import unnamed.DownloadInfo;
import unnamed.UserInfo;

/** Recommended apps and games: the lists, downloading an app's package (also resumed) and installing it. */
public class BoutiqueTest extends AppTest {

    /**
     * The key of the DownloadDao records in the resume test; the test expects the screen to find
     * them, so it must equal the URL the screen downloads the grocery app from.
     */
    private static final String GROCERY = "http://community.example/pmcs_apply/servlet/ApplyServlet?msgCode=download&file=grocery.apk";

    /**
     * Login and community are saved before the activity is built, because setup() runs onCreate at
     * once and reads them there; the mounted storage is where the install test expects the package
     * to land.
     */
    private BoutiqueActivity apps() {
        UserInfo u = new UserInfo();
        u.userid = "1";
        u.teleno = "13800000001";
        AppUtils.saveLoginData(u, app);
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        BoutiqueActivity a = Robolectric.buildActivity(BoutiqueActivity.class, new Intent(app, BoutiqueActivity.class)).setup().get();
        pump();
        return a;
    }

    /**
     * Row i counts from the first data row: adding getHeaderViewsCount() skips any header views,
     * so row(a, 0) is the first row below them.
     */
    private static View row(BoutiqueActivity a, int i) {
        ListView list = (ListView) a.findViewById(R.id.listview);
        return shownRow(list, i + list.getHeaderViewsCount());
    }

    /** Runs the download threads and the main looper until the app asks Android to install the package. */
    private static Intent awaitInstall(BoutiqueActivity a) throws InterruptedException {
        // At most 500 rounds of 10 ms, about five seconds of wall time, before failing; the sleep
        // gives the download threads real time and idle() then runs whatever they posted to the
        // main thread.
        for (int i = 0; i < 500; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
            Intent started = next(a);
            // Any other intent read by next() in between is dropped, and polling goes on until one
            // asks to view the package.
            if (started != null && Intent.ACTION_VIEW.equals(started.getAction())) {
                return started;
            }
        }
        throw new AssertionError("no install");
    }

    private String points() throws InterruptedException {
        Thread.sleep(300); // the download report runs on its own thread
        // A fresh screen is built so that its text shows the balance as loaded after the download
        // was reported.
        EarnIntegralActivity p = Robolectric.buildActivity(EarnIntegralActivity.class, new Intent(app, EarnIntegralActivity.class)).setup().get();
        pump();
        return ((TextView) p.findViewById(R.id.tv_activity_earn_integral)).getText().toString();
    }

    @Test
    public void gamesAndAppsAreListedAndADownloadedAppIsInstalledAndEarnsItsPoints() throws Exception {
        BoutiqueActivity a = apps();
        // This first check reads the initial list; tapping the shenghuo control in row 0 switches
        // the list, after which row 1 is the grocery app.
        assertTrue(texts(row(a, 1)).startsWith("欢乐斗地主\n有1200人玩 | 15M\n下载奖励积分20\n下载\n"));
        tap(row(a, 0).findViewById(R.id.shenghuo));
        pump();
        View grocery = row(a, 1);
        assertTrue(texts(grocery).startsWith("社区买菜\n有300人玩 | 8M\n下载奖励积分10\n下载\n"));
        tap(grocery.findViewById(R.id.function_button));
        Intent install = awaitInstall(a);
        File apk = new File(install.getData().getPath());
        assertEquals(new File(Environment.getExternalStorageDirectory(), "boutique/grocery.apk"), apk);
        // 12000 bytes is the full package, the same length the resume test saves for this URL.
        assertEquals(12000, apk.length());
        ListView list = (ListView) a.findViewById(R.id.listview);
        // getView with a null convertView makes the adapter build the row from its current data,
        // so the button text reflects the finished download.
        assertEquals("安装\n", texts(list.getAdapter().getView(1, null, list).findViewById(R.id.function_button))); // the row drawn again
        assertEquals("660", points());
    }

    @Test
    public void anInstalledGameIsOpened() {
        PackageInfo poker = new PackageInfo();
        poker.packageName = "com.example.poker";
        // Registering the package before the screen opens makes the game's row offer to open it
        // instead of downloading it.
        shadowOf(app.getPackageManager()).installPackage(poker);
        BoutiqueActivity a = apps();
        View game = row(a, 1);
        assertEquals("打开\n", texts(game.findViewById(R.id.function_button)));
        tap(game.findViewById(R.id.function_button));
        // The tap starts the package's MainActivity through an explicit component.
        assertEquals(new ComponentName("com.example.poker", "com.example.poker.MainActivity"), next(a).getComponent());
    }

    @Test
    public void anUnfinishedDownloadShowsItsProgressAndResumesWhereItStopped() throws Exception {
        DownloadDao store = new DownloadDao(app); // what an earlier, interrupted run of the app left
        store.saveFileLength(GROCERY, 12000);
        // With 3000 of the 12000 bytes saved as done, resuming shows 3000 / 12000 = 25%, as
        // checked below.
        store.insertDownloadInfo(new DownloadInfo(GROCERY, 0, 3000));
        BoutiqueActivity a = apps();
        tap(row(a, 0).findViewById(R.id.shenghuo));
        pump();
        View grocery = row(a, 1);
        TextView percentage = (TextView) grocery.findViewById(R.id.percentage);
        // A saved but unfinished download shows the resume label in place of a percentage until
        // tapped.
        assertEquals("继续", percentage.getText().toString());
        tap(percentage);
        assertEquals("25%", percentage.getText().toString());
        File apk = new File(awaitInstall(a).getData().getPath());
        byte[] got = Files.readAllBytes(apk.toPath());
        assertEquals(12000, got.length);
        assertEquals(0, got[2999]); // not fetched again
        // Byte 3000 is the first one the resumed run fetched; the test expects the character at
        // 3000 % 19 = 17 of the 19-character string, which is 'r', so it came from offset 3000 and
        // not from the start.
        assertEquals("com.example.grocery".charAt(3000 % 19), (char) got[3000]);
    }
}
