/*
 * Base AsyncTask for the task layer. Each run creates a result Bundle that already holds the
 * concrete class name and an OK result, and it passes the first execute argument to the subclass
 * as a parameter map. Subclasses write into taskResult instead of returning a value. Lifecycle
 * callbacks are relayed to an optional TaskListener. On completion and on cancellation, the task
 * first asks its weakly held TaskManager to remove it, then notifies the listener.
 */
package com.belnevio.saida.newtask;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public abstract class GenericTask extends AsyncTask<Object, Bundle, Bundle> {

	/**
	 * The initial value is replaced in the constructor by the runtime subclass name, so log lines
	 * name the concrete task.
	 */
	private String TAG = GenericTask.class.getSimpleName();
	private TaskListener mListener = null;
	/**
	 * Held weakly so a running task does not keep its manager alive; if the manager has been
	 * collected, onFinish skips the removal.
	 */
	private WeakReference<TaskManager> mTaskManager = null;

	protected Context context;

	/**
	 * Created anew at the start of each doInBackground, so it stays null if the task is cancelled
	 * before the background step runs, and onCancelled then passes null to the listener.
	 */
	protected Bundle taskResult;

	public static final String RESULT = "RESULT";
	public static final String MSG = "MSG";
	public static final String PERCENT = "PERCENT";
	public static final String TASKNAME = "TASKNAME";
	public static final String INFO = "INFO";

	public GenericTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> param) {
		this.context = context;
		this.mTaskManager = new WeakReference<TaskManager>(taskManager);
		this.mListener = taskListener;
		this.TAG = getClass().getSimpleName();
	}

	/**
	 * Defaults to false; MonitorTask overrides it to return true.
	 */
	public boolean openWithVideo() {
		return false;
	}

	/**
	 * Called from both onPostExecute and onCancelled, so the manager drops the task however it
	 * ends.
	 */
	public void onFinish() {
		TaskManager manager = mTaskManager.get();
		if (manager != null) {
			manager.deleteTask(this);
		}
	}

	protected abstract Bundle _doInBackground(Map<String, Object> param);

	@SuppressWarnings("unchecked")
	@Override
	protected Bundle doInBackground(Object... params) {
		taskResult = new Bundle();
		taskResult.putString(TASKNAME, this.getClass().getName());
		taskResult.putSerializable(RESULT, TaskResult.OK);
		Map<String, Object> param = new HashMap<String, Object>();
		// A missing or non-Map first argument leaves an empty map, so subclasses never receive a
		// null parameter map.
		if (params.length > 0 && params[0] instanceof Map) {
			param = (Map<String, Object>) params[0];
		}
		// subclasses fill taskResult; the return value is not used
		_doInBackground(param);
		// This same Bundle, as filled by the subclass, is what onPostExecute hands to the
		// listener.
		return taskResult;
	}

	public TaskListener getListener() {
		return mListener;
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
		// Removal happens before the listener call, so a listener that asks the manager for this
		// task type already gets null.
		onFinish();
		if (mListener != null) {
			mListener.onCancelled(this, taskResult);
		}
		// 通知取消任务
		Log.d(TAG, "onCancelled");
	}

	@Override
	protected void onPostExecute(Bundle result) {
		super.onPostExecute(result);
		onFinish();
		if (mListener != null) {
			mListener.onPostExecute(this, result);
		}
		Log.d(TAG, "onPostExecute");
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		if (mListener != null) {
			mListener.onPreExecute(this);
		}
		Log.d(TAG, "onPreExecute");
	}

	@Override
	protected void onProgressUpdate(Bundle[] values) {
		super.onProgressUpdate(values);
		// 通知执行过程
		if (null != values && values.length > 0 && mListener != null) {
			mListener.onProgressUpdate(this, values[0]);
		}
		Log.d(TAG, "onProgressUpdate");
	}

	public void setListener(TaskListener listener) {
		this.mListener = listener;
	}

}
