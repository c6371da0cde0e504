/*
 * Fetches the booking templates available for a cell and city and returns them as a list of
 * TempletSummary. It builds an envelope without the common header and posts it only when a network
 * is reported. It then decodes the reply's head and, on code 0, reads body.list with Gson. Offline
 * calls return an empty Bundle.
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

public class IMAppointmentTempletsOperation implements RequestService.Operation {

	@Override
	public Bundle execute(Context context, Request request) {
		String cellId = request.getString("im_appointment_operation_cellid");
		String cityId = request.getString("im_appointment_operation_cityId");
		NetworkConnection netconn = new NetworkConnection(context,
				"http://api.example/pmcs/masterController/ctrl.json");
		StringBuilder builder = new StringBuilder();
		// cellId and cityId are inserted verbatim, and a null value is appended as the text null.
		String json = builder
				.append("{\"head\":{\"action\":\"obtainBookTemplet\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"cellId\":\"")
				.append(cellId).append("\",\"cityId\":\"").append(cityId)
				.append("\"}}}").toString();
		netconn.setPostText(json);
		System.out
				.println("IMAppointmentTempletsOperation  request{\"head\":{\"action\":\"obtainBookTemplet\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"cellid\":\""
						+ cellId + "\",\"cityId\":\"" + cityId + "\"}}}");
		Bundle resultBundle = new Bundle();
		if (AppUtils.isNetworkAvailable(context)) {
			String requestResult = netconn.execute().body;
			try {
				JSONObject jsonObject = new JSONObject(requestResult);
				if (jsonObject.has("head")) {
					String head = jsonObject.getString("head");
					Gson gson = new Gson();
					ApiResult responseHead2 = gson.fromJson(head,
							ApiResult.class);
					int resultCode = responseHead2.getResultcode();
					if (resultCode == 0) {
						String body = jsonObject.getString("body");
						JSONObject json1 = new JSONObject(body);
						String kindString = json1.getString("list");
						List<TempletSummary> contactList = gson.fromJson(kindString,new TypeToken<List<TempletSummary>>() {}.getType());

						// This reuses the response_patro_list key that the order-list operation
						// also uses, so a consumer shared by both can tell them apart only by the
						// result-code key set next.
						resultBundle.putParcelableArrayList(
								"response_patro_list",
								(ArrayList<? extends Parcelable>) contactList);
					} else {
						ArrayList<TempletSummary> contactList2 = new ArrayList<TempletSummary>();
					}
					// Set for every reply that has a head. No error message is copied on failure.
					resultBundle.putInt("bundle_im_appointment_templets_list",
							resultCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultBundle;
	}
}
