/*
 * Submits a user complaint and reports whether the server accepted it. Fields come from the
 * Request (name, content, type code and name, pictures) and from AppUtils (user id, phone number,
 * chosen community). Two request shapes are built: with picture members when the picture string is
 * non-empty, and without them otherwise. buildPicJson turns a comma-separated picture list into
 * JSON members that are spliced into "data". The reply head's code goes under
 * "response_complaints", with "1" or the server message under "response_complaints_info".
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class ComplaintsOperation implements RequestService.Operation {

    @Override
    public Bundle execute(Context context, Request request) {
        // 用户名
        String complaintName = request.getString("shopping_operation_username");
        String complaintContent = request.getString("shopping_operation_content");
        // 用户id
        String userId = AppUtils.getUserId(context) + "";
        // 用户的电话号码
        String complaintTel = AppUtils.getLoginData(context).teleno;
        // 小区Id
        String cellId = AppUtils.getChosenCommunityId(context);
        //投诉类型代码
        String complainTypeCode = request.getString("complaints_type_code");
        //投诉类型 名称
        String complainTypeName = request.getString("complaints_type_name");
        //投诉图片
        String complaintPic = request.getString("complaints_pic");

        NetworkConnection networkConnection = new NetworkConnection(context,
                "http://api.example/pmcs/masterController/ctrl.json");
        // True only for a non-null, non-empty string; the "".equals test is already covered by
        // TextUtils.isEmpty.
        if(!"".equals(complaintPic)&&!TextUtils.isEmpty(complaintPic)){
            // Only the complaint content goes through Gson.toJson, which escapes quotes and
            // newlines and emits a quoted string (or null); the other values are placed between
            // quotes as given. buildPicJson's members follow complainTypeName after a comma.
            networkConnection.setPostText("{\"head\":{\"action\":\"" + "complaint"
                    + "\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"userId\":\""
                    + userId + "\" ,\"complaintName\":\"" + complaintName
                    + "\",\"complaintInner\":" + new Gson().toJson(complaintContent) + ",\"tel\":\""
                    + complaintTel + "\",\"cellId\":\"" + cellId + "\",\"complainTypeCode\":\"" + complainTypeCode
                    + "\",\"complainTypeName\":\"" + complainTypeName+"\","+ buildPicJson(complaintPic)+"},"+AppUtils.buildRequestHeader(context)+"}}");
            // Logs the same request text at error level, rebuilding it and calling
            // buildRequestHeader again.
            DebugLog.logError("ComplaintsOperation", "有图片----------------------->{\"head\":{\"action\":\"" + "complaint"
                    + "\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"userId\":\""
                    + userId + "\" ,\"complaintName\":\"" + complaintName
                    + "\",\"complaintInner\":" + new Gson().toJson(complaintContent) + ",\"tel\":\""
                    + complaintTel + "\",\"cellId\":\"" + cellId + "\",\"complainTypeCode\":\"" + complainTypeCode
                    + "\",\"complainTypeName\":\"" + complainTypeName+"\","+buildPicJson(complaintPic)+"},"+AppUtils.buildRequestHeader(context)+"}}");
        }else{
            // Same request without picture members: "data" closes right after complainTypeName.
            networkConnection.setPostText("{\"head\":{\"action\":\"" + "complaint"
                    + "\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"userId\":\""
                    + userId + "\" ,\"complaintName\":\"" + complaintName
                    + "\",\"complaintInner\":" + new Gson().toJson(complaintContent) + ",\"tel\":\""
                    + complaintTel + "\",\"cellId\":\"" + cellId + "\",\"complainTypeCode\":\"" + complainTypeCode
                    + "\",\"complainTypeName\":\"" + complainTypeName+"\"},"+AppUtils.buildRequestHeader(context)+"}}");
            DebugLog.logError("ComplaintsOperation", "没有图片----------------------->{\"head\":{\"action\":\"" + "complaint"
                    + "\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},\"body\":{\"data\":{\"userId\":\""
                    + userId + "\" ,\"complaintName\":\"" + complaintName
                    + "\",\"complaintInner\":" + new Gson().toJson(complaintContent) + ",\"tel\":\""
                    + complaintTel + "\",\"cellId\":\"" + cellId + "\",\"complainTypeCode\":\"" + complainTypeCode
                    + "\",\"complainTypeName\":\"" + complainTypeName+"\"},"+AppUtils.buildRequestHeader(context)+"}}");
        }

        networkConnection.setSslValidationEnabled(true);
        String result = networkConnection.execute().body;
        DebugLog.logDebug("ComplaintsOperation", "complaints_result:"+result);
        Bundle resultBundle = new Bundle();
        try {
            JSONObject jsonObject = new JSONObject(result);
            if (jsonObject.has("head")) {
                String head = jsonObject.getString("head");

                DebugLog.logDebug("ComplaintsOperation", "head:"+head);
                Gson gson = new Gson();
                ApiResult rh = gson.fromJson(head, ApiResult.class);
                int resultcode = rh.getResultcode();
                if (resultcode == 0) {
                    // Success stores the string "1" and failure stores the server message under
                    // the same key, so callers tell them apart by the "response_complaints" code.
                    resultBundle.putString("response_complaints_info", "1");
                } else {
                    String message = rh.getErrormsg();
                    resultBundle.putString("response_complaints_info", message);
                }
                resultBundle.putInt("response_complaints", resultcode);
            }
        } catch (JSONException e) {
            // JSON errors are printed only, and the returned Bundle then has no result keys.
            e.printStackTrace();
        }
        return resultBundle;
    }
    // 将逗号分隔的图片地址拼成JSON字段
    private String buildPicJson(String complaintPic) {

        // A null returns an empty string, although execute only calls this with a non-empty value.
        if(complaintPic == null){
            return "";
        }else{
            // String.split drops trailing empty strings, so "a.jpg,b.jpg," yields two entries.
            String[] picarr = complaintPic.split(",");
            StringBuffer sb = new StringBuffer();
            String picname = "";
            // The key depends on the entry's position, not on how many entries were written.
            // "a.jpg,b.jpg" gives "complainPic1":"a.jpg","complainPic2":"b.jpg", while ",b.jpg"
            // skips the empty first entry and still puts b.jpg under complainPic2.
            for(int i=0;i<picarr.length;i++){
                if(!TextUtils.isEmpty(picarr[i])){
                    switch(i){
                        case 0:
                            picname = "complainPic1";
                            break;
                        case 1:
                            picname = "complainPic2";
                            break;
                        case 2:
                            picname = "";
                            break;
                        case 3:
                            picname = "";
                            break;
                    }
                    // A separating comma is added unless this entry is the last one in the split
                    // array, so the result can be spliced directly before the closing brace of
                    // "data".
                    sb.append("\""+picname+"\":\"" + picarr[i]+"\""+(picarr.length-1==i?"":","));
                }

            }

            // Empty when every split entry was empty, for example ",,".
            if (sb.length() == 0)
                return "";
            else
                return sb.toString();
        }
    }

}
