/*
 * Connects an app context to door-key Bluetooth hardware. initBluetooth binds the NRF and CSR UART
 * services when the platform reports BLE support, and creates a BluetoothService that reports to a
 * single MessageHandler. registerReceivers registers a receiver, built around that same handler,
 * for UART, ACL and adapter broadcasts. The handler turns the message codes it knows into calls on
 * the static Callback2 listener. connectDevice queues an OpenDoorPair with OpenDoorManager, whose
 * worker starts the socket connection; the final result comes back as a handler message and is
 * rebroadcast as IO_FINISHED_MSG.
 */
package unnamed;

import android.bluetooth.BluetoothAdapter;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import com.hzblzx.miaodou.sdk.core.bluetooth.BluetoothLeBroadcastReceiver;
import com.hzblzx.miaodou.sdk.core.bluetooth.CSRUartService;
import com.hzblzx.miaodou.sdk.core.bluetooth.NRFUartService;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.concurrent.TimeUnit;

import unnamed.ConnectionResult.Result;

/**
 * 处理蓝牙连接
 * 
 */
public class BluetoothLink {

	/**
	 * Set by initBluetooth; startScan and startScanWithKey use it, so both need initBluetooth to
	 * have run first.
	 */
	private BluetoothScanner keyScanner;
	/**
	 * Created in registerReceivers and registered under four filters; a single unregisterReceiver
	 * call removes it from all of them.
	 */
	private BluetoothLeBroadcastReceiver receiver;

	/**
	 * Created lazily by getInstance; later calls ignore their context argument and reuse this
	 * object.
	 */
	private static BluetoothLink instance;
	/**
	 * Static so that MessageHandler, a static nested class, can reach it without the instance;
	 * setListener replaces it for every message handled afterwards.
	 */
	private static Callback2 listener;
	private Context context;

	// Do not create service until confirm device can support BLE.
	private NRFUartService nrfService;
	/**
	 * Both service fields stay null until the matching connection callback fires after
	 * bindService, and return to null on disconnect or releaseServices.
	 */
	private CSRUartService csrService;

	/**
	 * Set by connectDevice before its validation, so they hold the last values passed even when
	 * the request is rejected.
	 */
	String deviceAddress = null;
	MDVirtualKey virtualKey = null;

