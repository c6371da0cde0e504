/*
 * Loads a list of common telephone entries for a cell, city and user. execute posts the
 * obtainCommonTel request and reads the reply head as a ResponseHead. It stops with an empty
 * Bundle unless the result code is "0". On success the body's list is returned twice: as its raw
 * JSON text and as parsed OrgData items.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ObtainCommonTelOperation implements RequestService.Operation{

	@Override
	public Bundle execute(Context context, Request request) {
		// Request keys here are the bare field names, unlike the prefixed keys used by the sibling
		// operations.
		String cellId = request.getString("cellId");
		String cityId = request.getString("cityId");
		String userId = request.getString("userId");
		String uri = "http://server.example/pmcs/masterController/ctrl.json";
		NetworkConnection conn = new NetworkConnection(context, uri);
		conn.setPostText("{\"head\":{\"action\":\"obtainCommonTel\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
			+"\"body\":{\"data\":{\"cellId\":\""+jsonText(cellId)+"\",\"cityId\":\""+jsonText(cityId)+"\",\"userId\":\""+jsonText(userId)+"\"},"
			+AppUtils.buildRequestHeader(context) + "}}");
		System.out.print("{\"head\":{\"action\":\"obtainCommonTel\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
				+"\"body\":{\"data\":{\"cellId\":\""+cellId+"\",\"cityId\":\""+cityId+"\",\"userId\":\""+userId+"\"},"
				+AppUtils.buildRequestHeader(context) + "}}");
		conn.setSslValidationEnabled(true);
		NetworkConnection.ConnectionResult result = conn.execute();
		String jsonString = result.body;
		Log.i("TelephoneNumOperation", jsonString);

		Bundle bundle = new Bundle();
		try {

			JSONObject obj1 = new JSONObject(jsonString);
			if (obj1.has("head")) {
				String header = obj1.getString("head");
				Log.d("head", header);
				Gson gson = new Gson();
				ResponseHead r_h = gson.fromJson(header, ResponseHead.class);
				// The head may carry the code under either spelling; the camel-case value is tried
				// first, and the lowercase one is used only when it is null or empty.
				String code = r_h.getResultCode();
				if(null==code||code.equals(""))
				{
					code = r_h.getResultcode();
				}
				// Any code other than "0", including a null one, ends here with nothing put in the
				// bundle.
				if(!"0".equals(code))
				{
					return bundle;
				}
				
				String bodyString = obj1.getString("body");
				Log.d("body", bodyString);
				JSONObject obj2 = new JSONObject(bodyString);
				String list = obj2.getString("list");
				List<OrgData>	dataList =(List<OrgData>)gson.fromJson(list, new TypeToken<List<OrgData>>(){}.getType());
				bundle.putString("response_telephone_num_string", list);
				bundle.putParcelableArrayList("response_telephone_num_data", (ArrayList<OrgData>) dataList);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bundle;
	}

	/**
	 * JSON-escapes a value without its enclosing quotes; null is sent as the text null.
	 */
	private static String jsonText(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

}
