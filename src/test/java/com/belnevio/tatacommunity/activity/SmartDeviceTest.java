/*
 * Robolectric tests of the smart-device screens: the device hall's lists, swipe-menu delete and
 * share, adding a camera by QR code and Wi-Fi pairing, the SD camera's binding check, sharing with
 * a phone number and with the community, and the hall's mall link and network check. Each test
 * sets up the owner with owner, usually Wi-Fi with wifi, then drives screens through open, settle
 * and the helpers for rows, swipes, type choice, scanning and pairing. Camera work runs on real
 * threads, so settle sleeps and idles the main looper before results are read.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.belnevio.tatacommunity.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import com.zbar.lib.CaptureActivity;

import testsupport.AppTest;
import unnamed.AppUtils;
import unnamed.UserInfo;

/** The device hall and adding, sharing and setting up cameras, against the stand-in camera and backend. */
@Config(qualifiers = "xxhdpi") // the hall's row menu has two buttons 300 px wide each, as for the phones it was made for
public class SmartDeviceTest extends AppTest {

    /**
     * The owner is user 1 with a phone number, cell 1001, and the chosen community 东湖花园.
     */
    private void owner() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the device lists are cached there
        UserInfo u = new UserInfo();
        u.userid = "1";
        u.username = "张业主";
        u.teleno = "13800000001";
        u.cellid = 1001;
        AppUtils.saveLoginData(u, app);
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
    }

    /** The phone on Wi-Fi (the screens open cameras and share them only there). */
    private void wifi() {
        // Marks Wi-Fi both as the active network and as the TYPE_WIFI network, connected, with
        // SSID Home.
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        NetworkInfo info = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        WifiInfo home = ShadowWifiInfo.newInstance();
        shadowOf(home).setSSID("Home"); // WifiInfo answers it quoted
        shadowOf((WifiManager) app.getSystemService(WifiManager.class)).setConnectionInfo(home);
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        T a = Robolectric.buildActivity(screen, intent).setup().get();
        pump();
        return a;
    }

    /** Waits for the screen's camera threads, then runs what they posted. */
    private void settle() {
        // Thirty rounds of 100 ms, about three seconds of real time, idling the main looper each
        // round so what the camera threads posted runs, then a final pump.
        for (int i = 0; i < 30; i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
        pump();
    }

    private static String rows(ListView list) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row ends with '|', e.g. "客厅摄像机\n设备在线\n|", so the assertions also fix row
            // boundaries.
            out.append(texts(list.getAdapter().getView(i, null, list)).replace("共享\n删除\n", "")).append('|'); // less the swipe menu
        }
        return out.toString();
    }

    /** Swipes the shown row at position to the left, as a user opens its menu, and answers the menu's button. */
    private static View swipeMenu(ListView list, int position, String button) {
        // Swipes at the vertical middle of the row, then answers the menu button labelled with
        // this text.
        View row = shownRow(list, position);
        swipeLeft(list, row.getTop() + row.getHeight() / 2f);
        return labelled(row, button);
    }

    @Test
    public void hallListsMyAndSharedDevicesWithStatusAndDeletes() {
        owner();
        IntelligentDeviceActivity hall = open(IntelligentDeviceActivity.class, new Intent(app, IntelligentDeviceActivity.class));
        settle();
        ListView mine = (ListView) hall.findViewById(R.id.mydevice_listView);
        ListView shared = (ListView) hall.findViewById(R.id.sharedevice_listView);
        // Both own cameras are online; the shared gate camera is offline and marked as
        // community-shared.
        assertEquals("客厅摄像机\n设备在线\n|门口摄像机\n设备在线\n|", rows(mine));
        assertEquals("小区大门\n设备离线\n小区共享\n|", rows(shared));

        tap(swipeMenu(mine, 0, "删除")); // on the first camera
        Dialog confirm = ShadowDialog.getLatestDialog();
        // The confirm dialog names the camera being deleted.
        assertTrue(texts(confirm.getWindow().getDecorView()).contains("是否删除客厅摄像机？"));
        tap(confirm.findViewById(R.id.confirm_ok));
        pump();
        // Settles so the refreshed list, now only 门口摄像机, is shown.
        settle();
        assertEquals("门口摄像机\n设备在线\n|", rows(mine));
    }

    /** Taps the device type row with this name in the add-device list. */
    private Intent chooseType(String name) {
        IntelligentDeviceTypeActivity types = open(IntelligentDeviceTypeActivity.class, new Intent(app, IntelligentDeviceTypeActivity.class));
        RecyclerView list = (RecyclerView) types.findViewById(R.id.recyclerView);
        // Idles so the RecyclerView has laid out its rows; every row showing the name is tapped,
        // and none if no row matches.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                tap(list.getChildAt(i).findViewById(R.id.device_type_rl));
            }
        }
        return next(types);
    }

    /** The scanner answers the screen with this text. */
    private static Intent scan(Activity screen, String code) {
        // The screen must first have opened the scanner; the scan comes back with result code 200
        // and the code in the "result" extra, and the intent the screen then starts is answered.
        Intent capture = next(screen);
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        shadowOf(screen).receiveResult(capture, 200, new Intent().putExtra("result", code));
        return next(screen);
    }

    /** Wi-Fi password, pairing, and the success screen's first registration. */
    private ConnectingDeviceSuccessActivity pair(Intent toWifi) {
        ShareWifiActivity wifi = open(ShareWifiActivity.class, toWifi);
        // The SSID is shown without WifiInfo's quotes.
        assertTrue(texts(wifi.getWindow().getDecorView()), texts(wifi.getWindow().getDecorView()).contains("当前Wi-Fi : Home"));
        // With the password still empty, the screen stays and asks for one.
        tap(wifi.findViewById(R.id.share_wifi_next_step));
        assertTrue(texts(wifi.getWindow().getDecorView()).contains("请输入WiFi密码")); // no password yet
        ((EditText) wifi.findViewById(R.id.share_wifi_pwd)).setText("home-pass");
        tap(wifi.findViewById(R.id.share_wifi_next_step));
        ConnectingDeviceActivity connecting = open(ConnectingDeviceActivity.class, next(wifi));
        settle();
        // Advances the looper clock two seconds so the delayed move to the success screen runs.
        shadowOf(Looper.getMainLooper()).idleFor(2, java.util.concurrent.TimeUnit.SECONDS);
        Intent done = next(connecting);
        assertEquals(ConnectingDeviceSuccessActivity.class.getName(), done.getComponent().getClassName());
        // The camera was given the phone's Wi-Fi name.
        assertEquals("Home", com.daltavia.sdk.StandInCamera.get().wifiSsid);
        return open(ConnectingDeviceSuccessActivity.class, done);
    }

    @Test
    public void addCameraByQrCodeAndWifiThenRenameIt() {
        owner();
        wifi();
        open(IntelligentDeviceActivity.class, new Intent(app, IntelligentDeviceActivity.class)); // caches my devices
        AddCameraActivity add = open(AddCameraActivity.class, chooseType("智能摄像机"));
        // Without the indicator checkbox ticked the next step is refused with a toast.
        tap(add.findViewById(R.id.add_camaera_next_step));
        assertEquals("请确保指示灯处于开启状态", toast());
        ((android.widget.CheckBox) add.findViewById(R.id.add_camaera_checkbox)).setChecked(true);
        tap(add.findViewById(R.id.add_camaera_next_step));
        ConnectingDeviceSuccessActivity success = pair(scan(add, "u=FOS0000000009;e="));

        // The name row opens an AlertDialog whose view is the EditText for the new name.
        tap(success.findViewById(R.id.device_name_rl));
        AlertDialog rename = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) shadowOf(rename).getView()).setText("卧室摄像机");
        tap(rename.getButton(AlertDialog.BUTTON_POSITIVE));
        pump();
        assertEquals("卧室摄像机", ((TextView) success.findViewById(R.id.device_name)).getText().toString());
        // A freshly opened hall shows the new name, so the rename reached the device list.
        IntelligentDeviceActivity hall = open(IntelligentDeviceActivity.class, new Intent(app, IntelligentDeviceActivity.class));
        assertTrue(rows((ListView) hall.findViewById(R.id.mydevice_listView)).contains("卧室摄像机"));
    }

    /** Back while the camera is linked to the Wi-Fi: no screen of the link's outcome opens later. */
    @Test
    public void leavingWhileTheCameraLinksOpensNothingLater() {
        owner();
        wifi();
        // Opens the linking screen directly with the extras a pairing would pass.
        ConnectingDeviceActivity connecting = open(ConnectingDeviceActivity.class, new Intent(app, ConnectingDeviceActivity.class)
                .putExtra("deviceKind", "FOSCAM").putExtra("UUID", "FOS0000000009").putExtra("SSID", "Home").putExtra("PSK", "home-pass"));
        connecting.onBackPressed();
        settle(); // the link's second
        // No screen was started after leaving.
        assertNull(next(connecting));
    }

    @Test
    public void aFirstCameraGoesOnToWifiWithNoDeviceListCached() {
        owner();
        wifi(); // the hall is never opened, so no list of my devices is cached
        AddCameraActivity add = open(AddCameraActivity.class, chooseType("智能摄像机"));
        ((android.widget.CheckBox) add.findViewById(R.id.add_camaera_checkbox)).setChecked(true);
        tap(add.findViewById(R.id.add_camaera_next_step));
        assertEquals(ShareWifiActivity.class.getName(), scan(add, "u=FOS0000000009;e=").getComponent().getClassName());
    }

    @Test
    public void addSdCameraChecksItsBindingThenPairs() {
        owner();
        wifi();
        open(IntelligentDeviceActivity.class, new Intent(app, IntelligentDeviceActivity.class));
        AddSDCameraActivity add = open(AddSDCameraActivity.class, chooseType("SD摄像机"));
        tap(add.findViewById(R.id.add_camera_next_step));
        assertEquals("请确保指示灯处于开启状态", toast());
        ((RadioButton) add.findViewById(R.id.add_camaera_blue_checkbox)).setChecked(true);
        tap(add.findViewById(R.id.add_camera_next_step));
        scan(add, "SD0003:ddns.example"); // held by the staff account
        pump();
        // The refusal is passed to the next screen in the "fail" extra.
        assertEquals("添加失败，该设备已被其他账号绑定，请先删除！", next(add).getStringExtra("fail"));

        tap(add.findViewById(R.id.add_camera_next_step));
        scan(add, "SD0002:ddns.example"); // free, not yet on Wi-Fi
        pump();
        Intent toWifi = next(add);
        // The SD camera's kind travels on to the Wi-Fi screen as "SD".
        assertEquals("SD", toWifi.getStringExtra("deviceKind"));
        ConnectingDeviceSuccessActivity success = pair(toWifi);
        IntelligentDeviceActivity hall = open(IntelligentDeviceActivity.class, new Intent(app, IntelligentDeviceActivity.class));
        // After pairing, the hall lists the new SD camera under its own name.
        assertTrue(rows((ListView) hall.findViewById(R.id.mydevice_listView)).contains("龙之家摄像机"));
    }

    @Test
    public void shareCameraWithAPhoneThenTheCommunityThenCancel() {
        owner();
        wifi();
        IntelligentDeviceActivity hall = open(IntelligentDeviceActivity.class, new Intent(app, IntelligentDeviceActivity.class));
        tap(swipeMenu((ListView) hall.findViewById(R.id.mydevice_listView), 0, "共享")); // on 客厅摄像机, not shared yet
        ShareDeviceActivity share = open(ShareDeviceActivity.class, next(hall));
        tap(share.findViewById(R.id.share_device_private_rl));
        ShareDevicePrivateActivity priv = open(ShareDevicePrivateActivity.class, next(share));
        tap(priv.findViewById(R.id.share_device_private_icon));
        Dialog phone = ShadowDialog.getLatestDialog();
        tap(phone.findViewById(R.id.add_btn));
        assertTrue(phone.isShowing()); // no phone number: nothing is sent
        ((EditText) phone.findViewById(R.id.telephone_num_edit)).setText("13900000002");
        ((EditText) phone.findViewById(R.id.remak_edit)).setText("物业李");
        tap(phone.findViewById(R.id.add_btn));
        pump();
        android.widget.GridView shared = (android.widget.GridView) priv.findViewById(R.id.share_device_private_gv);
        // Idles so the grid lays out the new share before its first child is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(shared.getChildAt(0)).contains("物业李\n13900000002"));

        tap(share.findViewById(R.id.share_device_cell_rl));
        Dialog cell = ShadowDialog.getLatestDialog();
        // The community dialog names the chosen community; confirming opens the community share
        // screen.
        assertTrue(texts(cell.getWindow().getDecorView()).contains("东湖花园"));
        tap(cell.findViewById(R.id.dialog_ok));
        pump();
        ShareDeviceCellActivity cellShare = open(ShareDeviceCellActivity.class, next(share));
        assertTrue(texts(cellShare.getWindow().getDecorView()).contains("设备已在该小区共享"));
        hall = open(IntelligentDeviceActivity.class, new Intent(app, IntelligentDeviceActivity.class));
        // The name, any status word, then the community-shared mark, ending its row.
        String r = rows((ListView) hall.findViewById(R.id.mydevice_listView)); assertTrue(r, r.matches("(?s)客厅摄像机\n\\S+\n小区共享\n\\|.*"));

        tap(cellShare.findViewById(R.id.cancel_share_device_cell_btn));
        pump();
        // Cancelling the community share returns to the hall.
        assertEquals(IntelligentDeviceActivity.class.getName(), next(cellShare).getComponent().getClassName());
        hall = open(IntelligentDeviceActivity.class, new Intent(app, IntelligentDeviceActivity.class));
        // The first row no longer carries the community-shared mark.
        assertTrue(rows((ListView) hall.findViewById(R.id.mydevice_listView)).matches("(?s)客厅摄像机\n\\S+\n\\|.*"));
    }

    @Test
    public void hallOpensTheMallAndNeedsANetworkToOpenACamera() {
        owner();
        IntelligentDeviceActivity hall = open(IntelligentDeviceActivity.class, new Intent(app, IntelligentDeviceActivity.class));
        tap(hall.findViewById(R.id.img_cart));
        // The mall link carries the user id 1 and cell id 1001.
        assertEquals("http://shop.example/smarthome?from=app&user_id=1&cell_id=1001", next(hall).getStringExtra("url"));
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(ConnectivityManager.class);
        // With no active network, opening a camera is refused with a toast.
        shadowOf(cm).setActiveNetworkInfo(null);
        ListView mine = (ListView) hall.findViewById(R.id.mydevice_listView);
        tapItem(mine, 0);
        assertEquals("请连接网络！", toast());
    }
}
