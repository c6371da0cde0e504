/*
 * Runs Android Bluetooth discovery under one of three matching rules and reports the first match
 * to a Handler supplied by the caller. A start method sets the mode, the target and the handler.
 * startDiscovery then registers the receiver, restarts adapter discovery and launches a watchdog
 * thread. The receiver checks each found device against the mode's rule. On a match it stops the
 * watchdog and calls finishDiscovery, which cancels discovery, unregisters the receiver and posts
 * message 1001. If the watchdog reaches ten one-second ticks first, timeoutHandler either reports
 * failure or retries mode 3. All of this state lives in the one shared instance and carries across
 * scans.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

/**
 * 蓝牙扫描
 * 
 */
@SuppressLint("HandlerLeak")
public class BluetoothScanner {

	private Context context;

	private BluetoothAdapter adapter;

	private DiscoveryReceiver receiver;

	private Handler resultHandler;

	private static BluetoothScanner mBeacon;

	/**
	 * Selects the match rule in DiscoveryReceiver: 1 searches DoorKeyManager.keyList, 2 checks
	 * vkey alone, and 3 checks the device name with isSmartKeyDevice. Each start method overwrites
	 * it.
	 */
	private int mode = 2;

	private String tag = "MiaoDou_BluetoothScan";

	private MDVirtualKey vkey;

	/**
	 * Together with devName, this holds the most recently found device; the matching helpers read
	 * these fields instead of taking parameters, so they must be set before any match runs.
	 */
	private String devAddress;

	private String devName;

	/**
	 * Decides which name endings isSmartKeyDevice accepts, and whether a timeout ends the scan or
	 * retries it with the flag cleared.
	 */
	private boolean lbpkScan;

	private Thread mScanThread;

	/**
	 * Stops the watchdog loop. A match in the receiver sets it, and so does the loop itself on
	 * timeout; every start method clears it.
	 */
	private boolean isThreadFinish = false;

	private int tryCount = 0;

	/**
	 * Creates the instance lazily; only the context from the first call is kept, and later
	 * arguments are ignored.
	 */
	public static BluetoothScanner getInstance(Context context) {
		if (mBeacon == null) {
			mBeacon = new BluetoothScanner(context);
		}
		return mBeacon;
	}

	private BluetoothScanner(Context context) {
		this.context = context;
	}

	class DiscoveryReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {

