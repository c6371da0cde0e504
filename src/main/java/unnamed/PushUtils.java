/*
 * Static helpers for the push client. They keep persisted state in one private SharedPreferences
 * file and a single log file in the app's files directory, derive a device id, and send action
 * intents that drive MQTTService. Getters fall back to a default when a key is unset, and setters
 * use commit, which writes synchronously. The log follows a cycle: handleLog appends or reads
 * under a class-wide lock, LogUploadTask posts the contents, and deleteLog removes the file after
 * a successful upload.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.oblatix.push.sdk.service.MQTTService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.LineNumberReader;

public class PushUtils {
	static String TAG = "OblatixPushUtils";
	/**
	 * The context is not used. The value comes from static state in PushRegistry.
	 */
	public static String getAppKey(Context context) {
		return PushRegistry.appId;
	}

	public static String getAppSecret(Context context) {
		return PushRegistry.appKey;
	}

	public static void setPushStart(Context context, boolean b) {
		context.getSharedPreferences("ezvizpushlocalinfo", Context.MODE_PRIVATE).edit().putBoolean("oblatix_push_start", b).commit();
	}

	public static boolean isPushStart(Context context) {
		// Defaults to true, so push counts as started until false is stored.
		return context.getSharedPreferences("ezvizpushlocalinfo", Context.MODE_PRIVATE).getBoolean("oblatix_push_start", true);
	}
	
	public static void setClientId(Context context, String clientId) {
		context.getSharedPreferences("ezvizpushlocalinfo", Context.MODE_PRIVATE).edit().putString("oblatix_push_clientId", clientId).commit();
	}

	public static String getClientId(Context context) {
		// Returns an empty string when no id is stored, which hasClientInfo and uploadLogIfReady
		// treat as missing.
		return context.getSharedPreferences("ezvizpushlocalinfo", Context.MODE_PRIVATE).getString("oblatix_push_clientId", "");
	}

	public static void setMqtts(Context context, String mqtts) {
		context.getSharedPreferences("ezvizpushlocalinfo", Context.MODE_PRIVATE).edit().putString("oblatix_push_mqtts", mqtts).commit();
	}

	public static boolean hasClientInfo(Context context) {
		// ConnectivityReceiver uses this to choose between sending register and sending start.
		return !TextUtils.isEmpty(getClientId(context)) && !TextUtils.isEmpty(getMqtts(context));
	}
	
	public static String getMqtts(Context context) {
		return context.getSharedPreferences("ezvizpushlocalinfo", Context.MODE_PRIVATE).getString("oblatix_push_mqtts", "");
	}

	public static String getDeviceId(Context context) {
		SharedPreferences prf = context.getSharedPreferences("ezvizpushlocalinfo", Context.MODE_PRIVATE);
		String deviceId = prf.getString("oblatix_push_deviceId", "");
		// The id is generated on first use and stored, so later calls return that stored value
		// even though generation includes the current time.
		if (TextUtils.isEmpty(deviceId)) {
			deviceId = generateDeviceId(context);
			prf.edit().putString("oblatix_push_deviceId", deviceId).commit();
		}
		return deviceId;
	}

	/**
	 * Concatenates the build serial, the Android ID and the CPU serial, in that order. Each part
	 * is replaced by a fixed default when it is null, empty, unknown or UNKNOWN. A separator and
	 * the current time in milliseconds are then appended, so two calls on the same device give
	 * different ids.
	 */
	public static String generateDeviceId(Context context) {

		String temp =  android.os.Build.SERIAL;
		if(temp == null || temp.equals("") || temp.equals("unknown") || temp.equals("UNKNOWN"))
			temp = "0000000000000000";
		Logger.debug(TAG, "android.os.Build.SERIAL:" + temp);
		Logger.debug(TAG, "android.os.Build.SERIAL:" + temp);
		StringBuffer sb = new StringBuffer();
		sb.append(temp);
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if(id == null || id.equals("") || id.equals("unknown") || id.equals("UNKNOWN"))
			id = "0000000000000000";
		Logger.debug(TAG, "androidId:" + id);
		Logger.debug(TAG, "androidId:" + id);
		sb.append(id);
		String cpu = readCpuSerial();
		if(cpu == null || cpu.equals("") || cpu.equals("unknown") || cpu.equals("UNKNOWN"))
			cpu = "0000000000000000";
		Logger.debug(TAG, cpu);
		Logger.debug(TAG, cpu);
		sb.append(cpu);
		sb.append("#$%").append(System.currentTimeMillis());
		Logger.debug(TAG, sb.toString());
		return sb.toString();
	}


	// An empty log reads the stored log, otherwise the log is appended to it
	public synchronized static String handleLog(Context ctx, String log) {
		// Returns an empty string after a write. After a read, it returns whatever readLog gave,
		// which can be null.
		String logStr = "";
		if(TextUtils.isEmpty(log)) {
			logStr = readLog(ctx);
		} else {
			writeLog(ctx, log);
		}
		return logStr;
	}

	public static void writeLogAsync(Context context, String content) {
		// Each call starts its own thread, so the order of appends across calls is not fixed,
		// though the lock in handleLog keeps each append whole.
		new Thread(new LogWriteTask(context, content)).start();
	}

	public static void uploadLogIfReady(Context context) {
		// The upload needs the client id for the body and the key and secret for the Basic
		// credentials, so it only starts when all three are non-empty.
		if(!TextUtils.isEmpty(getClientId(context)) && !TextUtils.isEmpty(getAppKey(context)) && !TextUtils.isEmpty(getAppSecret(context)))
			new Thread(new LogUploadTask(context)).start();
	}

	/**
	 * Appends the text with no separator, so callers must add any newline themselves. This method
	 * does not lock on its own; handleLog supplies the lock.
	 */
	public static void writeLog(Context ctx, String log) {
		File fileRoot = ctx.getFilesDir();
		if (!fileRoot.exists() || fileRoot.isDirectory()) {
			fileRoot.mkdirs();
		}
		File file = new File(fileRoot, "ezvizpush_log");
		if (!file.exists() || file.isDirectory()) {
			try {
				file.createNewFile();
			} catch (IOException e1) {
				e1.printStackTrace();
			}
		}
		FileWriter fwriter = null;
		try {
			// Append mode keeps earlier entries until deleteLog removes the file.
			fwriter = new FileWriter(file, true);
			fwriter.write(log);
			fwriter.flush();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fwriter != null) {
				try {
					fwriter.flush();
					fwriter.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Returns null when the file is missing, unreadable or empty. Otherwise it returns the bytes
	 * decoded with the platform default charset.
	 */
	public static String readLog(Context ctx) {
		File file = new File(ctx.getFilesDir(), "ezvizpush_log");
		if (file == null || !file.exists() || !file.isFile() || !file.canRead()) {
			Logger.debug(TAG, "log is null");
			return null;
		}
		FileInputStream input = null;
		String logStr = null;
		try {
			input = new FileInputStream(file);
			// available() on a file stream is used as the file size to size the buffer.
			int length = input.available();
			if (length > 0) {
				byte[] buffer = new byte[length];
				input.read(buffer);
				logStr = new String(buffer);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if(TextUtils.isEmpty(logStr)) {
				Logger.debug(TAG, "log is null");
			} else {
				// When debug logging is on, the full log content is printed.
				Logger.debug("haha", logStr);
			}
			if (input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return logStr;
	}

	/**
	 * Does nothing when the file is missing, is not a regular file or cannot be written.
	 */
	public static void deleteLog(Context ctx) {
		File file = new File(ctx.getFilesDir(), "ezvizpush_log");
		if (file == null || !file.exists() || !file.isFile() || !file.canWrite())
			return;
		file.delete();
	}

	public static void startMqttService(Context context) {
		// Starts the service with no action set.
		Intent intent = new Intent(context, MQTTService.class);
		context.startService(intent);
	}

	/**
	 * This and each send method below start MQTTService with one action string. startService
	 * creates the service if it is not running and delivers the intent to it.
	 */
	public static void sendRegister(Context context) {
		Intent startIntent = new Intent(context, MQTTService.class);
		startIntent.setAction("MqttService.REGIST");
		context.startService(startIntent);
	}

	public static void sendPrivateSub(Context context) {
		Intent startIntent = new Intent(context, MQTTService.class);
		startIntent.setAction("MqttService.PRIVATE_SUB");
		context.startService(startIntent);
	}

	public static void sendPrivateUnsub(Context context) {
		Intent startIntent = new Intent(context, MQTTService.class);
		startIntent.setAction("MqttService.PRIVATE_UNSUB");
		context.startService(startIntent);
	}

	public static void sendStop(Context context) {
		Intent startIntent = new Intent(context, MQTTService.class);
		startIntent.setAction("MqttService.STOP");
		context.startService(startIntent);
	}

	public static void sendStart(Context context) {
		Intent startIntent = new Intent(context, MQTTService.class);
		startIntent.setAction("MqttService.START");
		context.startService(startIntent);
	}

	public static String getAppVersion(Context context) {
		// Returns null if the package info cannot be read.
		String pName = null ;
		String versionName = null;
		try {
			pName = context.getPackageName();
			PackageInfo pInfo =context.getPackageManager().getPackageInfo(pName, 0);
			versionName = pInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return versionName;
	}

	public static void setLoginTicket(Context context, String ticket) {
		context.getSharedPreferences("ezvizpushlocalinfo", Context.MODE_PRIVATE).edit().putString("oblatix_push_login_ticket", ticket).commit();
	}

	public static String getLoginTicket(Context context) {
		// Both tickets default to an empty string.
		return  context.getSharedPreferences("ezvizpushlocalinfo", Context.MODE_PRIVATE).getString("oblatix_push_login_ticket", "");
	}

	public static void setOldTicket(Context context, String ticket) {
		context.getSharedPreferences("ezvizpushlocalinfo", Context.MODE_PRIVATE).edit().putString("oblatix_push_old_ticket", ticket).commit();
	}

	public static String getOldTicket(Context context) {
		return  context.getSharedPreferences("ezvizpushlocalinfo", Context.MODE_PRIVATE).getString("oblatix_push_old_ticket", "");
	}

	public static void setGetClientId(Context context, boolean b) {
		context.getSharedPreferences("ezvizpushlocalinfo", Context.MODE_PRIVATE).edit().putBoolean("oblatix_push_getclientId", b).commit();
	}

	public static boolean isGetClientId(Context context) {
		// Defaults to false, as does the login status below.
		return context.getSharedPreferences("ezvizpushlocalinfo", Context.MODE_PRIVATE).getBoolean("oblatix_push_getclientId", false);
	}

	public static void setLoginStatus(Context context, boolean status) {
		context.getSharedPreferences("ezvizpushlocalinfo", Context.MODE_PRIVATE).edit().putBoolean("oblatix_push_login_status", status).commit();
	}

	public static boolean isLoginStatus(Context context) {
		return context.getSharedPreferences("ezvizpushlocalinfo", Context.MODE_PRIVATE).getBoolean("oblatix_push_login_status", false);
	}

	public static void setClearSession(Context context, boolean b) {
		context.getSharedPreferences("ezvizpushlocalinfo", Context.MODE_PRIVATE).edit().putBoolean("oblatix_push_clear_session", b).commit();
	}

	public static boolean isClearSession(Context context) {
		// Unlike the other flags, this one defaults to true.
		return context.getSharedPreferences("ezvizpushlocalinfo", Context.MODE_PRIVATE).getBoolean("oblatix_push_clear_session", true);
	}

	/**
	 * Runs cat on /proc/cpuinfo and returns the text after the first colon on the first line
	 * containing Serial, trimmed. It reads at most 99 lines. Example: Serial : abc123 gives
	 * abc123. A missing line, the end of output or any exception leaves the fixed default.
	 */
	public static String readCpuSerial() {
		String str = "",
				strCpu = "0000000000000000",
				value = "";
		Process pp = null;
		InputStreamReader ir = null;
		LineNumberReader input = null;
		try {
			pp = Runtime.getRuntime().exec("cat /proc/cpuinfo"); // 调用已有的linux命令
			ir = new InputStreamReader(pp.getInputStream());
			input = new LineNumberReader(ir);
			for (int i = 1; i < 100; i++) {
				str = input.readLine();
				if (str != null) {
					if (str.indexOf("Serial") > -1) {

						// If the line has no colon, indexOf returns -1 and the substring starts at
						// 0, so the whole line is kept.
						value = str.substring(str.indexOf(":") + 1,
								str.length());
						strCpu = value.trim();
						break;
					}
				} else {
					break;
				}
			}
		} catch (IOException ex) {
			// 赋予默认值
			ex.printStackTrace();
		} catch (Exception ex) {
			// 赋予默认值
		}finally {
			if(input != null) {
				try {
					input.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(ir != null) {
				try {
					ir.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if(pp != null) {
				// destroy ends the cat process even when reading stopped early at the Serial line.
				pp.destroy();
			}
		}
		return strCpu;
	}

}