	/**
	 * Binding is asynchronous, so nrfService is only set here: the binder is cast to the service's
	 * LocalBinder to get the in-process service, which is then initialized.
	 */
	protected ServiceConnection nrfConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName className, IBinder rawBinder) {
			SdkLog.d("MDBluetoothManager", "NFR connection call back, service init");
			nrfService = ((NRFUartService.LocalBinder) rawBinder).getService();
			nrfService.initialize();
		}

		public void onServiceDisconnected(ComponentName classname) {
			nrfService = null;
		}
	};

	/**
	 * Follows the same pattern as nrfConnection, for the CSR UART service.
	 */
	protected ServiceConnection csrConnection = new ServiceConnection() {

		public void onServiceConnected(ComponentName name, IBinder binder) {
			csrService = ((CSRUartService.LocalBinder) binder).getService();
			csrService.initialize();
		}

		public void onServiceDisconnected(ComponentName name) {
			csrService = null;
		}
	};
	/**
	 * The no-argument Handler constructor binds to the calling thread's Looper, so initBluetooth
	 * must run on a thread that has one; every callback is then delivered there.
	 */
	private MessageHandler messageHandler;
	private BluetoothService bluetoothService;
	
	public BluetoothService getBluetoothService() {
		return bluetoothService;
	}

	private BluetoothLink(Context ctx) {
		this.context = ctx;
	}

	/**
	 * The context is used only on the first call, so a later caller passing null, as
	 * OpenDoorWorker does, gets the instance built with the earlier context.
	 */
	public static BluetoothLink getInstance(Context ctx) {
		if (instance == null)
			instance = new BluetoothLink(ctx);
		return instance;
	}

	public void setListener(Callback2 llistener) {
		listener = llistener;
	}

	/**
	 * Try to initialize bluetooth services.
	 */
	public void initBluetooth() {
		SdkLog.d("MDBluetoothManager", "initBluetooth");

		// Sets the flag when the BLE feature is present; when the feature is absent, the flag is
		// left unchanged.
		if (context.getPackageManager().hasSystemFeature("android.hardware.bluetooth_le")) {
			DoorKeyManager.ready = true;
		}

		keyScanner = BluetoothScanner.getInstance(context);

		// The handler must exist before BluetoothService is built, because the service posts to
		// it, and before registerReceivers hands it to the receiver.
		messageHandler = new MessageHandler(this);

		bluetoothService = new BluetoothService(context, messageHandler);

		SdkLog.d("MDBluetoothManager", "is ble enable " + DoorKeyManager.ready);
		// The services are bound only under this flag; releaseServices checks the same flag, so it
		// unbinds only what was bound.
		if (DoorKeyManager.ready) {
			SdkLog.d("MDBluetoothManager", "mBLE_enable init begin");
			bindNrfService();
			bindCsrService();
		}
	}

	/**
	 * Check if bluetooth enable.
	 */
	public boolean isBluetoothEnabled() {
		// Returns false when the device has no adapter (getDefaultAdapter returns null) or when
		// the adapter is turned off.
		BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
		return mBluetoothAdapter != null && mBluetoothAdapter.isEnabled();
	}

	private void bindNrfService() {
		SdkLog.d("MDBluetoothManager", "NRF init begin");
		Intent bindIntent = new Intent(context, NRFUartService.class);
		// Flag 1 is Context.BIND_AUTO_CREATE, so the service is created on bind if it is not
		// running; nrfService is filled in later by nrfConnection.
		context.bindService(bindIntent, nrfConnection, 1);
	}

	private void bindCsrService() {
		Intent i = new Intent(context, CSRUartService.class);
		context.bindService(i, csrConnection, 1);
	}

	public void registerReceivers() {
		// Uses messageHandler, so this must run after initBluetooth; the IO_FINISHED_MSG filter
		// catches the broadcast that this class sends itself when an attempt ends.
		receiver = new BluetoothLeBroadcastReceiver(messageHandler);

		context.registerReceiver(receiver, createUartFilter());
		context.registerReceiver(receiver, new IntentFilter("IO_FINISHED_MSG"));// Finish an entire operation.
		context.registerReceiver(receiver, new IntentFilter("android.bluetooth.device.action.ACL_DISCONNECTED"));

		IntentFilter filter = new IntentFilter("android.bluetooth.adapter.action.STATE_CHANGED");
		filter.addAction("android.bluetooth.adapter.action.SCAN_MODE_CHANGED");

		context.registerReceiver(receiver, filter);
	}

	public void unregisterReceivers() {
		// Exceptions, such as the one for a receiver that is not registered, are caught and
		// printed, so a second call does not throw.
		try {
			if (receiver != null) {
				context.unregisterReceiver(receiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The NRF set has an extra action for devices without UART support; the CSR set has only the
	 * four GATT actions.
	 */
	private IntentFilter createUartFilter() {
		final IntentFilter filter = new IntentFilter();
		filter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_CONNECTED");
		filter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_DISCONNECTED");
		filter.addAction("com.nordicsemi.nrfUART.ACTION_GATT_SERVICES_DISCOVERED");
		filter.addAction("com.nordicsemi.nrfUART.ACTION_DATA_AVAILABLE");
		filter.addAction("com.nordicsemi.nrfUART.DEVICE_DOES_NOT_SUPPORT_UART");

		filter.addAction("com.hm.csrUART.ACTION_GATT_CONNECTED");
		filter.addAction("com.hm.csrUART.ACTION_GATT_DISCONNECTED");
		filter.addAction("com.hm.csrUART.ACTION_GATT_SERVICES_DISCOVERED");
		filter.addAction("com.hm.csrUART.ACTION_DATA_AVAILABLE");
		return filter;
	}

	/**
	 * Cancels both socket threads and leaves the state at 1; does nothing before initBluetooth has
	 * run.
	 */
	public void stopBluetoothService() {
		if (bluetoothService != null) {
			bluetoothService.stop();
		}
	}

	/**
	 * Closes the GATT connection on each bound UART service but keeps the bindings; only
	 * releaseServices unbinds.
	 */
	public void disconnectUart() {
		if (nrfService != null) {
			nrfService.close();
		}

		if (csrService != null) {
			csrService.close();
		}
	}

	/**
	 * Nulling the fields matters because onServiceDisconnected is not delivered for an explicit
	 * unbindService, so nothing else would clear them.
	 */
	public void releaseServices() {
		if (DoorKeyManager.ready) {
			context.unbindService(nrfConnection);

			if (nrfService != null) {
				nrfService.stopSelf();
				nrfService = null;
			}

			context.unbindService(csrConnection);

			if (csrService != null) {
				csrService.stopSelf();
				csrService = null;
			}
		}
	}

	/**
	 * Acts only while the NRF service is bound.
	 */
	public void flushNrf() {
		if (nrfService != null) {
			nrfService.enableTxNotification();
		}
	}

	/**
	 * BluetoothService posts what=1 with its state in arg1, what=2 with a read chunk and its
	 * length, and what=9999999 with a final Result; it does not post the other codes. Each branch
	 * skips the call when no listener is set.
	 */
	public static class MessageHandler extends Handler {
		BluetoothLink manager;

		public MessageHandler(BluetoothLink manager) {
			this.manager = manager;
		}

		public void handleMessage(Message msg) {

			switch (msg.what) {
			// Here an IOException from onDataRead maps to onReset, while the same failure under
			// what=2 maps to onWriteFailed.
			case 10000: {
				if (BluetoothLink.listener != null) {
					try {
						BluetoothLink.listener.onDataRead((byte[]) msg.obj, msg.arg1);
					} catch (IOException e) {
						BluetoothLink.listener.onReset();
					}
				}
				break;
			}
			// An IOException thrown by onConnected is reported as onWriteFailed.
			case 10001: {
				if (BluetoothLink.listener != null) {
					try {
						BluetoothLink.listener.onConnected();
					} catch (IOException e) {
						BluetoothLink.listener.onWriteFailed();
					}
				}
				break;
			}
			case 10002: {
				if (BluetoothLink.listener != null) {
					BluetoothLink.listener.onReset();
				}
				break;
			}
			case 1001: {
				if (BluetoothLink.listener != null)
					BluetoothLink.listener.onKeyResult(msg.obj);
				break;
			}
			case 1002: {
				if (BluetoothLink.listener != null)
					BluetoothLink.listener.onConnectFailed();
				break;
			}
			case 2: {
				if (BluetoothLink.listener != null) {
					try {
						BluetoothLink.listener.onDataRead((byte[]) msg.obj, msg.arg1);
					} catch (IOException e) {
						BluetoothLink.listener.onWriteFailed();
					}
				}
				break;
			}
			case 1: {
				// arg1 carries the BluetoothService state
				switch (msg.arg1) {
				// State 3 is set by BluetoothService.connected once the socket is open.
				case 3: {
					if (BluetoothLink.listener != null) {
						try {
							BluetoothLink.listener.onConnected();
						} catch (IOException e) {
							BluetoothLink.listener.onWriteFailed();
						}
					}
					break;
				}
				// State 4 comes from connectionFailed and state 5 from connectionLost; the state 1
				// that stop posts straight after each has no branch and is ignored.
				case 4: {
					if (BluetoothLink.listener != null)
						BluetoothLink.listener.onWriteFailed();
					break;
				}
				case 5: {
					if (BluetoothLink.listener != null)
						BluetoothLink.listener.onReset();
					break;
				}
				}
				break;
			}
			// Example: a read that ends after data arrived carries code 9999998, so nothing is
			// logged. The last DoorRecord gets the message as its device name and the elapsed time
			// as its note: 1,500,000,000 ns since the record was created becomes "1500".
			case 9999999: {
				Result r = (Result) msg.obj;
				try {
					if (r.code != 9999998) {
						SdkLog.d("MDBluetoothManager", "传感器返回错误信息:" + r.code);
					}
					// Any exception while the record is updated is logged and skips onReset, but
					// it does not stop the broadcast below.
					try {
						DoorRecord record = r.getPair().getLastRecord();
						record.setDeviceName(r.getMessage());
						if (record != null) {
							record.setNote("" + TimeUnit.MILLISECONDS.convert(System.nanoTime() - record.getStartNanos(), TimeUnit.NANOSECONDS));
						}

						if (listener != null)
							listener.onReset();

					} catch (Exception ex) {
						Log.e("MDBluetoothManager", "" + ex.getMessage());
					}
				} finally {
					// Runs even if logging or the record update throws, so IO_FINISHED_MSG always
					// goes out with the message and the code taken from arg1.
					manager.broadcast(r.getMessage(), "IO_FINISHED_MSG", msg.arg1);
				}
				break;
			}
			}
		}
	}

	public void startScan() {
		// Hands messageHandler to the scanner so that scan callbacks reach the same listener.
		keyScanner.startScan(messageHandler);
	}

	public void startScanWithKey(MDVirtualKey key) {
		keyScanner.startKeyScan(messageHandler, key);
	}

	public void connectDevice(String deviceAddress, MDVirtualKey virtualkey) {
		this.deviceAddress = deviceAddress;
		this.virtualKey = virtualkey;

		// The record is added before validation, so its start time marks when the request arrived;
		// a null key or an empty address is then logged and dropped without being queued.
		OpenDoorPair pair = new OpenDoorPair(deviceAddress, virtualkey);
		pair.addRecord();
		SimpleDateFormat nowTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSSZ");

		if ((virtualkey == null) || (!CommonUtil.isNotEmpty(deviceAddress))) {
			Log.w("MDBluetoothManager", "No key matched the given device!");
			return;
		}
		// All accepted pairs go to the single OpenDoorManager worker, so connections run one at a
		// time.
		OpenDoorManager.getInstance().enqueue(pair);
	}

	public void connectNrf(String mac) {
		SdkLog.d("MDBluetoothManager", "NRF connect begin " + mac);
		// Only logs when the service is not bound yet or mac is empty.
		if ((this.nrfService != null) && (CommonUtil.isNotEmpty(mac))) {
			SdkLog.d("MDBluetoothManager", "NRF service.connect");
			this.nrfService.connect(mac);
			return;
		} else {
			SdkLog.d("MDBluetoothManager", "NRF connect break");
		}
	}

	public void connectCsr(String mac) {
		if ((this.csrService != null) && (CommonUtil.isNotEmpty(mac))) {
			SdkLog.d("MDBluetoothManager", "connectcsr");
			this.csrService.connect(mac);
			return;
		} else {
			SdkLog.d("MDBluetoothManager", "connectcsr csrService error");
		}
	}

	/**
	 * Throws IOException unless the socket connection is in state 3; see BluetoothService.write.
	 */
	public void sendBytes(byte[] contents) throws IOException {
		bluetoothService.write(contents);
	}

	public void writeNrf(byte[] contents) {
		nrfService.sendData(contents);
	}

	public void writeCsr(byte[] contents) {
		csrService.sendData(contents);
	}

	/**
	 * The MSG and NUM extras carry the message text and the numeric code.
	 */
	private void broadcast(String aposition, String action, int state) {
		Intent intent = new Intent(action);
		intent.putExtra("MSG", aposition);
		intent.putExtra("NUM", state);
		context.sendBroadcast(intent);
	}
}
