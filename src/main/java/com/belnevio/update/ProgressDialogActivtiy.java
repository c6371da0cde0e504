/*
 * Downloads an update from the URL in the launching intent while a horizontal ProgressDialog over
 * a blank view shows its progress. When "updatetag" is "1" it backs up the installed APK,
 * downloads a patch, rebuilds a new APK with JNI bspatch and installs that; otherwise it downloads
 * a full APK and hands it to the installer. A background thread does the work, and dismissing the
 * dialog interrupts it and finishes the activity. Exceptions on that thread store the update flag
 * as true and finish.
 */
package com.belnevio.update;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.widget.Toast;

import com.belnevio.update.core.JNI;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.net.HttpURLConnection;
import java.net.URL;

import unnamed.AppUtils;
import unnamed.ApkFileUtils;

public class ProgressDialogActivtiy extends Activity {
	String url;
	private String tag;
	private String updateTag;
	private String appVersion;
	private Thread downloadThread;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		View rootView = new View(this);
		setContentView(rootView);
		// These extra keys match the ones UpdateDialogActivity puts before starting this activity.
		url = getIntent().getStringExtra("url");
		tag = getIntent().getStringExtra("Tag");
		updateTag = getIntent().getStringExtra("updatetag");
		// appVersion is sent as the sysVersion query value and names the patch and rebuilt APK
		// files; downloadFile clears it for a full APK download.
		appVersion = AppUtils.getAppVersionName(ProgressDialogActivtiy.this);
		startDownload();
	}

	/**
	 * 弹出对话框
	 * 
	 */

	private void startDownload() {
		// "downloadflag" is set only when the stored "flag" reads "yes"; "flag" is then reset to
		// "no" either way, so later runs leave downloadflag alone.
		final SharedPreferences sharePre = getSharedPreferences("iFirstInstall",
				MODE_PRIVATE);
		final SharedPreferences.Editor editor = sharePre.edit();
		boolean isFirstInstall = "yes".equals(sharePre.getString("flag", ""));
		if (isFirstInstall) {
			editor.putBoolean("downloadflag", true);
		}
		editor.putString("flag", "no");
		editor.commit();
		final ProgressDialog progressDialog = new ProgressDialog(this);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMessage("正在下载更新");
		progressDialog.show();
		progressDialog.setCanceledOnTouchOutside(false);
		// With tag "3" the back key cannot cancel the dialog, matching UpdateDialogActivity, where
		// that tag blocks back and ends the process on cancel.
		if ("3".equals(tag)) {
			progressDialog.setCancelable(false);
		}
		progressDialog
				.setOnDismissListener(new DialogInterface.OnDismissListener() {

					public void onDismiss(DialogInterface dialog) {
						// interrupt() only sets a flag; the read loop in downloadFile sees it at
						// its next chunk and throws InterruptedIOException, which lands in the
						// catch below.
						if (downloadThread != null && downloadThread.isAlive()) {
							downloadThread.interrupt();
						}
						ProgressDialogActivtiy.this.finish();
					}
				});
		downloadThread = new Thread() {
			public void run() {
				try {
					File file;
					if (url != null) {
						if ("1".equals(updateTag)) {
							// Patching goes ahead only when the backup call returns exactly
							// "success"; any other returned string is shown to the user as a
							// toast.
							String strFull = ApkFileUtils
									.backupInstalledApk(
											getApplicationContext(),
											getPackageName(),
											ApkFileUtils.getExternalStorageDir());
							// isApk false keeps appVersion, so the patch is saved as
							// "<version>.patch" and the server gets the current version.
							file = downloadFile(url, progressDialog, false);
							if (strFull.equals("success")
									&& ApkFileUtils.fileExists(file
											.getAbsolutePath())) {
								String oldFile = ApkFileUtils.getOldApkPath();
								String destFile = ApkFileUtils
										.getApkPath(appVersion);
								// bspatch applies the patch to the backed-up APK and writes the
								// result to destFile; 0 is taken as success.
								int resullt = JNI.getInstance().bspatch(
										oldFile, destFile, file.getAbsolutePath());
								if (resullt == 0) {
									AppUtils.saveUpdateFlag(
											ProgressDialogActivtiy.this, false);
									// installApk kills the process once the installer is started,
									// so the dismiss below runs only if the rebuilt file is
									// missing.
									installApk(ApkFileUtils.getApkPath(appVersion));
									progressDialog.dismiss();
								} else {
									showToast("下载文件有误！");
									ProgressDialogActivtiy.this.finish();
								}
							} else {
								showToast(strFull);
								ProgressDialogActivtiy.this.finish();
							}
						} else {
							file = downloadFile(url, progressDialog, true);
							// An interrupt arriving during this pause throws InterruptedException
							// into the catch below.
							sleep(1000);
							Intent intent = new Intent();
							intent.setAction(Intent.ACTION_VIEW);
							intent.setDataAndType(Uri.fromFile(file),
									"application/vnd.android.package-archive");
							startActivity(intent);
							progressDialog.dismiss();
							AppUtils.saveUpdateFlag(ProgressDialogActivtiy.this, false);
						}
					}
				} catch (Exception e) {
					// Any exception, including the one raised by interrupting the download,
					// records the update flag as true.
					AppUtils.saveUpdateFlag(ProgressDialogActivtiy.this, true);
					finish();
					e.printStackTrace();
				}
			}

		};
		downloadThread.start();
	}

	// the download thread's messages are shown on the main thread, where a toast can be made
	private void showToast(final String text) {
		runOnUiThread(new Runnable() {
			public void run() {
				Toast.makeText(ProgressDialogActivtiy.this, text, Toast.LENGTH_SHORT).show();
			}
		});
	}

	// 安装apk
	private void installApk(String file) {
		File apkfile = new File(file);
		// A missing file returns quietly, without starting the installer or killing the process.
		if (!apkfile.exists()) {
			return;
		}
		// 通过Intent安装APK文件
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkfile),
				"application/vnd.android.package-archive");
		startActivity(intent);
		// The process ends right after the install activity is requested, so nothing after this
		// call in the caller runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	/**
	 * 下载文件的封装
	 * 
	 * @param urlPath
	 *            下载路径
	 * @param pd
	 *            进度条
	 * @return File 下载的文件
	 * @throws IOException
	 */
	private File downloadFile(String urlPath, ProgressDialog pd, boolean isApk)
			throws IOException {
		// The method returns null without touching the network when external storage is not
		// mounted.
		File file = null;
		// 如果相等的话表示当前的sdcard挂载在手机上并且是可用的
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			if (isApk) {
				appVersion = "";
			}
			// For a full APK appVersion is cleared on the field itself, so it stays empty for the
			// rest of the activity; version "2.1" yields "?sysVersion=2.1" for a patch but
			// "?sysVersion=" for an APK.
			URL url = new URL(urlPath + "?sysVersion=" + appVersion);
			// 创建连接
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			InputStream is = null;
			FileOutputStream outStream = null;
			try {
				// Only the connect timeout is set, to 5000 ms; reads have no timeout here.
				conn.setConnectTimeout(5 * 1000);
				// 获取文件大小
				int length = conn.getContentLength();
				// 设置进度条的最大值
				pd.setMax(length);
				// Bytes become decimal megabytes, e.g. 2,500,000 bytes gives 2.50;
				// getContentLength returns -1 when the length is unknown.
				float fileLen = (float) (1e-6 * length);
				// InputStream 获取到的是一个文件的下载的输入流
				is = conn.getInputStream();
				File fileDir = new File(ApkFileUtils.getExternalStorageDir(),
						"/linlehui/update");
				if (!fileDir.exists()) {
					fileDir.mkdirs();
				}
				// 目标文件
				if (isApk) {
					// Because appVersion was cleared above, this name is always "_linlehui.apk".
					file = new File(fileDir, appVersion + "_linlehui.apk");
				} else {
					// Same directory as fileDir, built from a string path; version "2.1" gives
					// "2.1.patch".
					file = new File(ApkFileUtils.getExternalStorageDir(),
							"/linlehui/update" + File.separator + appVersion
									+ ".patch");
				}
				outStream = new FileOutputStream(file);
				// 构建输出流
				BufferedInputStream bis = new BufferedInputStream(is);
				// 提高读取速度和性能
				byte buffer[] = new byte[1024];
				// 缓冲区
				int numReadTemp;
				// 每次读取文件的长度
				int numRead = 0;
				/*
				 * 每次读入byte数组的时候返回的是读入到的长度，也就是读入到了多少，如果到了最后就返回-1，这个时候就不再进行读取
				 */
				while ((numReadTemp = bis.read(buffer)) != -1) {
					// The interrupt is checked after each read of up to 1024 bytes, so
					// cancellation waits for the current read to return.
					if (Thread.currentThread().isInterrupted()) {
						throw new InterruptedIOException();
					}
					outStream.write(buffer, 0, numReadTemp);
					numRead += numReadTemp;
					// 读入到byte数组后就设置进度条的当前值
					pd.setProgress(numRead);
					// For example 1,048,576 of 2,500,000 bytes shows "1.05M/2.50M".
					pd.setProgressNumberFormat(String.format("%.2fM/%.2fM",
							(float) (numRead * 1e-6), fileLen));
				}
			} finally {
				// Nested finally blocks make sure the input stream is closed and the connection is
				// disconnected even if an earlier close throws.
				try {
					if (outStream != null) {
						outStream.close();
					}
				} finally {
					try {
						if (is != null) {
							is.close();
						}
					} finally {
						conn.disconnect();
					}
				}
			}
		}
		return file;
	}

}
