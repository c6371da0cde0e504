/*
 * Keeps a live monitor session running on the shared media wrapper. If the wrapper is not already
 * in MONITOR mode, it switches to that mode and starts real play. It then polls once a second
 * under the connection read lock and publishes a snapshot of taskResult on each poll. While the
 * mode is NONE, it waits for data to arrive. The loop ends when the weakly held MediaFetch is
 * gone, when the data wait times out, or when cancel(true) interrupts the sleep.
 */
package com.belnevio.saida.newtask;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.belnevio.saida.MediaFetchWrap;
import com.selvenex.ipcam.MediaFetch;

import java.lang.ref.WeakReference;
import java.util.Map;

public class MonitorTask extends CameraTask {

	public MonitorTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> param) {
		super(context, taskManager, taskListener, param);
	}

	@Override
	public boolean openWithVideo() {
		return true;
	}

	@Override
	protected void doWork(Map<String, Object> param) throws InterruptedException {
		// Stays null when checkMediaFetch fails, and the loop then breaks on its first pass with
		// RESULT still OK.
		WeakReference<MediaFetch> weakMedia;
		mMediaFetchWrap.lockConnection.readLock().lock();
		try {
			weakMedia = (checkMediaFetch() ? new WeakReference<MediaFetch>(
					mMediaFetchWrap.mMediaFetch) : null);
		} finally {
			mMediaFetchWrap.lockConnection.readLock().unlock();
		}
		// This count of NONE-mode polls is never reset. Because it is checked before it is
		// incremented, the timeout fires on the 62nd such poll without data: outofTime 61 > 60.
		int outofTime = 0;
		mMediaFetchWrap.lockConnection.readLock().lock();
		Log.i("SDActivity", "MonitorTask=====  mMediaFetchWrap.mMode = " + mMediaFetchWrap.getMode());
		if (mMediaFetchWrap.getMode() != MediaFetchWrap.Mode.MONITOR) {
			mMediaFetchWrap.setMode(MediaFetchWrap.Mode.MONITOR);
			mMediaFetchWrap.startRealPlay(0);
		}
		mMediaFetchWrap.lockConnection.readLock().unlock();
		while (true) {
			// The sleep sits outside the lock, so an interrupt from cancel(true) leaves doWork
			// while the lock is not held.
			Thread.sleep(1000);
			try {
				mMediaFetchWrap.lockConnection.readLock().lock();
				MediaFetch mMediaFetch = (weakMedia != null) ? weakMedia.get()
						: null;
				if (weakMedia == null || mMediaFetch == null) {
					break;
				}
				// Reset on every poll so that the value 1 marks only the poll on which data
				// resumed after NONE.
				taskResult.putInt(INFO, 0);
				if (mMediaFetchWrap.getMode() == MediaFetchWrap.Mode.NONE){
					if(mMediaFetch.getSumSize() > 0){
						mMediaFetchWrap.setMode(MediaFetchWrap.Mode.MONITOR);
						mMediaFetchWrap.mCameraDirection = mMediaFetch.getCameraDirection();
						taskResult.putInt(INFO, 1);
					}else{
						if(outofTime > 60)  {
							taskResult.putSerializable(RESULT,TaskResult.ERRMONITOROUTOFTIME);
							return;
						}
					}
					outofTime++;
				}
				// Overwritten on every poll, so after a later break the Bundle still carries
				// PROCESS rather than OK.
				taskResult.putSerializable(RESULT, TaskResult.PROCESS);
				// Publishes a copy of taskResult, so the UI thread reads a Bundle that this loop
				// no longer changes.
				publishProgress(new Bundle(taskResult));
			} finally {
				mMediaFetchWrap.lockConnection.readLock().unlock();
			}
		}
	}
}
