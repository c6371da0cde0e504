/*
 * Submits a repair order with an ordermodify request and reports the server's result code. The
 * fields read from the Request are escaped with escapeJson and concatenated into body.data. When a
 * non-empty comma-separated urls value is present, buildUrlsJson adds url members to data. The two
 * request-building branches differ only in those url members. The reply head is read as ApiResult:
 * a non-zero code stores the error message, and the code is stored under
 * "bundle_extra_lauunch_repair" in both cases.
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

public class LaunchRepairOperation implements RequestService.Operation {
    private static final String TAG = LaunchRepairOperation.class.getSimpleName();

    @Override
    public Bundle execute(Context context, Request request) {
        String userid;
        String repairperson;
        String repairtel;
        int repairtype;
        String repairaddress;
        String repairreason;
        String mark;
        String urls;
        String equipmentId, repairStatus, houseId, cellId;

        // Keys must match the caller's spelling exactly, including
        // "Launch_RepairOperation_rerepairtel" for the phone number.
        userid = request.getString("Launch_RepairOperation_userid");
        repairperson = request.getString("Launch_RepairOperation_repairperson");
        repairtel = request.getString("Launch_RepairOperation_rerepairtel");
        // repairtype is read as an int and later written as a quoted string, so 3 is sent as "3".
        repairtype = request.getInt("Launch_RepairOperation_repairtype");
        repairaddress = request.getString("Launch_RepairOperation_repairaddress");
        repairreason = request.getString("Launch_RepairOperation_repairreason");
        mark = request.getString("Launch_RepairOperation_mark");
        userid = request.getString("Launch_RepairOperation_userid");
        cellId = request.getString("Launch_RepairOperation_cellid");
        urls = request.getString("Launch_RepairOperation_urls");
        equipmentId = request
                .getString("Launch_RepairOperation_equipmentid");
        repairStatus = request
                .getString("Launch_RepairOperation_repairstatus");
        houseId = request
                .getString("Launch_RepairOperation_houseid");

        NetworkConnection networkConnection = new NetworkConnection(context,
                "http://server.example/pmcs/masterController/ctrl.json");
        StringBuilder builder = new StringBuilder();
        // The url branch runs only when urls is non-null and non-empty; otherwise the payload has
        // no url members.
        if (!"".equals(urls) && !TextUtils.isEmpty(urls)) {
            builder.append("{");
            builder.append("\"head\":{\"action\":\"ordermodify\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},");
            builder.append("\"body\":{\"data\":{");
            builder.append("\"repairperson\":").append("\"" + escapeJson(repairperson) + "\"");
            builder.append(",\"repairtype\":").append("\"" + repairtype + "\"");
            builder.append(",\"remarks\":").append("\"" + escapeJson(mark) + "\"");
            builder.append(",\"repairaddress\":").append("\"" + escapeJson(repairaddress) + "\"");
            builder.append(",\"repairreason\":").append("\"" + escapeJson(repairreason) + "\"");
            builder.append(",\"repairtel\":").append("\"" + escapeJson(repairtel) + "\"");
            builder.append(",\"userid\":").append("\"" + escapeJson(userid) + "\"");
            builder.append(",\"cellid\":").append("\"" + escapeJson(cellId) + "\"");
            builder.append(",\"equipmentId\":").append("\"" + escapeJson(equipmentId) + "\"");
            builder.append(",\"repairStatus\":").append("\"" + escapeJson(repairStatus) + "\"");
            builder.append(",\"houseId\":").append("\"" + escapeJson(houseId) + "\"");
            // buildUrlsJson yields bare members with no leading comma, so this comma joins them
            // after houseId. For example, "a,b" adds "url1":"a","url2":"b".
            builder.append("," + buildUrlsJson(urls));
            // Closes data, then splices the common header text from AppUtils in as further members
            // of body; "}}" then closes body and the root.
            builder.append("}," + AppUtils.buildRequestHeader(context));
            builder.append("}}");
            networkConnection.setPostText(builder.toString());
            // The log rebuilds the payload from the unescaped values, so it can differ from the
            // sent text wherever escapeJson changed a value.
            Log.v(TAG,
                    "{\"head\":{\"action\":\"ordermodify\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{"
                            + "\"repairperson\":" + "\"" + repairperson + "\""
                            + ",\"repairtype\":" + "\"" + repairtype + "\""
                            + ",\"remarks\":" + "\"" + mark + "\""
                            + ",\"repairaddress\":" + "\"" + repairaddress + "\""
                            + ",\"repairreason\":" + "\"" + repairreason + "\""
                            + ",\"repairtel\":" + "\"" + repairtel + "\""
                            + ",\"userid\":" + "\"" + userid + "\""
                            + ",\"cellid\":" + "\"" + cellId + "\""
                            + ",\"equipmentId\":" + "\"" + equipmentId + "\""
                            + ",\"repairStatus\":" + "\"" + repairStatus + "\""
                            + ",\"houseId\":" + "\"" + houseId + "\""
                            + ","
                            + buildUrlsJson(urls) + "}," + AppUtils.buildRequestHeader(context) + "}}");
        } else {
            // This is the same payload without url members; when a data field is added or renamed,
            // both branches and both log lines must be changed together.
            builder.append("{");
            builder.append("\"head\":{\"action\":\"ordermodify\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},");
            builder.append("\"body\":{\"data\":{");
            builder.append("\"repairperson\":").append("\"" + escapeJson(repairperson) + "\"");
            builder.append(",\"repairtype\":").append("\"" + repairtype + "\"");
            builder.append(",\"remarks\":").append("\"" + escapeJson(mark) + "\"");
            builder.append(",\"repairaddress\":").append("\"" + escapeJson(repairaddress) + "\"");
            builder.append(",\"repairreason\":").append("\"" + escapeJson(repairreason) + "\"");
            builder.append(",\"repairtel\":").append("\"" + escapeJson(repairtel) + "\"");
            builder.append(",\"userid\":").append("\"" + escapeJson(userid) + "\"");
            builder.append(",\"cellid\":").append("\"" + escapeJson(cellId) + "\"");
            builder.append(",\"equipmentId\":").append("\"" + escapeJson(equipmentId) + "\"");
            builder.append(",\"repairStatus\":").append("\"" + escapeJson(repairStatus) + "\"");
            builder.append(",\"houseId\":").append("\"" + escapeJson(houseId) + "\"");
            builder.append("}," + AppUtils.buildRequestHeader(context));
            builder.append("}}");
            networkConnection.setPostText(builder.toString());
            Log.v(TAG,
                    "{\"head\":{\"action\":\"ordermodify\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{"
                            + "\"repairperson\":" + "\"" + repairperson + "\""
                            + ",\"repairtype\":" + "\"" + repairtype + "\""
                            + ",\"remarks\":" + "\"" + mark + "\""
                            + ",\"repairaddress\":" + "\"" + repairaddress + "\""
                            + ",\"repairreason\":" + "\"" + repairreason + "\""
                            + ",\"repairtel\":" + "\"" + repairtel + "\""
                            + ",\"userid\":" + "\"" + userid + "\""
                            + ",\"cellid\":" + "\"" + cellId + "\""
                            + ",\"equipmentId\":" + "\"" + equipmentId + "\""
                            + ",\"repairStatus\":" + "\"" + repairStatus + "\""
                            + ",\"houseId\":" + "\"" + houseId + "\"}," + AppUtils.buildRequestHeader(context)
                            + "}}");
        }

        String strResponse = networkConnection.execute().body;
        Log.v(TAG, "body------------>" + strResponse);
        Bundle result = new Bundle();
        try {
            JSONObject responseObj = new JSONObject(strResponse);
            String head;
            if (responseObj.has("head")) {
                head = responseObj.getString("head");
                Gson gson = new Gson();
                ApiResult responseHead = gson.fromJson(head,
                        ApiResult.class);
                int resultcode = responseHead.getResultcode();
                // Only failures put a message; on success the Bundle holds just the result code.
                if (resultcode != 0) {
                    String errormsg = responseHead.getErrormsg();
                    result.putString("response_error_message", errormsg);
                }
                result.putInt("bundle_extra_lauunch_repair", resultcode);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    // Turns a comma-separated list into "url1".."url4" JSON members, skipping empty entries
    private String buildUrlsJson(String urls) {
        // Stays an empty string when urls is null or every entry is empty.
        String ret = "";

        if (urls != null) {
            // String.split drops trailing empty strings, so "a,b," gives two entries, while "a,,b"
            // keeps its empty middle entry.
            String[] tUrls = urls.split(",");
            StringBuffer sb = new StringBuffer();

            String urlString ="";
            for(int i=0;i<tUrls.length;i++){
                if(!TextUtils.isEmpty(tUrls[i])){
                   // The member name comes from the entry's position, not from how many entries
                   // were kept. For "a,,c", the members are url1 and url3.
                   switch(i){
                       case 0:
                           urlString= "url1";
                           break;
                       case 1:
                           urlString = "url2";
                           break;
                       case 2:
                           urlString = "url3";
                           break;
                       case 3:
                           urlString = "url4";
                           break;
                   }
                    // The entry at the last index gets no trailing comma, and every other kept
                    // entry gets one. For example, "a,b" becomes "url1":"a","url2":"b".
                    sb.append("\""+urlString+"\":"+"\""+tUrls[i]+"\""+((tUrls.length-1 == i) ? "" : ","));
                }
            }

            if (sb.length() != 0) {
                ret = sb.toString();
            }
        }

        return ret;
    }

    // Escapes quotes and control characters so user text stays a valid JSON string value
    private static String escapeJson(String value) {
        // Null passes through unchanged, and the caller's concatenation then writes it as the text
        // null.
        if (value == null) {
            return null;
        }
        // JSONObject.quote returns the value wrapped in double quotes, with quotes, backslashes
        // and control characters escaped. The substring strips only those outer quotes. For
        // example, ab"c becomes "ab\"c" and then ab\"c.
        String quoted = JSONObject.quote(value);
        return quoted.substring(1, quoted.length() - 1);
    }
}
