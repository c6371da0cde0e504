/*
 * Searches communities by keyword within a city, one page at a time. The Request is read through
 * the three public key constants. execute builds a "getcommunities" envelope with the common
 * header and posts it. Code 0 turns body.list into CellInfo objects under
 * "response_query_communities_by_name". Other codes store the error message. The code goes under
 * "bundle_extra_query_communities_by_name".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryCommunitiesByNameOperation implements RequestService.Operation {

	/**
	 * The values are cross-wired: the value under cityNameKey is sent as "keywords", and the value
	 * under cityIdKey as "city". These fields are not final, so reassigning one changes which
	 * Request key execute reads.
	 */
	public static String cityNameKey = "chosecommunityoperation_city_name";
	public static String cityIdKey = "chosecommunityoperation_city_id";
	public static String pageKey = "chosecommunityoperation_page";

	@Override
	public Bundle execute(Context context, Request request) {

		String city = request.getString(cityIdKey);
		String keywords = request.getString(cityNameKey);
		String pagenum = request.getString(pageKey);

		// All three values are sent as quoted strings. pagenum stays text, for example "1", not a
		// JSON number.
		String gsonString = "{\"head\":{\"action\":\"getcommunities\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"city\":\""
				+ city
				+ "\",\"keywords\":\""
				+ keywords
				+ "\",\"pagenum\":\""
				+ pagenum
				+ "\""
				+ "},"
				+ AppUtils.buildRequestHeader(context)
				+ "}}";

		NetworkConnection networkConnection = new NetworkConnection(context,
				"http://api.example/pmcs/masterController/ctrl.json");
		networkConnection.setPostText(gsonString);
		// The printed text leaves out the header fragment, so it differs from the body actually
		// posted.
		System.out.println("QueryCommunitiesByNameOperation  request"
				+ "{\"head\":{\"action\":\"getcommunities\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"city\":\""
				+ city
				+ "\",\"keywords\":\""
				+ keywords
				+ "\",\"pagenum\":\""
				+ pagenum
				+ "\"}}}");
		networkConnection.setSslValidationEnabled(false);
		String response = networkConnection.execute().body;

		Bundle result = new Bundle();
		try {
			JSONObject object = new JSONObject(response);
			if (object.has("head")) {
				String head = object.getString("head");

				Gson gson = new Gson();
				ApiResult headEntity = gson
						.fromJson(head, ApiResult.class);
				// ApiResult exposes the code as an int, so no string fallback is needed here.
				int resultCode = headEntity.getResultcode();
				if (resultCode == 0) {
					String bodyMsg = object.getString("body");
					JSONObject bodyObject = new JSONObject(bodyMsg);
					String responseJson = bodyObject.getString("list");
					List<CellInfo> ress = gson.fromJson(responseJson,
							new TypeToken<List<CellInfo>>() {
							}.getType());
					// The cast holds because Gson builds an ArrayList for a List target.
					result.putParcelableArrayList("response_query_communities_by_name", (ArrayList<? extends Parcelable>) ress);
				} else {
					String errorMsg = headEntity.getErrormsg();
					result.putString("response_error_message", errorMsg);
				}

				// Stored for success and error alike. It is missing only if the head is absent or
				// parsing throws.
				result.putInt("bundle_extra_query_communities_by_name", resultCode);

			}
		} catch (JSONException e) {
			// On a JSON failure the Bundle is returned with no code key, so callers must treat a
			// missing key as failure.
			e.printStackTrace();
		}

		return result;
	}
}
