/*
 * Loads one page of patrol address records filtered by user, date, cell and minid. execute posts a
 * getpatrolinfos request and, when the head reports code 0, turns body.list into a list of
 * AddressRecord placed in the Bundle as parcelables. A non-zero code stores the server's error
 * message instead. The code itself is stored whenever a head is present.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Log;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PatrolListOperation implements RequestService.Operation {

	private static final String tag = PatrolListOperation.class
			.getSimpleName();

	@Override
	public Bundle execute(Context context, Request request) {
		Bundle bundle = null;
		String userid = request.getString("patrol_list_operation_userid");
		String date = request.getString("patrol_list_operation_date");
		String cellid = request.getString("patrol_list_operation_cellid");
		String minid = request.getString("patrol_list_operation_minid");
		int pagenum = request.getInt("patrol_list_operation_pagenum");
		NetworkConnection connection = new NetworkConnection(context,
				"http://service.example/pmcs/masterController/ctrl.json");
		// pagenum is sent as a quoted string, so 3 becomes "3"; the other values are escaped
		// before being embedded.
		String string = "{\"head\":{\"action\":\"getpatrolinfos\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
				+ "\"body\":{"
				+ "\"data\":{"
				+ "\"userid\":\""
				+ escape(userid)
				+ "\","
				+ "\"date\":\""
				+ escape(date)
				+ "\","
				+ "\"cellid\":\""
				+ escape(cellid)
				+ "\","
				+ "\"minid\":\""
				+ escape(minid)
				+ "\","
				+ "\"pagenum\":\""
				+ Integer.toString(pagenum)
				+ "\"},"
				+ AppUtils.buildRequestHeader(context) + " }}";
		connection.setPostText(string);
		Log.i(tag, string);

		connection.setSslValidationEnabled(false);
		NetworkConnection.ConnectionResult result = connection.execute();
		String body = result.body;
		Log.i(tag, body);

		bundle = new Bundle();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(body);
			// Without a head key nothing is stored, and the caller receives an empty Bundle.
			if (jsonObject.has("head")) {
				String headjson = jsonObject.getString("head");

				Gson gson = new Gson();
				ApiResult respons = gson.fromJson(headjson,
						ApiResult.class);
				int recode = respons.getResultcode();
				if (recode == 0) {
					String bodyjson = jsonObject.getString("body");
					JSONObject object = new JSONObject(bodyjson);
					String dataJson = object.getString("list");
					Gson gson2 = new Gson();
					Type type = new TypeToken<List<AddressRecord>>() {
					}.getType();
					// Gson returns an ArrayList for this List type, which the cast below relies
					// on.
					List<AddressRecord> records = gson2.fromJson(dataJson, type);
					bundle.putParcelableArrayList("response_patro_list",
							(ArrayList<? extends Parcelable>) records);
				} else {
					String errormsg = respons.getErrormsg();
					bundle.putString("response_error_message", errormsg);
				}
				bundle.putInt("bundle_extra_patrol_list", recode);
			}
		} catch (JSONException e) {
			// Parse failures are only printed; the returned Bundle then lacks the code key.
			e.printStackTrace();
		}
		return bundle;
	}

	/**
	 * Strips the quotes JSONObject.quote adds and keeps only its escaping; null input becomes the
	 * text null.
	 */
	private static String escape(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}
}
