package com.belnevio.tatacommunity.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.os.Vibrator;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belnevio.tatacommunity.R;
import com.hzblzx.miaodou.sdk.common.util.NativeCryptUtil;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.UUID;

import javax.crypto.Cipher;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import standin.backend.Backend;
import testsupport.AppTest;
import unnamed.AppUtils;
import unnamed.CacheUtil;
import unnamed.DoorKeyInfo;
import unnamed.OpenRecordStore;
import unnamed.UserInfo;

/** Opening doors with the phone: the keys from the server, tap and shake, the open records, the lock search and queue. */
@Config(shadows = DoorTest.InsecureSocket.class)
public class DoorTest extends AppTest {

    /** The app asks for an insecure RFCOMM socket; Robolectric shadows only the secure one, which the lock below holds. */
    @Implements(BluetoothDevice.class)
    public static class InsecureSocket extends ShadowBluetoothDevice {
        @Implementation
        protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
            return createRfcommSocketToServiceRecord(uuid);
        }
    }

    /** A stand-in lock (seeded in the backend as DH1001E/DH1001W) at the far end of the app's next socket: answers "0" to its own valid key, else "2". */
    private static void lock(final String mac, final String id, final String serverId, final String password) throws Exception {
        ShadowBluetoothDevice.reset();
        final BluetoothSocket socket = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac)
                .createRfcommSocketToServiceRecord(UUID.randomUUID());
        new Thread() {
            @Override
            public void run() {
                try {
                    InputStream in = shadowOf(socket).getOutputStreamSink();
                    ByteArrayOutputStream frame = new ByteArrayOutputStream();
                    while (frame.size() <= 8 || !frame.toString("ISO-8859-1").endsWith("95B4")) {
                        frame.write(in.read());
                    }
                    byte[] f = frame.toByteArray();
                    byte[] key = NativeCryptUtil.aes(Cipher.DECRYPT_MODE, password, Arrays.copyOfRange(f, 4, f.length - 4));
                    String[] p = new String(NativeCryptUtil.trimZeros(key), "UTF-8").split("\\|");
                    MDVirtualKey mine = new MDVirtualKey();
                    mine.id = id;
                    String today = new SimpleDateFormat("yyyyMMdd").format(new Date());
                    boolean ok = p.length == 3 && p[0].equals(mine.getID2()) && p[1].equals(serverId) && p[2].compareTo(today) >= 0;
                    byte[] status = NativeCryptUtil.aes(Cipher.ENCRYPT_MODE, password, (ok ? "0" : "2").getBytes("UTF-8"));
                    ByteArrayOutputStream answer = new ByteArrayOutputStream();
                    answer.write("A8D3".getBytes());
                    answer.write(status);
                    answer.write("95B4".getBytes());
                    shadowOf(socket).getInputStreamFeeder().write(answer.toByteArray());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }

    private static void eastLock() throws Exception {
        lock("00:11:22:33:44:AA", "DH1001E", "7301", "dh1001east");
    }

    @Before
    public void ownerWithBluetooth() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserInfo u = new UserInfo();
        u.userid = "1";
        u.username = "张业主";
        u.teleno = "13800000001";
        u.cellid = 1001;
        AppUtils.saveLoginData(u, app);
        AppUtils.saveChosenCommunity(app, "东湖花园", "1001");
        AppUtils.saveUserRole("0000010", app);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf((SensorManager) app.getSystemService(Context.SENSOR_SERVICE))
                .addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
    }

    private OpenDoorActivity open() {
        OpenDoorActivity a = Robolectric.buildActivity(OpenDoorActivity.class, new Intent(app, OpenDoorActivity.class)).setup().get();
        pump();
        return a;
    }

    private static View row(OpenDoorActivity a, String door) {
        ListView list = (ListView) a.findViewById(R.id.key_list);
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            if (adapter.getItem(i) instanceof DoorKeyInfo && door.equals(((DoorKeyInfo) adapter.getItem(i)).doorTitle)) {
                return adapter.getView(i, null, list);
            }
        }
        throw new AssertionError("no row " + door);
    }

    /** Runs the main looper while the Bluetooth threads work, until the count-th toast shows. */
    private static String toastNumber(int count) throws InterruptedException {
        for (int i = 0; i < 400 && ShadowToast.shownToastCount() < count; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return toast();
    }

    private void shake(float x) {
        SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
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

        Backend.stop(); // the same day the screen shows the kept keys without asking the server
        assertEquals("东湖花园东门\n有效期至 2099-12-31\n", texts(row(open(), "东湖花园东门")));
    }

    @Test
    public void aResidentWithoutKeysSeesNoDoors() {
        UserInfo u = new UserInfo();
        u.userid = "2";
        u.cellid = 1001;
        AppUtils.saveLoginData(u, app);
        OpenDoorActivity a = open();
        ListView list = (ListView) a.findViewById(R.id.key_list);
        assertEquals(list.getHeaderViewsCount() + list.getFooterViewsCount(), list.getAdapter().getCount());
    }

    @Test
    public void tappingADoorOpensItOrAsksForBluetooth() throws Exception {
        OpenDoorActivity a = open();
        eastLock();
        row(a, "东湖花园东门").performClick();
        assertEquals("开门成功", toastNumber(1));

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        row(a, "东湖花园西门").performClick();
        assertEquals("请打开蓝牙", toastNumber(2));
    }

    @Test
    public void theQueueTakesTheNextDoorAfterEachOpenAndALockRefusesAnExpiredKey() throws Exception {
        OpenDoorActivity a = open();
        eastLock();
        row(a, "东湖花园东门").performClick();
        assertEquals("开门成功", toastNumber(1));
        lock("00:11:22:33:44:BB", "DH1001W", "7302", "dh1001west");
        row(a, "东湖花园西门").performClick();
        assertEquals("东湖花园西门无效", toastNumber(2));
    }

    @Test
    public void shakingVibratesAndLooksForTheLockOfAKey() throws Exception {
        open();
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        shake(5); // a light move is no shake
        assertFalse(shadowOf(vibrator).isVibrating());

        shake(20);
        assertEquals(500, shadowOf(vibrator).getMilliseconds());
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        assertTrue(adapter.isDiscovering());
        BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:CC");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, other));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(adapter.isDiscovering()); // not a lock of the owner's keys
        assertNull(toast());

        BluetoothDevice east = adapter.getRemoteDevice("00:11:22:33:44:AA");
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, east));
        // found and matched; the server's keys need their password, so a shake doesn't open them
        assertEquals("开门失败，请重试", toastNumber(1));
        assertFalse(adapter.isDiscovering());
    }

    @Test
    public void openResultsAreKeptOfflineAndUploaded() throws Exception {
        OpenDoorActivity a = open();
        ConnectivityManager net = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        android.net.NetworkInfo online = net.getActiveNetworkInfo();
        shadowOf(net).setActiveNetworkInfo(null);
        eastLock();
        row(a, "东湖花园东门").performClick();
        assertEquals("开门成功", toastNumber(1));
        OpenRecordStore waiting = new OpenRecordStore(app);
        assertFalse(waiting.getIds().isEmpty());
        String kept = CacheUtil.readCache("OpenDoorRecord11001");
        assertTrue(kept, kept.contains("\"deviceId\":\"DH1001E\"") && kept.contains("\"operateStatus\":\"0\""));

        shadowOf(net).setActiveNetworkInfo(online);
        app.getSharedPreferences("shared_prefs_miaodou_file", 0).edit().putString("udate_data", "").commit(); // a new day
        open();
        for (int i = 0; i < 200 && !waiting.getIds().isEmpty(); i++) {
            Thread.sleep(20);
        }
        assertEquals("", waiting.getIds());
        assertEquals("", CacheUtil.readCache("OpenDoorRecord11001"));
    }
}
