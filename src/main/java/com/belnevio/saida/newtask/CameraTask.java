package com.belnevio.saida.newtask;

import android.content.Context;
import android.os.Bundle;

import com.belnevio.saida.MediaFetchWrap;

import java.util.Map;

/**
 * A task on one camera connection: the "MediaFetchWrap" entry of its parameters. init() connects
 * (a subclass may skip that); doWork runs only when init() answered OK.
 */
public abstract class CameraTask extends GenericTask {

	protected MediaFetchWrap mMediaFetchWrap;

	public CameraTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> param) {
		super(context, taskManager, taskListener, param);
	}

	protected TaskResult init() {
		return mMediaFetchWrap.checkConnect(this);
	}

	protected boolean checkMediaFetch() {
		return mMediaFetchWrap.mMediaFetch != null;
	}

	protected abstract void doWork(Map<String, Object> param) throws InterruptedException;

	@Override
	protected Bundle _doInBackground(Map<String, Object> param) {
		mMediaFetchWrap = (MediaFetchWrap) param.get("MediaFetchWrap");
		TaskResult result = init();
		if (result != TaskResult.OK) {
			taskResult.putSerializable(RESULT, result);
			return taskResult;
		}
		try {
			doWork(param);
		} catch (InterruptedException e) {
			taskResult.putSerializable(RESULT, TaskResult.TASKINTERRUPTED);
		}
		return taskResult;
	}
}
