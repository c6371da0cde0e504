/*
 * Stand-in for the push SDK's MQTT service (not served by any registry). There is no push
 * server: registration, the connection and the private subscription are kept in memory. It
 * handles the actions PushUtils sends (MqttService.REGIST, START, STOP, PRIVATE_SUB,
 * PRIVATE_UNSUB) on a worker thread through the app's Service*Task runnables, and follows
 * connectivity changes through the app's ConnectivityReceiver.
 */
package com.oblatix.push.sdk.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.IBinder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ConnectivityReceiver;
import unnamed.ServiceConnectTask;
import unnamed.ServiceRegisterTask;
import unnamed.ServiceStartActionTask;
import unnamed.ServiceStartTask;

public class MQTTService extends Service {
	private final ExecutorService worker = Executors.newSingleThreadExecutor();
	private ConnectivityReceiver connectivityReceiver;
	private volatile boolean started;
	private volatile boolean registered;
	private volatile boolean connected;
	private volatile boolean privateSubscribed;

	@Override
	public void onCreate() {
		super.onCreate();
		started = true;
		connectivityReceiver = new ConnectivityReceiver(this);
		registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		String action = intent == null ? null : intent.getAction();
		if ("MqttService.REGIST".equals(action)) {
			worker.execute(new ServiceRegisterTask(this));
		} else if ("MqttService.START".equals(action)) {
			worker.execute(new ServiceStartActionTask(this));
		} else if ("MqttService.STOP".equals(action)) {
			stopSelf();
		} else if ("MqttService.PRIVATE_SUB".equals(action)) {
			privateSubscribed = true;
		} else if ("MqttService.PRIVATE_UNSUB".equals(action)) {
			privateSubscribed = false;
		} else {
			worker.execute(new ServiceStartTask(this));
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		started = false;
		connected = false;
		unregisterReceiver(connectivityReceiver);
		worker.shutdown();
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	/** start: registers first if this device isn't registered yet, else connects */
	public static void a(MQTTService service) {
		if (service.registered) {
			service.e();
		} else {
			b(service);
		}
	}

	/** register this device, then connect */
	public static void b(MQTTService service) {
		service.registered = true;
		service.e();
	}

	/** the START action: connects when not connected */
	public static void c(MQTTService service) {
		if (!service.connected) {
			a(service);
		}
	}

	/** whether a connectivity change calls for a new start: running, online and not connected */
	public static boolean d(MQTTService service) {
		boolean online = service.isOnline();
		if (!online) {
			service.connected = false;
		}
		return service.started && online && !service.connected;
	}

	/** connect: succeeds when registered and the network is up */
	public void e() {
		connected = started && registered && isOnline();
	}

	private boolean isOnline() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}
}
