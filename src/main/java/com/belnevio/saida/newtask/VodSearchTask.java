/*
 * Runs one VOD file search in the direction named under the "type" parameter and stores the
 * TaskResult returned by the wrapper as RESULT.
 */
package com.belnevio.saida.newtask;

import android.content.Context;

import java.util.Map;

public class VodSearchTask extends CameraTask {

	private VodSearchType type;
	public static final String TYPE = "type";

	public enum VodSearchType {
		SearchCur, SearchPre, SearchNext;
	}

	public VodSearchTask(Context context, TaskManager taskManager,
			TaskListener taskListener, Map<String, Object> param) {
		super(context, taskManager, taskListener, param);
	}

	@Override
	protected TaskResult init() {
		return TaskResult.OK;
	}

	@Override
	protected void doWork(Map<String, Object> param) {
		// A missing key yields a null type, which is handed to moreVodFiles as is.
		type = (VodSearchType) param.get(TYPE);
		TaskResult result = mMediaFetchWrap.moreVodFiles(type, this);
		taskResult.putSerializable(RESULT, result);
	}

}
