/*
 * Loads one page of booking orders for a user, cell and template and returns them as a list of
 * ServiceOrder. The four parameters come from Request keys prefixed im_appointment_operation_ and
 * are spliced into a JSON envelope. Unlike most sibling operations, that envelope carries no
 * common request header. The request is posted only when AppUtils reports a network; offline, the
 * method returns an empty Bundle. A reply with a head always yields the result code, and the list
 * appears only for code 0.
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

public class IMAppointmentListOperation implements RequestService.Operation {

	@Override
	public Bundle execute(Context context, Request request) {
		String userId = request.getString("im_appointment_operation_userid");
		String cellId = request.getString("im_appointment_operation_cellid");
		String pageNum = request.getString("im_appointment_operation_pagenum");
		String templetId = request
				.getString("im_appointment_operation_templetId");
		NetworkConnection netconn = new NetworkConnection(context,
				"http://api.example/pmcs/masterController/ctrl.json");
		StringBuilder builder = new StringBuilder();
		// The three closing braces end data, body and the root object directly, so no header
		// fragment follows data.
		String json = builder
				.append("{\"head\":{\"action\":\"obtainBookOrderList\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"userId\":\"")
				.append(userId).append("\",\"cellId\":\"").append(cellId)
				.append("\",\"pageNum\":\"").append(pageNum)
				.append("\",\"templetId\":\"").append(templetId)
				.append("\"}}}").toString();
		netconn.setPostText(json);
		System.out
				.println("IMAppointmentListOperation  request{\"head\":{\"action\":\"obtainBookOrderList\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"userid\":\""
						+ userId + "\",\"cellid\":\"" + cellId + "\",\"pagenum\":\"" + pageNum
						+ "\",\"templetid\":\"" + templetId + "\"}}}");
		Bundle resultBundle = new Bundle();
		// Checked before execute, so no request is attempted offline. A Bundle without
		// bundle_extra_order_list is what the caller receives in this case, as it also is when the
		// reply has no head or fails to parse.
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
						List<ServiceOrder> contactList = gson.fromJson(kindString,new TypeToken<List<ServiceOrder>>() {}.getType());

						resultBundle.putParcelableArrayList(
								"response_patro_list",
								(ArrayList<? extends Parcelable>) contactList);
					} else {
						ArrayList<ServiceOrder> contactList2 = new ArrayList<ServiceOrder>();
					}
					// The code key is set for both outcomes. On a non-zero code no error message
					// is stored, unlike in the other operations.
					resultBundle.putInt("bundle_extra_order_list", resultCode);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		return resultBundle;
	}
}
