/*
 * Samples the app's received network bytes once a second and sends the formatted difference to a
 * Handler as message 0. The first sample only sets the baseline, so the first message carries null
 * text. setHandler must be called before start. stopMonitoring clears the flag and waits for the
 * loop to exit, which can take up to one sleep.
 */
package unnamed;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.net.TrafficStats;
import android.os.Handler;
import android.os.Message;

import java.math.BigDecimal;
import java.util.List;

public class TrafficMonitorThread extends Thread {


	private Context context;
	/**
	 * Volatile, so the loop sees the flag that stopMonitoring clears from another thread.
	 */
	private volatile boolean running = true;
	private Handler handler;
	private String speedText;
	private long lastRxBytes = 0;
	private static final String TAG = TrafficMonitorThread.class.getSimpleName();


	public TrafficMonitorThread(Context context) {
		this.context = context;
	}



	public void setHandler(Handler handler){
		this.handler = handler;
	}
	@Override
	public void run() {
		super.run();
		while (running){

			DebugLog.logVerbose(TAG, "发消息.......................");
			long rxbytes = TrafficStats.getUidRxBytes(getUid());
			if (lastRxBytes != 0) {
				speedText = formatBytes(rxbytes - lastRxBytes);
			}
			lastRxBytes = rxbytes;
			Message message = new Message();
			message.what = 0;
			message.obj = speedText;
			handler.sendMessage(message);
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}
	}


	//获取当前应用进程的 uid
	private int getUid() {
		// Stays 0 when no running process matches the app's process name.
		int ruid=0;
		ActivityManager activityManager = (ActivityManager) (context.getSystemService(Context.ACTIVITY_SERVICE));
		ApplicationInfo info = context.getApplicationInfo();
		List<RunningAppProcessInfo> appProcessList = activityManager.getRunningAppProcesses();
		for (RunningAppProcessInfo appProcess : appProcessList) {
			if (appProcess.processName != null&&appProcess.processName.equals(info.processName)) {
				ruid =appProcess.uid;
				break;
			}
		}
		return ruid;
	}
  
	public void stopMonitoring(){
		this.running=false;
		try {
			join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}
	public static String formatBytes(long bytes) {

		BigDecimal bd = new BigDecimal(bytes);
		BigDecimal divider = new BigDecimal(1024 * 1024);
		// Rounds up to one decimal. 1572864 bytes gives 1.5MB, while exactly 1048576 gives 1.0,
		// which is not above 1, so the result falls through to 1024.0KB; 2048 bytes gives 2.0KB.
		float m = bd.divide(divider, 1, BigDecimal.ROUND_UP).floatValue();
		if (m > 1) {
			return m + "MB";
		}
		divider = new BigDecimal(1024);
		m = bd.divide(divider, 1, BigDecimal.ROUND_UP).floatValue();
		return m + "KB";
	}
}
