/*
 * Stand-in for the Baidu location SDK (not served by any registry). There is no positioning
 * here: the device's position is a setting, either LocationClient.setPosition(...) (a test or the
 * start calls it) or the system properties baidu.location.lat, baidu.location.lng,
 * baidu.location.city and baidu.location.addr. The default is "no fix": the listeners then get a
 * failed location (type 0, no coordinates). Results are delivered on the main looper.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {
	private static Double fixLat;
	private static Double fixLng;
	private static String fixCity;
	private static String fixAddr;

	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private final Handler handler = new Handler(Looper.getMainLooper());
	private LocationClientOption option;
	private boolean started;

	public LocationClient(Context context) {
	}

	/** Sets the position this device reports; null coordinates mean "no fix". */
	public static synchronized void setPosition(Double lat, Double lng, String city, String addr) {
		fixLat = lat;
		fixLng = lng;
		fixCity = city;
		fixAddr = addr;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		started = true;
	}

	public void stop() {
		started = false;
	}

	public void requestLocation() {
		if (!started) {
			return;
		}
		final BDLocation location = currentLocation();
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
					l.onReceiveLocation(location);
				}
			}
		});
	}

	private BDLocation currentLocation() {
		Double lat;
		Double lng;
		String city;
		String addr;
		synchronized (LocationClient.class) {
			lat = fixLat != null ? fixLat : property("baidu.location.lat");
			lng = fixLng != null ? fixLng : property("baidu.location.lng");
			city = fixCity != null ? fixCity : System.getProperty("baidu.location.city");
			addr = fixAddr != null ? fixAddr : System.getProperty("baidu.location.addr");
		}
		BDLocation location = new BDLocation();
		location.time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
		if (lat != null && lng != null) {
			// a set position counts as a network fix, which is what carries the city
			location.locType = BDLocation.TypeNetWorkLocation;
			location.latitude = lat;
			location.longitude = lng;
			location.city = city;
			location.addrStr = (option == null || option.needAddress) ? addr : null;
		}
		return location;
	}

	private static Double property(String name) {
		String value = System.getProperty(name);
		if (value == null || value.trim().length() == 0) {
			return null;
		}
		try {
			return Double.valueOf(value.trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
