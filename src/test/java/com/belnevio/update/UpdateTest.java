/*
 * These tests follow an update from the Settings check row to the installer intent, against the
 * backend's packages under PACKAGES. Each test first sets the installed package's version and file
 * with installed(...), because the version decides the outcome: a patch, the whole package, or a
 * toast saying there is nothing to update. Worker threads start the next screens and post the
 * toasts, so await and awaitToast idle the main looper and poll about 500 times 10 ms. External
 * storage is marked mounted before every test.
 */
package com.belnevio.update;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.belnevio.tatacommunity.activity.SettingActivity;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.backend.Backend;
import testsupport.AppTest;

/** Settings "检查更新" -> UpdateChecker -> UpdateDialogActivity -> ProgressDialogActivtiy -> installer. */
public class UpdateTest extends AppTest {

    /**
     * A path relative to the working directory; it holds 1.0.apk and 1.1.apk, and gone.apk names a
     * file that doesn't exist.
     */
    private static final String PACKAGES = "stubs/backend/update/";

    @Before
    public void sdCard() {
        // Reports the external storage as mounted before each test, so code that reads the storage
        // state sees a mounted card.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** The package the device has installed: its version and its file. */
    private void installed(String version, String file) throws Exception {
        // Takes the app's own PackageInfo, overwrites its version name and the absolute path of
        // its source file, and reinstalls it through the shadow, so later package lookups return
        // these values.
        PackageInfo p = app.getPackageManager().getPackageInfo(app.getPackageName(), 0);
        p.versionName = version;
        p.applicationInfo.sourceDir = new File(file).getAbsolutePath();
        shadowOf(app.getPackageManager()).installPackage(p);
    }

    /** Waits for the app's worker threads to start the next screen. */
    private static Intent await(Activity from) throws InterruptedException {
        // Idles the looper before each check, so screens that worker threads post are started. It
        // fails after about 5 seconds with nothing started.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = next(from);
            if (next != null) {
                return next;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("nothing started");
    }

    private static String awaitToast() throws InterruptedException {
        // Returns null if no toast came after about 500 rounds, so the caller's assertEquals fails
        // and shows null.
        for (int i = 0; i < 500 && toast() == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return toast();
    }

    /** From Settings through the dialog to the download; returns the download screen's intent. */
    private Intent confirmUpdate(boolean forced) throws Exception {
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.rl_jianchagengxin));
        // The dialog shows the release notes the backend sends for the newer version.
        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, await(settings)).setup().get();
        assertEquals("1.新增出租委托\n2.修复已知问题", ((TextView) dialog.findViewById(R.id.update_content)).getText().toString());
        // Sends a full Back press, down then up, which a forced dialog must ignore.
        if (forced) { // a forced update can't be left with Back
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            assertFalse(dialog.isFinishing());
        }
        tap(dialog.findViewById(R.id.update_id_ok));
        // This is the download screen's intent, or null if confirming started nothing.
        return next(dialog);
    }

    @Test
    public void optionalUpdateDownloadsThePatchAndInstallsThePatchedPackage() throws Exception {
        installed("1.0", PACKAGES + "1.0.apk");
        Intent download = confirmUpdate(false);
        // With 1.0 installed there is a patch from 1.0 to 1.1, so the download is tagged "1"; with
        // 0.9 installed, as in the next test, none fits and it is tagged "3".
        assertEquals("1", download.getStringExtra("Tag"));
        ProgressDialogActivtiy progress = Robolectric.buildActivity(ProgressDialogActivtiy.class, download).setup().get();
        Intent install = await(progress);
        // The installer is started with the Android package-archive MIME type.
        assertEquals("application/vnd.android.package-archive", install.getType());
        // the bsdiff patch, applied by the native bspatch, gives the new release byte for byte
        assertArrayEquals(Files.readAllBytes(Paths.get(PACKAGES + "1.1.apk")), Files.readAllBytes(Paths.get(install.getData().getPath())));
    }

    @Test
    public void forcedUpdateDownloadsTheWholePackageWhenNoPatchFits() throws Exception {
        installed("0.9", PACKAGES + "1.0.apk");
        Intent download = confirmUpdate(true);
        assertEquals("3", download.getStringExtra("Tag"));
        Intent install = await(Robolectric.buildActivity(ProgressDialogActivtiy.class, download).setup().get());
        byte[] apk = Files.readAllBytes(Paths.get(PACKAGES + "1.1.apk"));
        // The whole package is saved under the name _linlehui.apk.
        assertEquals("_linlehui.apk", new File(install.getData().getPath()).getName());
        assertArrayEquals(apk, Files.readAllBytes(Paths.get(install.getData().getPath())));
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        // The dialog's maximum and final progress both equal the package's length, e.g. N bytes
        // gives N and N, so progress counts bytes and ends at the full file.
        assertEquals(apk.length, progress.getMax());
        assertEquals(apk.length, progress.getProgress());
    }

    @Test
    public void newestVersionIsToldThereIsNothingToUpdate() throws Exception {
        // The installed version 1.1 is the newest, so no dialog opens and only a toast comes.
        installed("1.1", PACKAGES + "1.1.apk");
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.rl_jianchagengxin));
        assertEquals("当前已是最新版本无须更新!", awaitToast());
    }

    @Test
    public void cancellingTheUpdateLeavesTheRedPointInSettings() throws Exception {
        installed("1.0", PACKAGES + "1.0.apk");
        ActivityController<SettingActivity> settings = Robolectric.buildActivity(SettingActivity.class).setup();
        tap(settings.get().findViewById(R.id.rl_jianchagengxin));
        UpdateDialogActivity dialog = Robolectric.buildActivity(UpdateDialogActivity.class, await(settings.get())).setup().get();
        tap(dialog.findViewById(R.id.update_id_cancel));
        assertTrue(dialog.isFinishing());
        // Pauses and resumes Settings, so the red point is read after the screen has come back.
        settings.pause().resume();
        assertEquals(View.VISIBLE, settings.get().findViewById(R.id.rl_setting_redpoint).getVisibility());
    }

    @Test
    public void anUnreachableServerIsReported() throws Exception {
        // Stops the backend and sends HTTP through a proxy on port 1, where nothing listens, so
        // the check's connection fails.
        Backend.stop();
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", "1"); // nothing listens there
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        tap(settings.findViewById(R.id.rl_jianchagengxin));
        assertEquals("与服务连接异常，请检查网络状态", awaitToast());
    }

    @Test
    public void aMissingInstalledPackageCantBePatched() throws Exception {
        // The version 1.0 still chooses the patch path, but the package file to patch is missing,
        // so the download screen reports its absolute path instead of installing.
        installed("1.0", PACKAGES + "gone.apk");
        Intent download = confirmUpdate(false);
        Robolectric.buildActivity(ProgressDialogActivtiy.class, download).setup();
        assertEquals(new File(PACKAGES + "gone.apk").getAbsolutePath() + " doesn't exist!", awaitToast());
    }
}
