/*
 * Tests watching cameras: the live view, snapshots and recording, the album, the time-wheel
 * playback, the camera settings, the SD-card camera's records and adding a camera by QR code. A
 * @Before method logs an owner in, mounts storage and reports a connected Wi-Fi network, and an
 * @After method puts StandInCamera's password back, because that instance is reached through a
 * static get() and shared by every test. Camera work runs on its own threads, so settle()
 * alternates real sleeps with idling the main looper. Screens are reached as a user would:
 * tapDevice opens the device hall, taps a row and returns the intent started, which the test then
 * opens.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;
import com.daltavia.sdk.StandInCamera;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import testsupport.AppTest;
import unnamed.AppUtils;
import unnamed.PathConfig;
import unnamed.UserInfo;

/** Watching cameras, their settings and the album, against the stand-in camera and backend. */
public class CameraTest extends AppTest {

    /**
     * Runs before each test; phonesOwnCameraListAddsByQrCodeAndOpensLive also calls it directly to
     * bring Wi-Fi back after turning it off.
     */
    @Before
    public void ownerOnWifi() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserInfo u = new UserInfo();
        u.userid = "1";
        u.username = "张业主";
        u.teleno = "13800000001";
        u.cellid = 1001;
        AppUtils.saveLoginData(u, app);
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // Arguments in order: detailed state, network type, subtype 0, available, and state; both
        // states say connected.
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // The same info is set both as the active network and as the Wi-Fi entry, so code asking
        // either way sees a connected Wi-Fi.
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
    }

    @After
    public void cameraPasswordBack() {
        // StandInCamera.get() hands out one shared instance, so the password changed by the
        // refused-login test is put back after every test to keep it out of later ones.
        StandInCamera.get().password = "";
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        pump();
        return a;
    }

    /** Lets the camera threads run for about ms, running what they post. */
    private void settle(int ms) {
        // ms / 100 rounds down, so settle(250) sleeps twice; each 100 ms sleep is followed by
        // running what the camera threads posted to the main looper, and a final pump() follows
        // the loop.
        for (int i = 0; i < ms / 100; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        pump();
    }

    /** Taps row i of my devices in the hall and answers the screen it opens. */
    private Intent tapDevice(int i) {
        // A new hall is opened on each call; the tests pass 0 for the camera shown in
        // VideoSurfaceViewActivity and 1 for the one shown in SDVideoSurfaceViewActivity.
        IntelligentDeviceActivity hall = open(IntelligentDeviceActivity.class, new Intent(app, IntelligentDeviceActivity.class));
        tapItem((ListView) hall.findViewById(R.id.mydevice_listView), i);
        return next(hall);
    }

    private static int files(String dir) {
        int n = 0;
        // Files are stored one folder per day under the cache directory plus dir, so the count
        // adds up the entries of each day folder; a missing directory gives null from listFiles
        // and a count of 0.
        File[] days = new File(PathConfig.foscarCacheDir + dir).listFiles();
        for (File day : days == null ? new File[0] : days) {
            n += day.list().length;
        }
        return n;
    }

    /** Turning the phone recreates the album: its second tab still reads the videos, not the pictures. */
    @Test
    public void theAlbumsVideoTabStaysOnVideosAfterARotation() {
        ActivityController<PhotoVideoActivity> album = Robolectric.buildActivity(PhotoVideoActivity.class,
                new Intent(app, PhotoVideoActivity.class)).setup();
        // recreate() destroys the activity and builds it again with its saved state, as a rotation
        // does.
        album.recreate();
        StringBuilder read = new StringBuilder();
        // Only PhotoAlbumFragment instances are read, in the fragment manager's order, which is
        // why the expected string lists the picture path and then the video path.
        for (android.support.v4.app.Fragment f : album.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof unnamed.PhotoAlbumFragment) read.append(((unnamed.PhotoAlbumFragment) f).albumPath).append('|');
        }
        assertEquals(PathConfig.foscarCacheDir + "/picture|" + PathConfig.foscarCacheDir + "/video|", read.toString());
    }

    @Test
    public void watchCameraLiveSnapAndRecord() {
        VideoSurfaceViewActivity live = open(VideoSurfaceViewActivity.class, tapDevice(0));
        settle(1500);
        assertEquals(View.GONE, live.findViewById(R.id.my_round_process).getVisibility()); // video open
        // Counted before the tap, so the checks below compare against files left by earlier runs
        // instead of a fixed number.
        int pictures = files("/picture"), videos = files("/video");
        tap(live.findViewById(R.id.activity_surface_protrait_capture_pic));
        assertEquals("拍照成功！", toast());
        assertEquals(pictures + 1, files("/picture"));
        tap(live.findViewById(R.id.activity_surface_protrait_videorecord));
        settle(1200);
        // settle gives the recording thread real time; idleFor then moves the main looper's clock
        // two seconds so the recording label is updated.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertTrue(((TextView) live.findViewById(R.id.activity_surface_protrait_time)).getText().toString().startsWith("录播中"));
        tap(live.findViewById(R.id.activity_surface_protrait_videorecord));
        settle(500);
        assertEquals("直播中", ((TextView) live.findViewById(R.id.activity_surface_protrait_time)).getText().toString());
        assertEquals(videos + 1, files("/video"));
        tap(live.findViewById(R.id.activity_surface_protrait_openaudio)); // sound on
        settle(500);
        assertTrue(unnamed.AppState.isLoading); // the camera's sound plays
        tap(live.findViewById(R.id.activity_surface_protrait_openaudio));
        settle(300);
        assertTrue(!unnamed.AppState.isLoading);
        tap(live.findViewById(R.id.activity_surface_protrait_fullscreen));
        // The fullscreen button asks for landscape orientation rather than switching views.
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, live.getRequestedOrientation());

        tap(live.findViewById(R.id.activity_surface_protrait_picture)); // the album
        PhotoVideoActivity album = open(PhotoVideoActivity.class, next(live));
        // The first PhotoAlbumFragment's view goes into tabs[0] and every later one into tabs[1].
        View[] tabs = new View[2];
        for (android.support.v4.app.Fragment f : album.getSupportFragmentManager().getFragments()) {
            if (f instanceof unnamed.PhotoAlbumFragment) tabs[tabs[0] == null ? 0 : 1] = f.getView();
        }
        ListView photoDays = (ListView) tabs[0].findViewById(R.id.mXListView);
        View today = shownRow(photoDays, 1);
        // The day's header row shows the count including the picture just taken.
        assertEquals("今天\n共" + (pictures + 1) + "张\n", texts(today));
        android.widget.GridView grid = (android.widget.GridView) today.findViewById(R.id.photo_album_gridview);
        tap(shownRow(grid, 0).findViewById(R.id.image));
        PhotoAlbumBrowseActivity photo = open(PhotoAlbumBrowseActivity.class, next(album));
        // The browse title reads position over total, here the first of all pictures.
        assertEquals("1/" + (pictures + 1), ((TextView) photo.findViewById(R.id.title_text)).getText().toString());
        tap(labelled(album.findViewById(R.id.photo_video_tab), "视频"));
        frames(album.getWindow().getDecorView()); // the tab's page slides in
        ListView videoDays = (ListView) tabs[1].findViewById(R.id.mXListView);
        grid = (android.widget.GridView) shownRow(videoDays, 1).findViewById(R.id.photo_album_gridview);
        tap(shownRow(grid, 0).findViewById(R.id.image));
        assertEquals("video/mp4", next(album).getType()); // played by the phone's video player
    }

    /** Leaving the live view while it records with the sound on ends both: the next visit starts live and silent. */
    @Test
    public void leavingWhileRecordingWithSoundOnStartsTheNextVisitAfresh() {
        // The controller is kept so the test can drive the activity's lifecycle down by hand.
        ActivityController<VideoSurfaceViewActivity> live = Robolectric.buildActivity(VideoSurfaceViewActivity.class, tapDevice(0)).setup();
        settle(1500);
        tap(live.get().findViewById(R.id.activity_surface_protrait_videorecord));
        tap(live.get().findViewById(R.id.activity_surface_protrait_openaudio));
        settle(500);
        tap(live.get().findViewById(R.id.back));
        // Pausing, stopping and destroying the screen is what leaving it does; the next visit is
        // checked for a fresh start.
        live.pause().stop().destroy();
        VideoSurfaceViewActivity again = open(VideoSurfaceViewActivity.class, tapDevice(0));
        settle(1200);
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(2));
        assertEquals("直播中", ((TextView) again.findViewById(R.id.activity_surface_protrait_time)).getText().toString());
        assertFalse(unnamed.AppState.isLoading); // the sound is off
    }

    /**
     * Counts live threads whose names start with "video-"; tests compare it with a count taken
     * before, so threads from other tests do not matter.
     */
    private static int videoThreads() {
        int n = 0;
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("video-")) n++;
        }
        return n;
    }

    /** Back from the album, the live video runs again, on one thread. */
    @Test
    public void theLiveVideoRunsAgainBackFromTheAlbum() {
        int others = videoThreads();
        ActivityController<VideoSurfaceViewActivity> live = Robolectric.buildActivity(VideoSurfaceViewActivity.class, tapDevice(0)).setup();
        settle(1500);
        tap(live.get().findViewById(R.id.activity_surface_protrait_picture));
        // Going to the album and back runs the full pause, stop, restart, start and resume
        // sequence, not resume alone.
        live.pause().stop().restart().start().resume();
        settle(500);
        // Exactly one more thread than before: coming back must not leave the old video thread
        // alongside a new one.
        assertEquals(others + 1, videoThreads());
    }

    /** Drags the time wheel by dx pixels. */
    private static void drag(View wheel, int dx) {
        // Every event shares the down time t, so the wheel sees one continuous gesture.
        long t = android.os.SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 400, 10, 0));
        // Moves in 10-pixel steps from x = 400 toward 400 + dx, so dx must be a multiple of 10 for
        // the loop to stop; dx = 300 gives 30 moves, from 400 to 690, and the finger lifts at 700.
        for (int x = 400; x != 400 + dx; x += Integer.signum(dx) * 10) {
            wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 10, android.view.MotionEvent.ACTION_MOVE, x, 10, 0));
        }
        wheel.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1000, android.view.MotionEvent.ACTION_UP, 400 + dx, 10, 0));
    }

    @Test
    public void playBackByTimeWheel() {
        VideoSurfaceViewActivity live = open(VideoSurfaceViewActivity.class, tapDevice(0));
        settle(1000);
        drag(live.findViewById(R.id.activity_surface_timewheel), 300); // back in time
        settle(1000);
        assertTrue(toast().matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d")); // the time chosen
        assertEquals(1, unnamed.AppState.screenHeight); // the camera plays back from there
    }

    @Test
    public void liveViewTellsWhenTheCameraRefusesTheLogin() {
        // With a password the camera does not accept, the live view's login fails and the test
        // expects the connection-timeout toast.
        StandInCamera.get().password = "changed";
        open(VideoSurfaceViewActivity.class, tapDevice(0));
        settle(800);
        assertEquals("连接超时，请检查网络！", toast());
    }

    @Test
    public void cameraSettingsReachTheCameraAndTheServer() {
        VideoSurfaceViewActivity live = open(VideoSurfaceViewActivity.class, tapDevice(0));
        settle(1000);
        tap(live.findViewById(R.id.activity_surface_protrait_setting));
        VideoSettingActivity settings = open(VideoSettingActivity.class, next(live));
        settle(500);
        // Cleared first so that the 1 read below can only have come from tapping the switch.
        StandInCamera.get().ledEnabled = 0;
        tap(settings.findViewById(R.id.video_setting_switch)); // indicator on
        tap(settings.findViewById(R.id.video_setting_rednight_layout));
        // The night-light dialog's option chosen by its label; the camera's infrared LED and the
        // screen's label are both checked afterwards.
        tap(labelled(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "手动开启"));
        settle(500);
        assertEquals(1, StandInCamera.get().ledEnabled);
        assertEquals(1, StandInCamera.get().infraLedOn);
        assertEquals("手动开启", ((TextView) settings.findViewById(R.id.video_setting_rednight)).getText().toString());
        int tilt = StandInCamera.get().tilt;
        tap(settings.findViewById(R.id.video_setting_ptzrole_layout));
        tap(labelled(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "上"));
        settle(300);
        assertEquals(tilt - 1, StandInCamera.get().tilt); // up in the camera's own codes
        int pan = StandInCamera.get().pan;
        tap(settings.findViewById(R.id.video_setting_ptzrole_layout));
        tap(labelled(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "左"));
        settle(300);
        // A turn left lowers pan by one, and the turn right after it brings pan back to the value
        // read before.
        assertEquals(pan - 1, StandInCamera.get().pan);
        tap(settings.findViewById(R.id.video_setting_ptzrole_layout));
        tap(labelled(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "右"));
        settle(300);
        assertEquals(pan, StandInCamera.get().pan);

        tap(settings.findViewById(R.id.video_setting_name_layout));
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(rename).getView()).setText(" ");
        tap(rename.getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("设备名称不能为空", toast());
        tap(settings.findViewById(R.id.video_setting_name_layout));
        rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(rename).getView()).setText("书房摄像机");
        tap(rename.getButton(AlertDialog.BUTTON_POSITIVE));
        pump();
        assertEquals("书房摄像机", ((TextView) settings.findViewById(R.id.video_setting_name)).getText().toString());

        tap(settings.findViewById(R.id.video_setting_delete_ptz));
        // Confirming the delete dialog; the screen then starts the device hall, opened below from
        // that intent.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok));
        pump();
        assertEquals("删除成功", toast());
        IntelligentDeviceActivity hall = open(IntelligentDeviceActivity.class, next(settings));
        // One device is left in the hall after the delete.
        assertEquals(1, ((ListView) hall.findViewById(R.id.mydevice_listView)).getAdapter().getCount());
    }

    @Test
    public void watchSdCameraLiveAndPlayItsCardRecords() {
        SDVideoSurfaceViewActivity live = open(SDVideoSurfaceViewActivity.class, tapDevice(1));
        settle(3000);
        // (?s) lets . match line breaks; the pattern needs a KB figure starting with a non-zero
        // digit, so some stream data must have been counted.
        assertTrue(texts(live.getWindow().getDecorView()).matches("(?s)门口摄像机\n直播中\n.*[1-9]\\d*KB\n.*"));
        int pictures = files("/picture");
        tap(live.findViewById(R.id.activity_surface_protrait_videopicture_img));
        settle(500);
        assertEquals(pictures + 1, files("/picture"));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(4)); // the quality opens 4 s after the stream starts
        tap(live.findViewById(R.id.activity_surface_protrait_videoquality));
        // The quality choices show in a popup window, read through the application's shadow.
        tap(labelled(shadowOf(app).getLatestPopupWindow().getContentView(), "流畅"));
        assertEquals("流畅", ((TextView) live.findViewById(R.id.activity_surface_protrait_videoquality)).getText().toString());
        drag(live.findViewById(R.id.activity_surface_timewheel), 300); // back in time: a record there plays, else none is found
        String chosen = toast();
        settle(4000);
        // The toast has the form yyyy-MM-dd HH:mm, as the time-wheel test checks, so characters 11
        // to 12 are the hour and the rest after index 14 the minute.
        int hour = Integer.parseInt(chosen.substring(11, 13)), minute = Integer.parseInt(chosen.substring(14));
        // The test expects a record only at hours 08 to 21 and minutes 0 to 9; any other time
        // gives the not-found toast.
        boolean recorded = hour >= 8 && hour <= 21 && minute < 10;
        assertEquals(recorded ? chosen : "没有找到录像文件", toast());
        // Waits at most 30 more rounds of 200 ms, about six seconds, and only when a record is
        // expected.
        for (int i = 0; i < 30 && recorded && !texts(live.getWindow().getDecorView()).contains("回放中"); i++) {
            settle(200); // a loaded machine starts the playback after the toast
        }
        assertEquals(recorded, texts(live.getWindow().getDecorView()).contains("回放中"));

        tap(live.findViewById(R.id.activity_surface_protrait_picture));
        PhotoVideoActivity album = open(PhotoVideoActivity.class, next(live));
        settle(3000);
        unnamed.SdvodPhotoAlbumFragment cardTab = null;
        for (android.support.v4.app.Fragment f : album.getSupportFragmentManager().getFragments()) {
            // If several card fragments exist, the last one listed is used.
            if (f instanceof unnamed.SdvodPhotoAlbumFragment) cardTab = (unnamed.SdvodPhotoAlbumFragment) f;
        }
        tap(labelled(album.findViewById(R.id.photo_video_tab), "存储卡"));
        View card = cardTab.getView();
        ListView days = (ListView) card.findViewById(R.id.mXListView);
        cardTab.onLoadMore(); // pulled up: the day before
        settle(6000);
        View yesterday = null;
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < days.getChildCount(); i++) {
            View row = days.getChildAt(i);
            if (texts(row).startsWith("昨天\n")) yesterday = row;
        }
        // The row text is passed as the message so a failure shows what the row read.
        assertTrue(texts(yesterday), texts(yesterday).startsWith("昨天\n共14段\n"));
        ListView files = (ListView) yesterday.findViewById(R.id.photo_album_listview);
        tap(shownRow(files, 0).findViewById(R.id.file_rl));
        PhotoSDVODPlayActivity play = open(PhotoSDVODPlayActivity.class, next(album));
        settle(3000);
        // Yesterday is now minus 86400000 ms (24 hours); the play screen must show a position
        // under the 10:00 length and that day followed by 080000.
        String day = new java.text.SimpleDateFormat("yyyyMMdd").format(new java.util.Date(System.currentTimeMillis() - 86400000L));
        assertTrue(texts(play.getWindow().getDecorView()).matches("0[0-9]:[0-9]{2}/10:00\n" + day + "080000\n"));
    }

    @Test
    public void phonesOwnCameraListAddsByQrCodeAndOpensLive() {
        VideoActivity cams = open(VideoActivity.class, new Intent(app, VideoActivity.class));
        // Only the Wi-Fi entry is set disconnected; the active network is left as it was, and the
        // add button refuses with a toast.
        shadowOf((ConnectivityManager) app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));
        tap(cams.findViewById(R.id.iv_video_add));
        assertEquals("请连接wifi网络", toast());
        ownerOnWifi();
        android.net.wifi.WifiInfo home = org.robolectric.shadows.ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home");
        // The connection reports the SSID Home, set on the WifiInfo before it is handed to the
        // shadow WifiManager.
        shadowOf((android.net.wifi.WifiManager) app.getSystemService(android.net.wifi.WifiManager.class)).setConnectionInfo(home);
        tap(cams.findViewById(R.id.iv_video_add));
        // Returns the scanner's result with code 200 and the QR payload in the "result" extra,
        // after which the test expects the Wi-Fi password dialog.
        shadowOf(cams).receiveResult(next(cams), 200, new Intent().putExtra("result", "u=FOS0000000001;e="));
        Dialog wifi = ShadowDialog.getLatestDialog();
        ((EditText) wifi.findViewById(R.id.edit_video_psk)).setText("home-pass");
        tap(wifi.findViewById(R.id.btn_video_ok));
        settle(2500);
        android.support.v7.widget.RecyclerView list = (android.support.v7.widget.RecyclerView) cams.findViewById(R.id.rc_video);
        shadowOf(Looper.getMainLooper()).idle();
        // The new camera is listed as the first item of the RecyclerView, named IPCam.
        assertEquals("IPCam\n", texts(list.getChildAt(0)));
        tap(list.getChildAt(0).findViewById(R.id.video_recycler_item_image));
        VideoSurfaceViewActivity live = open(VideoSurfaceViewActivity.class, next(cams));
        settle(1000);
        assertEquals(View.GONE, live.findViewById(R.id.my_round_process).getVisibility()); // video open
    }
}
