/*
 * Returns an empty Bundle for every request after logging a fixed marker line at error level; it
 * reads nothing from the request and makes no network call.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;

public class HomeOperation implements RequestService.Operation {
	public static String TAG = "HomeOperation";

	@Override
	public Bundle execute(Context context, Request request) {
		Bundle bundle = new Bundle();

		Log.e(TAG, "----------------home response datas---------------------");
		return bundle;
	}

}
