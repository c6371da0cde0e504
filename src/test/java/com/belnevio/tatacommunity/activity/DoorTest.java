/*
 * Tests the phone door-opening screen under Robolectric, with a class-level socket shadow from
 * DoorLock. The @Before method logs in an owner of community 1001, mounts storage, turns Bluetooth
 * on and adds an accelerometer. Each test then builds OpenDoorActivity through open() and finds a
 * key's row by its door title. It taps that row or shakes the phone, and reads the outcome from
 * toasts via toastNumber, which keeps the main looper turning while the Bluetooth threads run.
 * Later tests check that keys are kept for the day, that open records are stored while offline,
 * and that the store empties on a later open.
 */
package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListView;

import com.belnevio.tatacommunity.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;
import testsupport.AppTest;
import testsupport.DoorLock;
import unnamed.AppUtils;
import unnamed.CacheUtil;
import unnamed.DoorKeyInfo;
import unnamed.OpenRecordStore;
import unnamed.UserInfo;

/** Opening doors with the phone: the keys from the server, tap and shake, the open records, the lock search and queue. */
@Config(shadows = DoorLock.InsecureSocket.class)
public class DoorTest extends AppTest {

    /** The east gate's lock (seeded as DH1001E) answers the app's next connection. */
    private static void eastLock() throws Exception {
        // The lock at this address answers only the next connection, so callers set it up after
        // open() and before the tap that connects.
        DoorLock.at("00:11:22:33:44:AA");
    }

    @Before
    public void ownerWithBluetooth() {
        // Set before any screen is built, so each test's activity starts with storage marked as
        // mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserInfo u = new UserInfo();
        u.userid = "1";
        u.username = "张业主";
        u.teleno = "13800000001";
        u.cellid = 1001;
        AppUtils.saveLoginData(u, app);
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        AppUtils.saveUserRole("0000010", app);
        // Bluetooth starts enabled; the tap test turns it off partway through to reach the prompt
        // toast.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Without a registered accelerometer, getDefaultSensor in shake() would return null and
        // the screen would have no sensor to listen to.
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private OpenDoorActivity open() {
        // setup() runs create, start and resume; the pump that follows lets the key request finish
        // so the rows exist before any test looks for them.
        OpenDoorActivity a = Robolectric.buildActivity(OpenDoorActivity.class, new Intent(app, OpenDoorActivity.class)).setup().get();
        pump();
        return a;
    }

    /** The row of this door as the list shows it. */
    private static View row(OpenDoorActivity a, String door) {
        ListView list = (ListView) a.findViewById(R.id.key_list);
        // Children exist only after layout, and the loop sees only on-screen rows, so a door
        // scrolled off the list ends in the AssertionError below.
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Child i shows adapter position firstVisible + i, counting header views; header and
            // footer items fail the DoorKeyInfo check and are skipped.
            Object key = list.getAdapter().getItem(list.getFirstVisiblePosition() + i);
            if (key instanceof DoorKeyInfo && door.equals(((DoorKeyInfo) key).doorTitle)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + door + " on the screen");
    }

    /** Runs the main looper while the Bluetooth threads work, until the count-th toast shows. */
    private static String toastNumber(int count) throws InterruptedException {
        // count is the number of toasts shown so far in the test, so a second call waits for a
        // second toast; after 400 rounds of 20 ms, about 8 s, the latest toast is returned
        // whatever it is.
        for (int i = 0; i < 400 && ShadowToast.shownToastCount() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // idle() only runs work already posted to the main thread, so the sleep gives the
            // Bluetooth threads time to post their result.
            Thread.sleep(20);
        }
        return toast();
    }

    private void shake(float x) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
        // Only x changes, with z held at 9.8 for gravity; the tests use 5 as no shake and 20 as a
        // shake, so the screen's threshold lies between them.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[]{x, 0, 9.8f}).build());
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theOwnersKeysAreListedAndKeptForTheDay() throws Exception {
        OpenDoorActivity a = open();
        assertEquals("手机开门", ((android.widget.TextView) a.findViewById(R.id.title_text)).getText().toString());
        assertEquals("东湖花园东门\n有效期至 2099-12-31\n", texts(row(a, "东湖花园东门")));
        assertEquals("东湖花园西门\n有效期至 2020-06-30\n", texts(row(a, "东湖花园西门")));

        // Once the server is stopped, the second open() can show the row only from the keys it
        // kept earlier.
        Backend.stop(); // the same day the screen shows the kept keys without asking the server
        assertEquals("东湖花园东门\n有效期至 2099-12-31\n", texts(row(open(), "东湖花园东门")));
    }

    @Test
    public void aResidentWithoutKeysSeesNoDoors() {
        // The new login has no name or phone, just user 2 in the same community, and the server
        // gives this user no keys.
        UserInfo u = new UserInfo();
        u.userid = "2";
        u.cellid = 1001;
        AppUtils.saveLoginData(u, app);
        OpenDoorActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.key_list);
        // The adapter holds only header and footer views, so no key rows were added.
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
    }

