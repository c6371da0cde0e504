/*
 * Runs Bluetooth door-unlock sessions from static state shared by all callers. init keeps the
 * application context, gets the BluetoothLink, loads the native library, reads the app key from
 * manifest meta-data, uploads saved records and listens to the accelerometer; registerBluetooth
 * must follow so that bleCallback receives link events. An open starts from openDoor,
 * openDoorByData or a shake, then passes through connectDevice, sendKey once onConnected fires,
 * and onDataReceived, which gathers reply fragments in receiveBuffer until handleOpenStatus parses
 * them. Results reach the DoorOpenListener as onStatus codes and are logged by recordOpenResult,
 * while busy blocks a new shake-started open.
 */
package unnamed;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;

import com.hzblzx.miaodou.sdk.common.util.NativeCryptUtil;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;
import com.hzblzx.miaodou.sdk.core.protocol.MDKeyProtocol;
import com.hzblzx.miaodou.sdk.core.protocol.MDNativeKeyUtil;

import java.io.IOException;
import java.util.List;

public class DoorKeyManager {
    /**
     * volatile so a completed load is seen across threads; it stays false after a failed load, so
     * the next init tries again.
     */
    private static volatile boolean libraryLoaded = false;
    /**
     * Application context kept from init and used later for record storage and network checks.
     */
    private static Context context;
    /**
     * Created in init and used by registerBluetooth, connectDevice and the callbacks, so init must
     * run first.
     */
    private static BluetoothLink connector;

    // 正在开门
    private static boolean busy;
    /**
     * openDoor refuses with -1000 while this is empty, and buildVirtualKey copies it into every
     * key it builds.
     */
    private static volatile String appKey;
    /**
     * Every report checks this for null, so callbacks that arrive after release are dropped.
     */
    private static DoorOpenListener listener;

    /**
     * connectNrf and connectCsr refuse to connect, reporting -2001, unless this is true.
     */
    public static boolean ready = false;
    /**
     * Set when openDoor starts; lastReceiveTime minus this is the elapsed time recorded for a
     * result.
     */
    public static long openStartTime = 0;
    /**
     * Updated on each Bluetooth read, before the data is processed.
     */
    public static long lastReceiveTime = 0;

    /**
     * Collects reply fragments until a complete frame is seen; null means nothing has been
     * collected.
     */
    private static byte[] receiveBuffer = null;
    private static SensorManager sensorManager;// 用来获得感应的系统服务
    private static Vibrator vibrator;// 用来获得震动的系统服务
    /**
     * Set by the shake handler; while it is set, onKeyResult refuses expired keys and keys that
     * need a password instead of connecting.
     */
    private static boolean shakeTriggered;
    /**
     * While true, a found key is handed to onKeyReady instead of being opened, and a connect
     * failure reports 1009/-2020.
     */
    private static boolean waitingForKey;
    /**
     * release sets this to false, so shakes are ignored afterwards until setShakeEnabled(true) is
     * called.
     */
    private static boolean shakeEnabled = true;

    /**
     * The key of the open in progress; the connect, send, parse and record steps all read it.
     */
    protected static MDVirtualKey currentKey;

    private static final String tag = SdkLog.createTag("Agent");

