/*
 * Runs one file download through FileDownloader and mirrors its progress onto up to two progress
 * bar and text pairs. On completion it reports the download, renames the finished file and hands
 * it to AppUtils.installApk. FileDownloader posts to messageHandler: what 0 carries the total
 * length, 1 the bytes done and 2 a stop. Shared AppUtils state is kept in step: retryCount rises
 * when a download starts or resumes and falls on pause, completion or finish, and the URL leaves
 * pendingTasks when the task ends. Clicking either progress label toggles pause and resume.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.foxykeep.datadroid.exception.ConnectionException;
import com.foxykeep.datadroid.network.NetworkConnection;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public final class DownloadTask {
	String url;
	private FileDownloader loader;
	private ProgressBar progressBar = null;
	public TextView progressText = null;
	private Context context = null;
	private ProgressBar progressBar2 = null;
	public TextView progressText2 = null;

	/**
	 * Total size in bytes, 0 until the what-0 message arrives; doneBytes holds the last reported
	 * byte count.
	 */
	private int fileLength = 0;
	int doneBytes = 0;
	/**
	 * True while the loader is meant to be running; the click listeners flip it, and it gates the
	 * percentage text.
	 */
	public boolean downloading = false;
	private Handler mainHandler;
	private Handler subHandler;

	private String fileName;
	String appType;
	int appId;
	String eventKey;

	public DownloadTask(Context context, String url, Handler handler,
			String type, int id, String eventKey) {
		this.context = context;
		this.url = url;
		this.appType = type;
		this.appId = id;
		this.eventKey = eventKey;
		// The file name is everything after the last = in the URL; it names both the .dragon file
		// checked on completion and the final file on external storage.
		fileName = url.substring(url.lastIndexOf("=") + 1);
		// messageHandler is set by a field initializer, which runs before this constructor body,
		// so it already exists here even though it is declared further down.
		loader = new FileDownloader(context, messageHandler);
		try {
			loader.startDownload(
					url,
					AppUtils.firstStage);
			AppUtils.retryCount++;
			downloading = true;
		} catch (Exception e) {
			e.printStackTrace();
			// If starting fails, finish() removes the URL from pendingTasks and lowers retryCount;
			// the constructor has not returned, so no main or sub handler is set and none is
			// notified.
			finish();
			Toast.makeText(context, "下载过程中出现异常", Toast.LENGTH_SHORT).show();
		}
	};

	public void setMainHandler(Handler mainHandler) {
		this.mainHandler = mainHandler;
	}

	public void setSubHandler(Handler subHandler) {
		this.subHandler = subHandler;
	}

	public void bindProgressView(ProgressBar progressBar,
			TextView progressText, int _done) {
		this.progressBar = progressBar;
		this.progressText = progressText;
		// A _done of -1 keeps the current doneBytes, and any other value replaces it. The
		// percentage shows only when the length is known and no override was given; otherwise the
		// label reads 连接中.
		if (_done != -1) {
			this.doneBytes = _done;
		}
		// progressBar is used only when progressText is non-null, so callers must pass both or
		// neither.
		if (progressText != null) {
			progressBar.setMax(fileLength);
			progressBar.setProgress(doneBytes);
			if (fileLength > 0 && _done == -1) {
				progressText.setText((new Long(doneBytes))
						* 100
						/ (new Long(fileLength)).longValue() + "%");
			} else if (progressText != null) {
				progressText.setText("连接中");
			}
			progressText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String ptxt = "";
					if (progressText != null) {
						ptxt = progressText.getText().toString();
					}
					// Pausing always succeeds and frees a slot in retryCount. Resuming takes a
					// slot only if AppUtils.isRetryAllowed() permits; otherwise a toast appears
					// and the task stays paused. Both bound labels are updated so the two views
					// agree.
					if (downloading) {
						downloading = false;
						loader.pause();
						AppUtils.retryCount--;
						if (progressText != null) {
							progressText.setText("继续");
						}
						if (progressText2 != null) {
							progressText2.setText("继续");
						}
					} else {
						if (AppUtils.isRetryAllowed()) {
							downloading = true;
							AppUtils.retryCount++;
							loader.resume();
							if (progressText != null) {
								progressText.setText("连接中...");
							}
							if (progressText2 != null) {
								progressText2.setText("连接中...");
							}
						} else {
							Toast.makeText(context, "已经达到最大下载数！",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}
	}

	/**
	 * Mirror of bindProgressView for the second view pair; its listener toggles the same
	 * downloading flag and loader.
	 */
	public void bindSecondProgressView(ProgressBar progressBar2,
			TextView progressText2, int _done) {
		this.progressBar2 = progressBar2;
		this.progressText2 = progressText2;
		if (_done != -1) {
			this.doneBytes = _done;
		}
		if (progressText2 != null) {
			progressBar2.setMax(fileLength);
			progressBar2.setProgress(doneBytes);
			if (fileLength > 0 && _done == -1) {
				progressText2.setText((new Long(doneBytes))
						* 100
						/ (new Long(fileLength)).longValue() + "%");
			} else if (progressText2 != null) {
				progressText2.setText("连接中");
			}
			progressText2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String ptxt = "";
					if (progressText != null) {
						ptxt = progressText.getText().toString();
					}
					if (downloading) {
						downloading = false;
						loader.pause();
						AppUtils.retryCount--;
						if (progressText != null) {
							progressText.setText("继续");
						}
						if (progressText2 != null) {
							progressText2.setText("继续");
						}
					} else {
						if (AppUtils.isRetryAllowed()) {
							downloading = true;
							AppUtils.retryCount++;
							loader.resume();
							if (progressText != null) {
								progressText.setText("连接中...");
							}
							if (progressText2 != null) {
								progressText2.setText("连接中...");
							}
						} else {
							Toast.makeText(context, "已经达到最大下载数！",
									Toast.LENGTH_LONG).show();
						}
					}
				}
			});
		}
	}

	/**
	 * Only marks the views as paused by showing 继续; it leaves downloading and the loader
	 * unchanged. progressBar2 must not be null.
	 */
	public void setPausedView(ProgressBar progressBar2, TextView progressText2) {
		this.progressBar2 = progressBar2;
		this.progressText2 = progressText2;
		progressBar2.setMax(fileLength);
		progressBar2.setProgress(doneBytes);
		if (progressText != null) {
			progressText.setText("继续");
		}
		if (progressText2 != null) {
			progressText2.setText("继续");
		}
	}

	/**
	 * Built with the no-argument Handler constructor, so it runs on the Looper of the thread that
	 * creates the task, which must have one; the view updates below need that to be the UI thread.
	 */
	private Handler messageHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bundle b = msg.getData();
				fileLength = b.getInt("fileLen");
				if (progressBar != null) {
					progressBar.setMax(fileLength);
				}
				if (progressBar2 != null) {
					progressBar2.setMax(fileLength);
				}
				break;
			case 1:
				Bundle b2 = msg.getData();
				doneBytes = b2.getInt("done");
				if (downloading) {
					if (progressText != null) {
						// The percentage uses long arithmetic, so large byte counts do not
						// overflow int; 512000 of 2048000 bytes shows 25%.
						progressText.setText((new Long(doneBytes))
								* 100
								/ (new Long(fileLength)).longValue()
								+ "%");
					}
					if (progressText2 != null) {
						progressText2.setText((new Long(doneBytes))
								* 100
								/ (new Long(fileLength)).longValue()
								+ "%");
					}
				}
				if (progressBar != null) {
					progressBar.setProgress(doneBytes);
				}
				if (progressBar2 != null) {
					progressBar2.setProgress(doneBytes);
				}
				// Completion is detected when the reported count equals the total length.
				if (doneBytes == fileLength) {
					/**
					 * 下载完成，上报并安装apk。
					 */
					new DownloadApplyThread(context, appType, appId).start();
					AppUtils.pendingTasks.remove(url);
					AppUtils.retryCount -= 1;
					// The file checked is <fileName>.dragon under the storage folder; it is
					// renamed to the bare file name, and installation happens only if the rename
					// succeeds.
					File df = new File(Environment
							.getExternalStorageDirectory()
							+ AppUtils.storageFolder
							+ "/"
							+ fileName + ".dragon");
					if (df.exists()) {
						File nf = new File(
								(Environment.getExternalStorageDirectory()
										+ AppUtils.storageFolder + "/" + fileName));
						if (!nf.exists()) {
							try {
								nf.createNewFile();
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
						if (df.renameTo(nf)) {
							AppUtils.installApk(context, nf);
						}
					}
				}
				break;
			case 2:
				finish();
				break;

			default:
				break;
			}
		}
	};

	/**
	 * Called when the constructor fails to start the download, or on message 2. Drops the URL from
	 * pendingTasks, lowers retryCount and sends empty message 1 to whichever of the main and sub
	 * handlers are set. The completion path does the same bookkeeping itself without notifying
	 * these handlers.
	 */
	public void finish() {
		AppUtils.pendingTasks.remove(url);
		AppUtils.retryCount -= 1;

		if (mainHandler != null) {
			mainHandler.sendEmptyMessage(1);
		}
		if (subHandler != null) {
			subHandler.sendEmptyMessage(1);
		}
	};

	/**
	 * Reporting runs on its own thread because NetworkConnection.execute blocks on the network,
	 * which Android does not allow on the main thread.
	 */
	class DownloadApplyThread extends Thread {

		Context context;
		String type;
		int id;

		public DownloadApplyThread(Context context, String type, int id) {
			this.context = context;
			this.type = type;
			this.id = id;
		}

		@Override
		public void run() {

			Map<String, String> map = new HashMap<String, String>();
			// Logs an analytics event keyed by eventKey before the report request.
			map.put(eventKey, "popular");
			MobclickAgent.onEvent(context, "downapk", map);

			/**
			 * 向服务器上报下载记录。
			 */
			String _url = "";
			String userId = AppUtils.getUserId(context);
			// The user id is appended only when AppUtils.getUserId returns a non-empty string.
			if (!"".equals(userId)) {
				_url = "http://apply.example/pmcs_apply/servlet/ApplyServlet?msgCode=downloadapply&platform=android&type="
						+ type + "&id=" + id + "&userid=" + userId;
			} else {
				_url = "http://apply.example/pmcs_apply/servlet/ApplyServlet?msgCode=downloadapply&platform=android&type="
						+ type + "&id=" + id;
			}
			DebugLog.logError("szc", _url);

			NetworkConnection connection = new NetworkConnection(context, _url);
			try {
				// The response body is only logged; connection failures are printed and the thread
				// ends.
				String result = connection.execute().body;
				DebugLog.logError("szc", result);
			} catch (ConnectionException e) {
				e.printStackTrace();
			}
		}
	}
}
