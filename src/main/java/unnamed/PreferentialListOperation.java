/*
 * Loads a page of coupons for an area. execute sends a couponslist request with the cell id as
 * areaid and a fixed page size of 20. On code 0 it converts body.list into CouponInfo objects
 * stored as a parcelable list. Any non-zero code stores only the code, with no error message.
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

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class PreferentialListOperation implements RequestService.Operation {
	@Override
	public Bundle execute(Context context, Request request) {
		Bundle bundle = null;
		String cellId = request.getString("preferential_operation_cellid");
		int page = request.getInt("preferential_operation_page");
		NetworkConnection connection = new NetworkConnection(context,
				"http://service.example/pmcs/masterController/ctrl.json");
		StringBuilder builder = new StringBuilder();
		builder.append("{");
		builder.append("\"head\":");
		builder.append("{\"action\":\"couponslist\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}");
		builder.append(",");
		builder.append("\"body\":{");
		builder.append("\"data\":{");
		builder.append("\"areaid\":\"" + escape(cellId) + "\",");
		// page is sent as a quoted string, e.g. 2 becomes "2". The page size is fixed at 20 and
		// cannot be set through the Request.
		builder.append("\"pagenum\":\"" + page + "\",");
		builder.append("\"pagecount\":\"20\" ");
		builder.append("},");
		builder.append(AppUtils.buildRequestHeader(context));
		builder.append("}");
		builder.append("}");
		connection.setPostText(builder.toString());
		System.out.println("PreferentialOperation  request{\"head\":{\"action\":\"couponslist\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"areaid\":\""
				+ cellId + "\",\"pagenum\":\"" + page + "\",\"pagecount\":\"20\"}," + AppUtils.buildRequestHeader(context) + "}}");
		connection.setSslValidationEnabled(false);
		NetworkConnection.ConnectionResult result = connection.execute();
		String body = result.body;

		DebugLog.logError("GroudOperation", "Preferential_result:" + body);

		bundle = new Bundle();
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(body);

			if (jsonObject.has("head")) {
				String headjson = jsonObject.getString("head");
				DebugLog.logError("GroudOperation", "head:" + headjson);
				Gson gson = new Gson();
				ApiResult respons = gson.fromJson(headjson, ApiResult.class);
				int recode = respons.getResultCode();
				if (recode == 0) {
					String bodyjson = jsonObject.getString("body");
					JSONObject bodyobj = new JSONObject(bodyjson);
					// The body must contain data even though only list is used. getString throws
					// JSONException when data is missing, which skips both the list and the code
					// key.
					DebugLog.logError("GroudOperation", "data:" + bodyobj.getString("data"));
					Gson gson2 = new Gson();
					Type type = new TypeToken<List<CouponInfo>>() {
					}.getType();
					List<CouponInfo> records = gson2.fromJson(bodyobj
							.getString("list"), type);
					// Reuses the response_grouddetail_info key that PreferentialDetailOperation
					// fills with a single CouponInfo; here it holds a list.
					bundle.putParcelableArrayList("response_grouddetail_info",
							(ArrayList<? extends Parcelable>) records);
				} 
				// Stored for every reply with a head, success or not, so the caller tells failure
				// apart by this value alone.
				bundle.putInt("response_preferential", recode);
			}
		} catch (JSONException e) {

			e.printStackTrace();
		}

		return bundle;
	}

	private static String escape(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

}
