/*
 * Plays back the recorded file named by the "filePath" parameter. If a MediaFetch is available, it
 * switches the shared wrapper to PLAY mode and starts VOD playback. Once a second, while the mode
 * is PLAY and the MediaFetch is still reachable, it publishes a PlayInfo holding the current
 * timestamp and the total time under INFO. Wrapper reads and commands run under the connection
 * read lock.
 */
package com.belnevio.saida.newtask;

import android.content.Context;
import android.os.Bundle;

import com.belnevio.saida.MediaFetchWrap;
import com.selvenex.ipcam.MediaFetch;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.util.Map;

import unnamed.DebugLog;

public class PlayRecordTask extends CameraTask {

	/**
	 * Read from the parameter map on each doWork. A missing key gives null, which is passed to
	 * VODStartPlayRecord as is.
	 */
	private String filePath;

	public PlayRecordTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> param) {
		super(context, taskManager, taskListener, param);
	}

	@Override
	protected void doWork(Map<String, Object> param) throws InterruptedException {
		filePath = (String) param.get("filePath");
		DebugLog.logInfo("SDActivity", "PlayRecordTask doWork() filePath = " + filePath);
		WeakReference<MediaFetch> weakMedia;
		mMediaFetchWrap.lockConnection.readLock().lock();
		try {
			weakMedia = (checkMediaFetch() ? new WeakReference<MediaFetch>(
					mMediaFetchWrap.mMediaFetch) : null);
		} finally {
			mMediaFetchWrap.lockConnection.readLock().unlock();
		}
		
		mMediaFetchWrap.lockConnection.readLock().lock();
		try {
			// Without a reachable MediaFetch, the mode is left unchanged and playback is not
			// started, but the loop below still runs and publishes nothing.
			if (weakMedia != null && weakMedia.get() != null) {
				mMediaFetchWrap.setMode(MediaFetchWrap.Mode.PLAY);
				mMediaFetchWrap.VODStartPlayRecord(filePath);
				// Marks that playback was started; the first progress tick replaces it under the
				// same key with a PlayInfo object.
				taskResult.putInt(INFO, 0);
			}
		} finally {
			mMediaFetchWrap.lockConnection.readLock().unlock();
		}
		DebugLog.logInfo("SDActivity", "PlayRecordTask doWork() isCancelled() = " + isCancelled());
		
		// No normal exit: in any mode the loop ends when cancel(true) interrupts sleep, which
		// leads to onCancelled, not onPostExecute.
		while (true) {
			Thread.sleep(1000);
			// The mode is checked before the lock is taken. Once the mode leaves PLAY, publishing
			// pauses but the loop keeps sleeping, and it resumes publishing if the mode returns to
			// PLAY.
			if (mMediaFetchWrap.getMode() == MediaFetchWrap.Mode.PLAY) {
				mMediaFetchWrap.lockConnection.readLock().lock();
				try {
					if (weakMedia != null && weakMedia.get() != null) {
						int curTime = mMediaFetchWrap
								.VODGetCurrentTimestamp();
						int totalTime = mMediaFetchWrap
								.VODGetRecordTotalTime();
						PlayInfo playInfo = new PlayInfo();
						playInfo.setCurTime(curTime);
						playInfo.setTotalTime(totalTime);
						taskResult.putSerializable(INFO, playInfo);
						// A copy is published so the UI thread reads values that later ticks do
						// not change.
						publishProgress(new Bundle(taskResult));
					}
				} finally {
					mMediaFetchWrap.lockConnection.readLock().unlock();
				}
			}
			
		}

	}

	/**
	 * Serializable so it can be stored in the progress Bundle with putSerializable.
	 */
	public static class PlayInfo implements Serializable {
		private static final long serialVersionUID = -552677234947972992L;
		private int curTime;
		private int totalTime;

		public int getCurTime() {
			return curTime;
		}

		public int getTotalTime() {
			return totalTime;
		}

		public void setCurTime(int curTime) {
			this.curTime = curTime;
		}

		public void setTotalTime(int totalTime) {
			this.totalTime = totalTime;
		}

	}
}