    // 获取钥匙、连接、读写等状态的回调
    private static Callback2 bleCallback = new Callback2() {
        @Override
        public void onKeyResult(Object obj) {
            // Any result that is not an MDVirtualKey, null included, goes to the failure branch
            // below.
            if (obj instanceof MDVirtualKey) {
                final MDVirtualKey key = (MDVirtualKey) obj;
                if (waitingForKey) {
                    if (listener != null) {
                        listener.onKeyReady(key);
                    }
                    waitingForKey = false;
                } else {
                    if (shakeTriggered) {
                        // An expired key, or a key without openNoPassword, ends the shake attempt
                        // with 1008/-3002 and clears busy so another shake can start.
                        if (ByteUtil.isKeyExpired(key)) {
                            busy = false;
                            if (listener != null) {
                                listener.onStatus(1008, -3002);
                            }
                        } else {
                            if (key.openNoPassword) {
                                connectDevice(key);
                            } else {
                                // 需要密码才能打开
                                busy = false;
                                if (listener != null) {
                                    listener.onStatus(1008, -3002);
                                }
                            }
                        }
                    } else {
                        // With no shake in progress, the found key is connected at once.
                        connectDevice(key);
                    }
                }
            } else {
                // 获取钥匙失败
                if (listener != null) {
                    listener.onStatus(1008, -2019);
                }
                busy = false;
                waitingForKey = false;
            }
        }

        @Override
        public void onConnectFailed() {
            // The reported code depends on state: 1009/-2020 while a key was awaited, otherwise
            // 1009/-2021 during an open and 1008/-2003 when idle.
            if (!waitingForKey) {
                if (listener != null) {
                    if (busy) {
                        listener.onStatus(1009, -2021);
                    } else {
                        listener.onStatus(1008, -2003);
                    }
                } else {
                    // 无listener
                    Log.e(tag, "No Listener");
                }
            } else {
                if (listener != null) {
                    listener.onStatus(1009, -2020);
                } else {
                    // 无listener
                    Log.e(tag, "No Listener");
                }
                waitingForKey = false;
            }
            // Every failure here drops the link and clears busy, so a later open starts from a
            // disconnected state.
            connector.disconnectUart();
            busy = false;
        }

        @Override
        public void onConnected() {
            if (currentKey != null) {
                if (currentKey.type == 2) {
                    // nrf的模块连接手法和普通的不一样
                    connector.flushNrf();
                }
            }
            // There is a 100 ms pause between the connection and the first write in sendKey.
            CommonUtil.sleep(100);

            SdkLog.d(tag, "Device connected and write begin");
            sendKey();
        }

        @Override
        public void onDataRead(byte[] bytes, int len) {
            // 收到蓝牙返回的信息
            String hex = CommonUtil.toHexStringBytes(bytes);
            // Only the first 160 hex characters, i.e. 80 bytes, are logged.
            SdkLog.d(tag, "Read message back" + hex.substring(0, Math.min(160, hex.length())));

            // The time is stored before onDataReceived, because handleOpenStatus, reached from
            // there, measures elapsed time up to this packet.
            lastReceiveTime = System.currentTimeMillis();
            onDataReceived(bytes, len);
        }

        @Override
        public void onWriteFailed() {
            if (listener != null) {
                listener.onStatus(1008, -2004);
            }
            // A write failure is also recorded as result type 1 with status -2004 and zero elapsed
            // time.
            recordFailure(-2004);
            connector.disconnectUart();
            busy = false;
        }

        @Override
        public void onReset() {
            // Partial reply bytes are discarded so they cannot be joined to the next session's
            // frames.
            receiveBuffer = null;
            connector.stopBluetoothService();
            busy = false;
        }
    };
    private static SensorEventListener shakeListener = new SensorEventListener() {

        @Override
        public void onAccuracyChanged(Sensor s, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            // 获取传感器类型
            int status = event.sensor.getType();
            float[] values = event.values;
            if (status == Sensor.TYPE_ACCELEROMETER) {
                // X,Y,Z任一方向加速度超过16即视为摇动
                int value = 16;
                // Accelerometer values are in m/s², and gravity alone gives about 9.8 on one axis
                // at rest, so only a jolt above 16 on some axis counts. Each such reading posts
                // message 1, and the busy check in shakeHandler filters the repeats.
                if (Math.abs(values[SensorManager.DATA_X]) > value || Math.abs(values[SensorManager.DATA_Y]) > value || Math.abs(values[SensorManager.DATA_Z]) > value) {
                    shakeHandler.sendEmptyMessage(1);
                }
            }
        }
    };
    /**
     * A Handler built with no Looper binds to the thread that initializes this class, so shake
     * handling runs there rather than on the sensor thread.
     */
    private static Handler shakeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                // A shake starts an open only when no open is running, keys are loaded, Bluetooth
                // is on and shaking is enabled; otherwise it is ignored without any callback.
                if (!busy) {
                    if (keyList != null && keyList.size() > 0) {
                        if (connector.isBluetoothEnabled()) {
                            if (shakeEnabled) {
                                // busy is set before the scan starts, so further shake messages
                                // are dropped until the attempt ends.
                                busy = true;
                                shakeTriggered = true;
                                // 开启震动
                                vibrator.vibrate(500l);
                                // The scan's result arrives later through bleCallback.onKeyResult.
                                connector.startScan();
                                if (listener != null) {
                                    listener.onShake();
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    /**
     * Must be non-empty for a shake to do anything.
     */
    public static List<MDVirtualKey> keyList;

    /**
     * ctx itself is used for the system services, and its application context for everything that
     * is kept.
     */
    public static synchronized void init(Context ctx) {
        openStartTime = 0;
        lastReceiveTime = 0;
        Log.i(tag, "Miaodou SDK version 1.0.7" + " init begin");
        context = ctx.getApplicationContext();
        if (context != null) {
            // connector stays null when there is no application context.
            connector = BluetoothLink.getInstance(context);
        }

        loadNativeLibrary();
        appKey = readAppKey(ctx);
        // Records that earlier offline opens left on disk are uploaded here.
        syncRecords();
        sensorManager = (SensorManager) ctx.getSystemService(Context.SENSOR_SERVICE);
        vibrator = (Vibrator) ctx.getSystemService(Context.VIBRATOR_SERVICE);
        // The accelerometer is sampled at the normal rate until release unregisters the listener.
        sensorManager.registerListener(shakeListener, sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                SensorManager.SENSOR_DELAY_NORMAL);

        SdkLog.setEnabled(false);
    }

    private static void loadNativeLibrary() {
        if (!libraryLoaded) {
            try {
                // A missing or incompatible library raises an Error, which is logged instead of
                // passed on.
                System.loadLibrary("miaodou_key_1");
                libraryLoaded = true;
            } catch (Error error) {
                SdkLog.e(tag, error.getMessage());
            }
        }
    }

    public static void registerBluetooth(Activity activity) {
        SdkLog.d(tag, "Reg bt begin");

        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            // If Bluetooth is off, the user is asked to turn it on, with request code 1028 for the
            // activity result; setup goes on without waiting for the answer.
            if (!adapter.isEnabled()) {
                Intent enableBluetooth = new Intent(
                        BluetoothAdapter.ACTION_REQUEST_ENABLE);
                activity.startActivityForResult(enableBluetooth, 1028);
            }
        }
        connector.initBluetooth();
        connector.registerReceivers();
        connector.setListener(bleCallback);
        // Any existing UART link is dropped so the session starts disconnected.
        connector.disconnectUart();
    }

    private static void resetBluetooth() {
        try {
            connector.disconnectUart();
            // Exceptions are swallowed so release can still unregister the sensor and release
            // services.
            connector.unregisterReceivers();
        } catch (Exception e) {

        }
    }

    public static void setListener(DoorOpenListener listener) {
        DoorKeyManager.listener = listener;
    }

    public static void setShakeEnabled(Boolean isShakeEnabled) {
        // Unboxing a null Boolean here throws NullPointerException.
        shakeEnabled = isShakeEnabled;
    }

    public static synchronized void release() {
        // The listener is cleared first so nothing is reported during or after teardown; busy and
        // currentKey keep their values.
        listener = null;
        shakeEnabled = false;
        resetBluetooth();
        if (sensorManager != null) {
            sensorManager.unregisterListener(shakeListener);
        }
        if (connector != null) {
            connector.releaseServices();
        }
    }

    /**
     * keyData fields are split on "&#": 0 is the device id, 1 the time, 2 server_ssid, 3 and 4 the
     * inputs to NativeCryptUtil.a, and 5 the address. For example "D&#T&#S&#X&#Y&#M" gives id "D",
     * time "T" and address "M". With fewer than six fields only the user fields are set, and empty
     * keyData gives a blank key.
     */
    public static synchronized MDVirtualKey buildVirtualKey(final Context context, final String userId, final String userName, final String communityName, final String keyData) {
        MDVirtualKey key = new MDVirtualKey();
        if (CommonUtil.isNotEmpty(keyData)) {
            String[] array = keyData.split("&#");
            key.userId = userId;
            key.name = userName;
            key.community = communityName;
            // 生成open door实体
            if (array.length >= 6) {
                try {
                    // 设备id
                    key.id = array[0];
                    // 设备地址
                    key.address = array[5];
                    key.server_ssid = array[2];
                    // 以设备id得到的dbKey解密
                    key.server_id = NativeCryptUtil.a(MDVirtualKey.getDBKey(key.id), array[3]);
                    key.dataPassword = NativeCryptUtil.a(MDVirtualKey.getDBKey(key.id), array[4]);
                    key.time = array[1];
                    key.id2 = key.getID2();
                    key.appKey = appKey;
                    key.appPackage = context.getPackageName();

                } catch (Exception e) {
                    // An exception leaves the key partly filled: fields set before the failing
                    // step keep their values and the rest stay unset.
                    e.printStackTrace();
                }
            }
        }
        return key;
    }

    /**
     * Parses keyData the same way as buildVirtualKey, then calls openDoor. Empty keyData does
     * nothing at all, but a key with fewer than six fields still reaches openDoor.
     */
    public static synchronized void openDoorByData(final Context context,
                                                   final String userId, final String userName,
                                                   final String communityName, final String keyData) {
        MDVirtualKey key = new MDVirtualKey();
        SdkLog.d(tag, " synchronized open door begin");
        if (CommonUtil.isNotEmpty(keyData)) {
            String[] array = keyData.split("&#");
            key.userId = userId;
            key.name = userName;
            key.community = communityName;
            // 生成open door实体
            if (array.length >= 6) {
                try {
                    // 设备id
                    key.id = array[0];
                    // 设备地址
                    key.address = array[5];
                    key.server_ssid = array[2];
                    // 以设备id得到的dbKey解密
                    key.server_id = NativeCryptUtil.a(MDVirtualKey.getDBKey(key.id), array[3]);
                    key.dataPassword = NativeCryptUtil.a(MDVirtualKey.getDBKey(key.id), array[4]);
                    key.time = array[1];
                    key.id2 = key.getID2();
                    key.appKey = appKey;
                    key.appPackage = context.getPackageName();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            openDoor(key);
        }
    }

    /**
     * A null key is ignored with no callback. The checks run in order: a missing app key gives
     * -1000, a true MDNativeKeyUtil.a result -2003, Bluetooth off -2002, an empty address -2001,
     * and only then is the device connected. busy is not set here.
     */
    public static void openDoor(MDVirtualKey key) {
        if (key != null) {
            currentKey = key;
            openStartTime = System.currentTimeMillis();
            SdkLog.d(tag, "open door begin");

            if (TextUtils.isEmpty(appKey)) {
                SdkLog.e(tag, "APP_KEY can not be empty");
                if (listener != null) {
                    listener.onStatus(1008, -1000);
                }
            } else {
                if (MDNativeKeyUtil.a(key)) {
                    if (listener != null) {
                        listener.onStatus(1008, -2003);
                    }
                } else {
                    if (isBluetoothEnabled()) {
                        if (!TextUtils.isEmpty(key.address)) {
                            // The start time is taken again just before connecting, so the
                            // recorded elapsed time leaves out the checks above.
                            openStartTime = System.currentTimeMillis();
                            connectDevice(key);
                        } else {
                            SdkLog.e(tag, "target device's mac address is empty");
                            if (listener != null) {
                                listener.onStatus(1008, -2001);
                            }
                        }
                    } else {
                        SdkLog.e(tag, "device's bluetooth not open");
                        if (listener != null) {
                            listener.onStatus(1008, -2002);
                        }
                    }
                }
            }
        }
    }

    /**
     * Types 0 and 4 share one path, 2 and 3 each have their own, and any other type does nothing.
     * With Bluetooth off nothing happens and no status is reported; with no address the link scans
     * for the key instead.
     */
    private static void connectDevice(MDVirtualKey key) {
        SdkLog.d(tag, "connectItem begin");
        currentKey = key;
        switch (key.type) {
            case 0:
            case 4:
                // 蓝牙就绪时才连接
                if (connector.isBluetoothEnabled()) {
                    if (CommonUtil.isNotEmpty(key.address)) {
                        SdkLog.d(tag, "Connect cj begin");
                        byte mk[] = MDKeyProtocol.a().a(currentKey);
                        SdkLog.d(tag, "cj value is " + CommonUtil.toHexStringBytes(mk));
                        connectCj();
                    } else {
                        connector.startScanWithKey(key);
                    }
                }
                break;
            case 2:
                if (connector.isBluetoothEnabled()) {
                    if (CommonUtil.isNotEmpty(key.address)) {
                        SdkLog.d(tag, "Connect nrf begin");
                        connectNrf();
                    } else {
                        connector.startScanWithKey(key);
                    }
                }
                break;
            case 3:
                if (connector.isBluetoothEnabled()) {
                    if (CommonUtil.isNotEmpty(key.address)) {
                        SdkLog.d(tag, "Connect csr begin");
                        connectCsr();
                    } else {
                        connector.startScanWithKey(key);
                    }
                }
                break;
            default:

                break;
        }
    }

    private static void connectCj() {
        // 获取mac地址(12位补上分隔符)
        String address = formatMacAddress(currentKey.address);
        try {
            if (false) {
                throw (IOException) null;
            }
            SdkLog.d(tag, "connect cj + " + address);
            connector.connectDevice(address, currentKey);
        } catch (IOException e) {
            SdkLog.i(tag, e.toString());
        }
    }

    // 尝试nrf的连接
    private static void connectNrf() {
        // 获取mac地址(12位补上分隔符)
        String address = formatMacAddress(currentKey.address);
        // Needs a valid 12-character address and ready; otherwise the attempt ends with -2001 and
        // is recorded as result type 1.
        if (CommonUtil.isNotEmpty(address) && ready) {
            connector.connectNrf(address);
        } else {
            busy = false;
            // mac地址无效或未就绪
            if (listener != null) {
                listener.onStatus(1008, -2001);
            }
            recordOpenResult(1, 0, -2001);
        }
    }

    private static void connectCsr() {
        // 获取mac地址(12位补上分隔符)
        String address = formatMacAddress(currentKey.address);
        // Same checks as connectNrf, but a failure here is not recorded.
        if (CommonUtil.isNotEmpty(address) && ready) {
            connector.connectCsr(address);
        } else {
            SdkLog.d(tag, "connectCSR error");
            busy = false;
            // mac地址无效或未就绪
            if (listener != null) {
                listener.onStatus(1008, -2001);
            }
        }
    }

    /**
     * Inserts colons into the first 12 characters, e.g. "A1B2C3D4E5F6" becomes
     * "A1:B2:C3:D4:E5:F6", and drops anything after the 12th. Empty text, fewer than 12
     * characters, or text that already holds a colon gives null.
     */
    private static String formatMacAddress(String address) {
        StringBuilder sb = new StringBuilder();

        if (CommonUtil.isNotEmpty(address) && address.length() >= 12 && address.indexOf(":") == -1) {
            sb.append(address.substring(0, 2));
            sb.append(":");
            sb.append(address.substring(2, 4));
            sb.append(":");
            sb.append(address.substring(4, 6));
            sb.append(":");
            sb.append(address.substring(6, 8));
            sb.append(":");
            sb.append(address.substring(8, 10));
            sb.append(":");
            sb.append(address.substring(10, 12));
            return sb.toString();
        } else {
            return null;
        }
    }

    /**
     * Returns false when the device has no Bluetooth adapter, as well as when Bluetooth is off.
     */
    public static boolean isBluetoothEnabled() {
        boolean enabled = false;
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null) {
            if (adapter.isEnabled()) {
                enabled = true;
            }
        }
        return enabled;
    }

    private static void syncRecords() {
        syncOpenDoorInfo();
    }

    /**
     * Each stored id whose file exists is read and uploaded in the same " [ ... ] " wrapping that
     * recordOpenResult uses; the ids string is only logged.
     */
    private static synchronized void syncOpenDoorInfo() {
        String openDoorInfo;
        OpenRecordStore recordStore = new OpenRecordStore(context);
        // 获取所有ids
        String ids = recordStore.getIds();
        SdkLog.d(tag, "ids: " + ids);
        // 循环获取文件中的信息
        for (String id : recordStore.getAllIds()) {
            FileStore fileStore = new FileStore(context, id);
            if (fileStore.exists()) {
                SdkLog.d(tag, "sync open door info, file exist: " + fileStore.exists());
                openDoorInfo = " [ " + fileStore.read() + " ] ";
                new OpenLogUploadTask(context, null).start(new String[]{openDoorInfo, id});
            }
        }
    }

    private static String readAppKey(Context context) {
        return readMetaData(context, "MIAODOU_APP_KEY");
    }

    private static String readMetaData(Context context, String key) {
        String value = null;
        try {
            // GET_META_DATA is needed for metaData to be filled; a missing package or no meta-data
            // gives null.
            ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (applicationInfo.metaData != null) {
                value = applicationInfo.metaData.getString(key);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return value;
    }

    private static void sendKey() {
        if (currentKey != null) {
            SdkLog.i(tag, "！！！send begin " + (System.currentTimeMillis() - openStartTime));
            // The dispatch groups key types the same way as connectDevice; the log shows
            // milliseconds since openStartTime.
            switch (currentKey.type) {
                case 0:
                case 4:
                    sendKeyOnce();
                    break;
                case 2:
                    sendNrfKey();
                    break;
                case 3:
                    sendCsrKey();
                    break;
                default:

                    break;
            }
        } else {
            SdkLog.i(tag, "Key error");
        }
    }

    // 一次性发送全部数据
    private static void sendKeyOnce() {
        // 获取含ssid, dk组装的生成的需要发送的钥匙
        byte[] keyBytes = MDKeyProtocol.a().a(currentKey);

        // The whole key goes out in one write after PacketBuilder.wrap; a null result sends
        // nothing.
        if (keyBytes != null) {
            try {
                byte[] data = PacketBuilder.wrap(keyBytes);
                connector.sendBytes(data);
            } catch (IOException e) {
                SdkLog.i(tag, e.toString());
            }
        }
    }

    // nrf的发送
    private static void sendNrfKey() {
        // 获取含ssid, dk组装的生成的需要发送的钥匙
        byte[] keyBytes = MDKeyProtocol.a().a(currentKey);
        // 字节按照块大小划分
        int blockSize = 16;

        // Integer division counts whole 16-byte blocks, so 48 bytes give three writes, each
        // followed by a 10 ms pause.
        int blockNum = keyBytes.length / blockSize;
        for (int index = 0; index < blockNum; index++) {
            connector.writeNrf(PacketBuilder.getBlock(keyBytes, index));
            CommonUtil.sleep(10);
        }
    }

    // csr的发送
    private static void sendCsrKey() {
        // 获取含ssid, dk组装的生成的需要发送的钥匙
        byte[] keyBytes = MDKeyProtocol.a().a(currentKey);
        // 字节按照块大小划分
        int blockSize = 16;

        // Same block count and pacing as sendNrfKey, written through writeCsr.
        int blockNum = keyBytes.length / blockSize;
        for (int i = 0; i < blockNum; i++) {
            connector.writeCsr(PacketBuilder.getBlock(keyBytes, i));
            CommonUtil.sleep(10);
        }
    }

    private static void onDataReceived(byte[] data, int len) {
        if (currentKey != null) {
            byte[] resBytes;
            switch (currentKey.type) {
                case 0:
                case 4:
                    // 防止返回信息分包
                    resBytes = ByteUtil.copyRange(data, 0, len);
                    if (resBytes != null) {
                        receiveBuffer = ByteUtil.append(receiveBuffer, resBytes);
                    }

                    // 判断尾巴是否为95B4
                    if (receiveBuffer != null && receiveBuffer.length > 8) {
                        String finalString = new String(ByteUtil.copyRange(receiveBuffer, receiveBuffer.length - 4, 4));
                        if (CommonUtil.isNotEmpty(finalString) && finalString.equals("95B4")) {
                            // 组装完成的数据
                            receiveBuffer = ByteUtil.copyRange(receiveBuffer, 4, receiveBuffer.length - 8);

                            handleOpenStatus();
                        }
                    }
                    break;
                case 2:
                case 3:
                    // Types 2 and 3 append the whole data array rather than len bytes, and the end
                    // test reads only the latest packet's type.
                    receiveBuffer = PacketBuilder.appendPayload(receiveBuffer, data);
                    SdkLog.d(tag, "final parsing resbytes " + CommonUtil.toHexStringBytes(receiveBuffer));
                    if (receiveBuffer != null) {
                        // 判断尾巴是否为FF或03
                        String tail = PacketBuilder.readType(data);

                        SdkLog.d(tag, "final parsing string " + tail);
                        if (CommonUtil.isNotEmpty(tail)) {
                            if (tail.equals("FF") || tail.equals("03")) {
                                handleOpenStatus();
                            }
                        }
                    }
                    break;
                default:

                    break;
            }
        }
    }

    /**
     * A fresh id from the current time is always saved in the record store. With a network the log
     * is uploaded now; otherwise it is written to a file under that id, which syncOpenDoorInfo
     * sends at a later init.
     */
    private static void recordOpenResult(final int resultType, final long elapsedTime, final int statusCode) {
        // 记录开门结果：有网络时上传，否则保存到文件
        OpenRecordStore recordStore = new OpenRecordStore(context);
        String id = String.valueOf(System.currentTimeMillis());
        recordStore.saveId(id);

        OpenLogRecord openLog = OpenLogRecord.fromVirtualKey(currentKey, resultType, elapsedTime, statusCode);
        if (CommonUtil.isNetworkAvailable(context)) {

            String openDoorInfo = " [ " + JsonHelper.toJson(openLog) + " ] ";

            OpenLogUploadTask task = new OpenLogUploadTask(context, null);
            task.start(new String[]{openDoorInfo, id});
        } else {
            FileStore fileStore = new FileStore(context, id);
            fileStore.write(JsonHelper.toJson(openLog));
        }
    }

    private static void recordFailure(final int statusCode) {
        // Failures are recorded as type 1 with zero elapsed time.
        recordOpenResult(1, 0, statusCode);
    }

    // 解析收到的报文
    private static void handleOpenStatus() {
        if (currentKey != null) {
            // 解析状态获取开门是否成功
            String result = MDKeyProtocol.a().a(receiveBuffer, currentKey);
            SdkLog.d(tag, "parsing status" + result);
            receiveBuffer = null;
            if (CommonUtil.isNotEmpty(result)) {
                // "0" reports onStatus with the key itself and records type 0. "1" reports 0 and
                // records type 1. "2" reports -2003 and records type 2. An empty result reports 0
                // and records type 2. Any other text reports and records nothing.
                if (result.equals("0")) {
                    // 开锁成功
                    SdkLog.d(tag, "open door done, time spend: " + (lastReceiveTime - openStartTime));
                    if ((lastReceiveTime - openStartTime) > 4000) {
                        SdkLog.d(tag, "Take too much time");
                    }

                    // Elapsed time above 99999 ms, e.g. when openStartTime is still 0 after init,
                    // is recorded as 99999.
                    if ((lastReceiveTime - openStartTime) > 99999) {
                        SdkLog.d(tag, "Time error, done at " + lastReceiveTime + " begin at " + openStartTime);
                        recordOpenResult(0, 99999, 0);
                    } else {
                        recordOpenResult(0, lastReceiveTime - openStartTime, 0);
                    }

                    if (listener != null) {
                        listener.onStatus(1008, currentKey);
                    }
                } else if (result.equals("1")) {
                    if (listener != null) {
                        listener.onStatus(1008, 0);
                    }
                    recordOpenResult(1, lastReceiveTime - openStartTime, 0);
                } else if (result.equals("2")) {
                    if (listener != null) {
                        // 开锁失败
                        listener.onStatus(1008, -2003);
                    }
                    recordOpenResult(2, lastReceiveTime - openStartTime, -2003);
                }
            } else {
                if (listener != null) {
                    listener.onStatus(1008, 0);
                }
                recordOpenResult(2,  lastReceiveTime - openStartTime, 0);
            }
        }
        // busy is cleared on every exit, even with no current key or an unrecognised result.
        busy = false;
    }
}