    @Test
    public void tappingADoorOpensItOrAsksForBluetooth() throws Exception {
        OpenDoorActivity a = open();
        eastLock();
        tap(row(a, "东湖花园东门"));
        assertEquals("开门成功", toastNumber(1));

        // Turning Bluetooth off after the first open shows that the check is made on every tap,
        // not only when the screen opens.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        tap(row(a, "东湖花园西门"));
        assertEquals("请打开蓝牙", toastNumber(2));
    }

    @Test
    public void theQueueTakesTheNextDoorAfterEachOpenAndALockRefusesAnExpiredKey() throws Exception {
        OpenDoorActivity a = open();
        eastLock();
        tap(row(a, "东湖花园东门"));
        assertEquals("开门成功", toastNumber(1));
        // This second lock answers the west gate's tap; the toast joins the door title with the
        // refusal text.
        DoorLock.at("00:11:22:33:44:BB"); // the west gate's lock; the owner's key to it has expired
        tap(row(a, "东湖花园西门"));
        assertEquals("东湖花园西门无效", toastNumber(2));
    }

    @Test
    public void shakingVibratesAndLooksForTheLockOfAKey() throws Exception {
        open();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        shake(5); // a light move is no shake
        assertFalse(shadowOf(vibrator).isVibrating());

        shake(20);
        // Only a real shake vibrates, for 500 ms, and starts a device search.
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        assertTrue(adapter.isDiscovering());
        BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:CC");
        // An address that matches none of the owner's keys must leave the search running and show
        // no toast.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isDiscovering()); // not a lock of the owner's keys
        assertNull(toast());

        BluetoothDevice east = adapter.getRemoteDevice("00:11:22:33:44:AA");
        // The east gate's address matches a key, which ends the search and tries that lock.
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, east));
        // found and matched; the server's keys need their password, so a shake doesn't open them
        assertEquals("开门失败，请重试", toastNumber(1));
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void openResultsAreKeptOfflineAndUploaded() throws Exception {
        OpenDoorActivity a = open();
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the network can be restored for the upload half of the test.
        android.net.NetworkInfo online = net.getActiveNetworkInfo();
        // With no active network the open succeeds, but its record can only be stored.
        shadowOf(net).setActiveNetworkInfo(null);
        eastLock();
        tap(row(a, "东湖花园东门"));
        assertEquals("开门成功", toastNumber(1));
        OpenRecordStore waiting = new OpenRecordStore(app);
        assertFalse(waiting.getIds().isEmpty());
        String kept = CacheUtil.readCache("OpenDoorRecord11001");
        // The kept record names the lock's device id and stores status 0 for this successful open.
        assertTrue(kept, kept.contains("\"deviceId\":\"DH1001E\"") && kept.contains("\"operateStatus\":\"0\""));

        shadowOf(net).setActiveNetworkInfo(online);
        app.getSharedPreferences("shared_prefs_miaodou_file", 0).edit().putString("udate_data", "").commit(); // a new day
        // The upload runs off the main thread, so the loop polls the store for up to 200 rounds of
        // 20 ms.
        open();
        for (int i = 0; i < 200 && !waiting.getIds().isEmpty(); i++) {
            Thread.sleep(20);
        }
        // getIds returns a String, which is empty once every stored record has been sent.
        assertEquals("", waiting.getIds());
        assertEquals("", CacheUtil.readCache("OpenDoorRecord11001"));
    }

    @Test
    public void recordsTheServerRefusesAreKeptForTheNextUpload() throws Exception {
        String kept = "{\"deviceId\":\"DH9999X\",\"operateStatus\":\"0\"}"; // a lock the server no longer knows
        CacheUtil.writeCache("OpenDoorRecord11001", kept);
        // Opening the screen tries to send the kept record; the server's refusal must leave the
        // cached text exactly as written.
        open();
        assertEquals(kept, CacheUtil.readCache("OpenDoorRecord11001"));
        CacheUtil.writeCache("OpenDoorRecord11001", ""); // the cache outlives the test
    }
}