			String action = intent.getAction();
			if (BluetoothDevice.ACTION_FOUND.equals(action)) {
				BluetoothDevice btDevice = intent
						.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
				devName = btDevice.getName();
				devAddress = btDevice.getAddress();
				SdkLog.debug(tag, "scan device call back" + devAddress);
				if (mode == 1) {
					MDVirtualKey key = findMatchingKey();
					if (key != null) {
						isThreadFinish = true;
						mScanThread = null;
						// A key with no stored address takes the found address with its colons
						// removed, e.g. AA:BB:CC:DD:EE:FF becomes AABBCCDDEEFF, which is the form
						// matchesAddress compares.
						if (CommonUtil.isEmpty(key.address)) {
							key.address = devAddress.replaceAll(":", "");
						}
						finishDiscovery(true, key, null);
					}

				} else if (mode == 2) {
					if (matchesKey(vkey)) {
						isThreadFinish = true;
						mScanThread = null;
						if (CommonUtil.isEmpty(vkey.address)) {
							vkey.address = devAddress.replaceAll(":", "");
						}
						finishDiscovery(true, vkey, null);
					}
				} else if (mode == 3) {
					if (isSmartKeyDevice()) {
						isThreadFinish = true;
						mScanThread = null;
						// Mode 3 reports the raw BluetoothDevice instead of a key, so the handler
						// must check the type of msg.obj.
						finishDiscovery(true, null, btDevice);
					}
				}
			} else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED
					.equals(action)) {

			} else if (BluetoothAdapter.ACTION_DISCOVERY_STARTED.equals(action)) {

			}
		}
	}

	/**
	 * With lbpkScan set, only prefixed names ending in L or B match. Otherwise L or E match, and a
	 * B ending also matches but sets DoorKeyManager.ready as a side effect.
	 */
	private boolean isSmartKeyDevice() {
		if (lbpkScan) {
			if (CommonUtil.isNotEmpty(devName)
					&& devName.startsWith("SmartKey_")
					&& (devName.endsWith("L") || devName.endsWith("B"))) {
				return true;
			} else {
				return false;
			}
		} else {
			if (CommonUtil.isNotEmpty(devName)
					&& devName.startsWith("SmartKey_")
					&& (devName.endsWith("L") || devName.endsWith("E"))) {
				return true;
			} else if (CommonUtil.isNotEmpty(devName)
					&& devName.startsWith("SmartKey_") && devName.endsWith("B")) {
				DoorKeyManager.ready = true;
				return true;
			} else {
				return false;
			}
		}

	}

	/**
	 * The null check prevents a second registration while a receiver is live; finishDiscovery
	 * nulls it so that the next scan registers again.
	 */
	protected void registerReceivers() {
		if (receiver == null) {
			receiver = new DiscoveryReceiver();
			IntentFilter filter = new IntentFilter(
					BluetoothDevice.ACTION_FOUND);
			context.registerReceiver(receiver, filter);
			IntentFilter filter1 = new IntentFilter(
					BluetoothAdapter.ACTION_DISCOVERY_STARTED);
			context.registerReceiver(receiver, filter1);
			IntentFilter filter2 = new IntentFilter(
					BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
			context.registerReceiver(receiver, filter2);
		}
	}

	/**
	 * Tears down discovery before reporting, so no further found events arrive. Success sends 1001
	 * carrying the key if given, else the device; failure sends 1002 with no payload. Without a
	 * handler the result is only logged.
	 */
	public void finishDiscovery(boolean result, MDVirtualKey key,
			BluetoothDevice device) {
		SdkLog.debug(tag, "finishDiscovery");
		if (adapter != null) {
			adapter.cancelDiscovery();
		}
		if (receiver != null) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
		if (resultHandler != null) {
			SdkLog.debug(tag, "finishDiscovery scanHandler not null");
			if (result) {
				Message msg = new Message();
				if (key != null) {
					msg.obj = key;
					SdkLog.debug(tag, "key is not null");
				} else if (device != null) {
					msg.obj = device;
					SdkLog.debug(tag, "device is not null");
				}
				msg.what = 1001;
				resultHandler.sendMessage(msg);

			} else {
				Log.e(tag, "Device discover return false");
				Message msg = new Message();
				msg.what = 1002;
				resultHandler.sendMessage(msg);
			}
		} else {
			Log.e(tag, "Call back handler is null");
		}
	}

	public void startScan(Handler scanHandler) {
		resultHandler = scanHandler;
		isThreadFinish = false;
		mode = 1;
		adapter = BluetoothAdapter.getDefaultAdapter();
		startDiscovery();
	}

	public void startKeyScan(Handler scanHandler, MDVirtualKey virtualKey) {
		isThreadFinish = false;
		resultHandler = scanHandler;
		vkey = virtualKey;
		mode = 2;
		adapter = BluetoothAdapter.getDefaultAdapter();
		startDiscovery();
	}

	public void startModeScan(Handler scanHandler, boolean lbpk) {
		mode = 3;
		resultHandler = scanHandler;
		isThreadFinish = false;
		adapter = BluetoothAdapter.getDefaultAdapter();
		lbpkScan = lbpk;
		startDiscovery();
	}

	private void startDiscovery() {
		registerReceivers();
		// Cancels any discovery already running so that the new one starts fresh.
		if (adapter.isDiscovering()) {
			adapter.cancelDiscovery();
		}
		adapter.startDiscovery();
		// Each scan starts a new watchdog thread over the shared scanRunnable.
		mScanThread = new Thread(scanRunnable);
		mScanThread.start();
	}

	/**
	 * Runs on the thread whose Looper created it, so watchdog results come back there. Code 1
	 * resets and posts 3; code 3 waits 200 ms and restarts mode 3 with lbpkScan and
	 * DoorKeyManager.ready cleared. A timed-out lbpk scan therefore gets one plain retry, and that
	 * retry's own timeout sends 0, which reports failure.
	 */
	private Handler timeoutHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			SdkLog.debug(tag, "Detect device failed :  " + msg.what);
			if (msg.what == 0) {
				mScanThread = null;
				tryCount = 0;
				finishDiscovery(false, null, null);
			} else if (msg.what == 1) {
				mScanThread = null;
				tryCount = 0;
				sendEmptyMessage(3);
			} else if (msg.what == 3) {
				CommonUtil.sleep(200L);
				lbpkScan = false;
				DoorKeyManager.ready = false;
				startModeScan(resultHandler, lbpkScan);
			}
		}

	};

	private Runnable scanRunnable = new Runnable() {

		@Override
		public void run() {
			tryCount = 0;
			// The flag is checked only once per second, so after a match the loop ends within
			// about a second.
			while (!isThreadFinish) {
				SdkLog.debug(tag, "Try to detect device " + tryCount);
				if (tryCount >= 10) {
					if (lbpkScan) {
						isThreadFinish = true;
						timeoutHandler.sendEmptyMessage(1);
					} else {
						isThreadFinish = true;
						timeoutHandler.sendEmptyMessage(0);
					}
					break;
				}
				CommonUtil.sleep(1000L);
				tryCount++;
			}
		}
	};

	/**
	 * Returns the first entry in DoorKeyManager.keyList that matchesKey accepts for the current
	 * device. It returns null when the list is null, empty or has no match.
	 */
	private MDVirtualKey findMatchingKey() {
		if (DoorKeyManager.keyList != null
				&& DoorKeyManager.keyList.size() != 0) {
			for (MDVirtualKey key : DoorKeyManager.keyList) {
				if (matchesKey(key)) {
					SdkLog.debug(tag, "Check key: key is " + key.address + " type "
							+ key.type);
					return key;
				}
			}
			SdkLog.debug(tag, "No key matched!");
		}
		return null;
	}

	/**
	 * A key that has an address is matched by address only; a key without one is matched by
	 * comparing its server_ssid with the device name. A wrong address never falls back to the
	 * name.
	 */
	private boolean matchesKey(MDVirtualKey key) {
		if (CommonUtil.isNotEmpty(key.address)) {
			return matchesAddress(key.address, devAddress);
		} else {
			return matchesSsid(devName, key.server_ssid);
		}
	}

	private boolean matchesSsid(String ssid, String keySsid) {
		if (CommonUtil.isNotEmpty(ssid) && CommonUtil.isNotEmpty(keySsid)) {
			if (ssid.equals(keySsid)) {
				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}
	}

	/**
	 * Only colons are stripped from the device address before the exact comparison, so the key's
	 * address must have no separators and the same letter case.
	 */
	private boolean matchesAddress(String keyAddress, String deviceAddress) {
		if (CommonUtil.isNotEmpty(deviceAddress)) {
			deviceAddress = deviceAddress.replaceAll(":", "");
			if (CommonUtil.isNotEmpty(keyAddress)) {
				if (keyAddress.equals(deviceAddress)) {
					return true;
				}
			}
		}
		return false;
	}
}
