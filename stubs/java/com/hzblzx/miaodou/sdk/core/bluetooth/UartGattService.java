/*
 * Stand-in for the Miaodou door SDK's BLE UART services (not served by any registry), shared by
 * NRFUartService and CSRUartService. It talks to the lock over Android's Bluetooth LE API: a GATT
 * connection to the lock's UART service, writes to its receive characteristic, and broadcasts
 * <prefix>ACTION_GATT_CONNECTED, ..._DISCONNECTED, ..._SERVICES_DISCOVERED,
 * DEVICE_DOES_NOT_SUPPORT_UART and ACTION_DATA_AVAILABLE (bytes in extra EXTRA_DATA).
 */
package com.hzblzx.miaodou.sdk.core.bluetooth;

import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;

import java.util.UUID;

abstract class UartGattService extends Service {
	static final String EXTRA_DATA = "EXTRA_DATA";
	private static final UUID CCCD = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private final String prefix;
	private final UUID serviceUuid;
	private final UUID rxUuid;
	private final UUID txUuid;
	private final boolean notifyOnDiscovery;
	private BluetoothAdapter adapter;
	private BluetoothGatt gatt;

	UartGattService(String prefix, UUID serviceUuid, UUID rxUuid, UUID txUuid, boolean notifyOnDiscovery) {
		this.prefix = prefix;
		this.serviceUuid = serviceUuid;
		this.rxUuid = rxUuid;
		this.txUuid = txUuid;
		this.notifyOnDiscovery = notifyOnDiscovery;
	}

	private final BluetoothGattCallback callback = new BluetoothGattCallback() {
		@Override
		public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
			if (newState == BluetoothProfile.STATE_CONNECTED) {
				broadcast("ACTION_GATT_CONNECTED", null);
				g.discoverServices();
			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
				broadcast("ACTION_GATT_DISCONNECTED", null);
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt g, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS && g.getService(serviceUuid) != null) {
				if (notifyOnDiscovery) {
					enableNotification();
				}
				broadcast("ACTION_GATT_SERVICES_DISCOVERED", null);
			} else {
				broadcast("DEVICE_DOES_NOT_SUPPORT_UART", null);
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic c) {
			if (txUuid.equals(c.getUuid())) {
				broadcast("ACTION_DATA_AVAILABLE", c.getValue());
			}
		}
	};

	private void broadcast(String action, byte[] data) {
		Intent intent = new Intent(prefix + action);
		if (data != null) {
			intent.putExtra(EXTRA_DATA, data);
		}
		sendBroadcast(intent);
	}

	public boolean initialize() {
		BluetoothManager manager = (BluetoothManager) getSystemService(Context.BLUETOOTH_SERVICE);
		adapter = manager == null ? null : manager.getAdapter();
		return adapter != null;
	}

	public boolean connect(String address) {
		if (adapter == null || address == null || !BluetoothAdapter.checkBluetoothAddress(address)) {
			return false;
		}
		close();
		BluetoothDevice device = adapter.getRemoteDevice(address);
		gatt = device.connectGatt(this, false, callback);
		return gatt != null;
	}

	public void close() {
		if (gatt != null) {
			gatt.close();
			gatt = null;
		}
	}

	public boolean sendData(byte[] data) {
		BluetoothGattCharacteristic rx = characteristic(rxUuid);
		if (rx == null || data == null) {
			return false;
		}
		rx.setValue(data);
		return gatt.writeCharacteristic(rx);
	}

	boolean enableNotification() {
		BluetoothGattCharacteristic tx = characteristic(txUuid);
		if (tx == null) {
			return false;
		}
		gatt.setCharacteristicNotification(tx, true);
		BluetoothGattDescriptor descriptor = tx.getDescriptor(CCCD);
		if (descriptor == null) {
			return false;
		}
		descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
		return gatt.writeDescriptor(descriptor);
	}

	private BluetoothGattCharacteristic characteristic(UUID uuid) {
		BluetoothGattService service = gatt == null ? null : gatt.getService(serviceUuid);
		return service == null ? null : service.getCharacteristic(uuid);
	}

	@Override
	public boolean onUnbind(Intent intent) {
		close();
		return super.onUnbind(intent);
	}
}
