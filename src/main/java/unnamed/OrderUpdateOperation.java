/*
 * Sends an ordermodify request that updates one repair order and reports the server's result code.
 * execute reads the order fields from the Request and picks between two payloads. The short one
 * carries only state, note, satisfaction and estimated time. The full one adds the order's
 * contact, address, reason and picture fields, with the pictures appended by buildPictureJson.
 * Both payloads are hand-built JSON whose string values pass through escape, and the reply's head
 * is parsed into ApiResult so that its code, plus the error message on failure, goes into a new
 * Bundle.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderUpdateOperation implements RequestService.Operation {

	private static final String tag = OrderDetailOperation.class
			.getSimpleName();

	@Override
	public Bundle execute(Context context, Request request) {
		Bundle bundle = null;
		int repairId = request.getInt("Order_Update_repairid");
		String repairperson = request.getString("Order_Update_repairperson");
		String rerepairtel = request.getString("Order_Update_rerepairtel");
		int repairtype = request.getInt("Order_Update_repairtype");
		String repairaddress = request.getString("Order_Update_repairaddress");
		String repairreason = request.getString("Order_Update_repairreason");
		String remark = request.getString("Order_Update_remark");
		String userId = request.getString("Order_Update_userid");
		String cellId = request.getString("Order_Update_cellid");
		String satisfaction = request.getString("Order_Update_satisfaction");//满意度
		String satisfactionMsg = request.getString("Order_Update_satisfactionmsg");//满意度具体描述
		String repairnote = request.getString("Order_Update_repairnote");
		String repairstate = request.getString("Order_Update_repairstate");
		String userrole = request.getString("Order_Update_userrole");
		int type = request.getInt("Order_Update_type");
		String estimateTime = request.getString("Order_Update_estimate");//预计完成时间
		String pic = request.getString("Order_Update_pic");//维修图片路径
		NetworkConnection connection = new NetworkConnection(context,
				"http://service.example/pmcs/masterController/ctrl.json");
		connection.setSslValidationEnabled(false);
		
		// The short payload is used only when AppUtils.isFlagSet(userrole, 1) holds and type
		// equals 2; every other combination sends the full field set.
		if(AppUtils.isFlagSet(userrole, 1) && type == 2){
			StringBuilder builder = new StringBuilder();
			builder.append("{");
			builder.append("\"head\":");
			builder.append("{\"action\":\"ordermodify\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}");
			builder.append(",");
			builder.append("\"body\":{");
			builder.append("\"data\":{");
			builder.append("\"repairid\":\"" + repairId + "\",");
			builder.append("\"repairstate\":\"" + escape(repairstate)
					+ "\",");
			builder.append("\"repairsnote\":\"" + escape(repairnote) + "\",");
			builder.append("\"satisfaction\":\"" + escape(satisfaction) + "\",");//满意度
			// Last field in the short payload, so it carries no trailing comma before the closing
			// brace of data.
			builder.append("\"estimateTime\":\"" + escape(estimateTime) + "\"");//预计完成时间
			builder.append("},");
			
			builder.append(AppUtils.buildRequestHeader(context));
			
			builder.append("}");
			builder.append("}");
			connection.setPostText(builder.toString());
		}else{
			StringBuilder builder = new StringBuilder();
			builder.append("{");
			builder.append("\"head\":");
			builder.append("{\"action\":\"ordermodify\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"}");
			builder.append(",");
			builder.append("\"body\":{");
			builder.append("\"data\":{");
			builder.append("\"repairid\":\"" + repairId + "\",");
			builder.append("\"repairperson\":\"" + escape(repairperson) + "\",");
			builder.append("\"repairtype\":\"" + repairtype + "\",");
			builder.append("\"satisfaction\":\"" + escape(satisfaction) + "\",");//满意度
			builder.append("\"remarks\":\"" + escape(remark) + "\",");
			builder.append("\"repairaddress\":\"" + escape(repairaddress) + "\",");
			builder.append("\"repairreason\":\"" + escape(repairreason) + "\",");
			builder.append("\"repairtel\":\"" + escape(rerepairtel) + "\",");
			builder.append("\"cellid\":\"" + escape(cellId) + "\",");
			builder.append("\"userid\":\"" + escape(userId) + "\",");
			builder.append("\"satisfactionmsg\":\"" + escape(satisfactionMsg) + "\",");//满意度具体描述
			builder.append("\"repairstate\":\"" + escape(repairstate)
					+ "\",");
			builder.append("\"repairsnote\":\"" + escape(repairnote) + "\",");
			// No trailing comma here, because buildPictureJson supplies its own leading comma when
			// there are pictures. It adds nothing when pic is null or empty, which keeps data well
			// formed in both cases.
			builder.append("\"estimateTime\":\"" + escape(estimateTime) + "\"");//预计完成时间
			builder.append(buildPictureJson(pic));//维修图片
			builder.append("},");
			
			builder.append(AppUtils.buildRequestHeader(context));
			
			builder.append("}");
			builder.append("}");
			connection.setPostText(builder.toString());
			Log.v(tag, builder.toString());
		}
		
		
		NetworkConnection.ConnectionResult result = connection.execute();
		String body = result.body;
		Log.v(tag, "body----->" + body);
		bundle = new Bundle();
		// Stays -1 when the reply has no head, but in that case nothing is stored, so callers see
		// an empty Bundle.
		int recode = -1;
		JSONObject jsonObject;
		try {
			jsonObject = new JSONObject(body);
			if (jsonObject.has("head")) {
				String headjson = jsonObject.getString("head");

				Gson gson = new Gson();
				ApiResult respons = gson.fromJson(headjson,
						ApiResult.class);

				recode = respons.getResultcode();
				// Only failures carry an error message; on success the Bundle holds just the
				// result code.
				if (recode != 0) {
					String errormsg = respons.getErrormsg();
					bundle.putString("response_error_message", errormsg);
				}
				bundle.putInt("bundle_extra_repair_update", recode);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return bundle;
	}
	
	/**
	 * 封装工单回复接口的图片信息 
	 */
	private String buildPictureJson(String pic){
		// Turns the comma-separated pic paths into extra JSON members for the data object. For
		// "a.jpg,b.jpg" the loop gives ,"repairPicture1":"a.jpg","repairPicture2":"b.jpg": index 0
		// maps to repairPicture1, index 1 maps to repairPicture2, and only the last index omits
		// its trailing comma.
		StringBuffer sb = new StringBuffer();
		if(pic != null && !"".equals(pic)){
			// String.split drops trailing empty strings, so "a.jpg," yields a single element.
			// Empty entries in the middle are skipped by the check below.
			String[] pics = pic.split(",");
			// Leading comma joins these members to the estimateTime field that the caller appended
			// last.
			sb.append(",");
			// indexes above 3 reuse the key of the previous picture
			String key = "";
			for (int i = 0; i < pics.length; i++) {
				if(TextUtils.isEmpty(pics[i])){
					continue;
				}
				switch (i) {
				case 0:
					key = "repairPicture1";
					break;
				case 1:
					key = "repairPicture2";
					break;
				case 2:
					key = "";
					break;
				case 3:
					key = "";
					break;
				}
				sb.append("\"" + key + "\":\"" + escape(pics[i]) + "\"" + (((pics.length - 1) == i) ?"":","));//图片
			}
			if(sb.length() == 0){
				return "";
			}
			return sb.toString();
		}

		return "";
	}

	/**
	 * Same escaping helper as the other operations: JSONObject.quote escapes the text, and the
	 * first and last characters, which are the added quotes, are cut off.
	 */
	private static String escape(String value) {
		String quoted = JSONObject.quote(String.valueOf(value));
		return quoted.substring(1, quoted.length() - 1);
	}

}
