/*
 * Asks the server for the advertisement picture settings of a cell and city, posting an
 * obtainAdPic envelope that carries the caller's adTime. On result code 0 it decodes body.data
 * into AdInfo and returns it as a Parcelable. It also caches the raw data text with its adTime and
 * show flag for the chosen community. On code 2 it returns only a no-data marker. Each branch
 * records an update state of "0" or "2" under the same per-community key.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.foxykeep.datadroid.requestmanager.Request;
import com.foxykeep.datadroid.service.RequestService;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvertisementPageOperation implements RequestService.Operation {

    public AdvertisementPageOperation() {
    }

    @Override
    public Bundle execute(final Context context, Request request) {
        String cellId = request.getString("cellId");
        String cityId = request.getString("cityId");
        String adTime = request.getString("adTime");
        NetworkConnection conn = new NetworkConnection(context, "http://community.example/pmcs/masterController/ctrl.json");
        String param = "{\"head\":{\"action\":\"obtainAdPic\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
                + "\"body\":{\"data\":{\"cellId\":\""
                + cellId
                + "\",\"cityId\":\""
                + cityId
                + "\",\"adTime\":\""
                + adTime + "\"}," + AppUtils.buildRequestHeader(context) + "}}";
        conn.setPostText(param);
        conn.setSslValidationEnabled(true);
        NetworkConnection.ConnectionResult connectionResult = conn.execute();
        String body = connectionResult.body;
        // Logs the whole reply through Log.i directly, so it prints whether or not DebugLog's
        // debug mode is on.
        Log.i("AdvertisementPageOperation", body);
        Bundle result = new Bundle();
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(body);
            if (jsonObject.has("head")) {
                String head = jsonObject.getString("head");
                Gson gson = new Gson();
                ApiResult res = gson.fromJson(head, ApiResult.class);
                int resultCode = res.getResultcode();
                if (resultCode == 0) {
                    String body2 = jsonObject.getString("body");
                    JSONObject JsonObject2 = new JSONObject(body2);
                    String resultBody = JsonObject2.getString("data");
                    gson = new Gson();
                    AdInfo item = gson.fromJson(resultBody, AdInfo.class);
                    // Both cache writes are keyed by the currently chosen community id rather than
                    // the request's cellId, so each community keeps its own entries.
                    result.putParcelable("response_advertisement_page_data", item);
                    // 存到本地
                    AppUtils.saveAdCache(context, "AdvertisementPage" + AppUtils.getChosenCommunityId(context), resultBody,
                            item.getAdTime(), item.getIsShow());
                    AppUtils.saveUpdateState(context, "AdvertisementPage" + AppUtils.getChosenCommunityId(context), "0");
                } else if (resultCode == 2) {
                    // Code 2 yields only this int and no Parcelable, and any other nonzero code
                    // leaves the Bundle empty, so callers must check which key is present.
                    result.putInt("response_advertisement_page_nodata", resultCode);
                    AppUtils.saveUpdateState(context, "AdvertisementPage" + AppUtils.getChosenCommunityId(context), "2");
                }
            }
        } catch (JSONException e) {
            // Parse failures are only printed; the empty Bundle is returned and no cache or update
            // state is written, since every JSON read comes before those writes.
            e.printStackTrace();
        }
        return result;
    }
}
