package com.selvenex.ipcam.act.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;

/**
 * Key/value settings of the phone's camera account ("account" preferences). The phone serial that
 * identifies this phone to the camera platform is stored on first use.
 */
public class ServiceForAccount {
	private final SharedPreferences prefs;

	public ServiceForAccount(Activity activity) {
		prefs = activity.getSharedPreferences("account", Context.MODE_PRIVATE);
		if (!prefs.contains("PhoneSerial")) {
			prefs.edit().putString("PhoneSerial",
					Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID)).apply();
		}
	}

	public String getValueByKey(String key) {
		return prefs.getString(key, null);
	}
}
