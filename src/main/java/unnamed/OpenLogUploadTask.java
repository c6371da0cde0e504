package unnamed;

import android.content.Context;

import com.foxykeep.datadroid.network.NetworkConnection;
import com.google.gson.Gson;

import org.json.JSONObject;

/**
 * Uploads one door-open log ("openDoorRecord") in the background. start(new String[]{list, id})
 * takes the records as a JSON list text and their store id; once the server accepts them the
 * waiting file and id are removed and onUploaded (if any) runs.
 */
public class OpenLogUploadTask {

    private static final String URL = "http://server.example/pmcs/masterController/ctrl.json";

    private final Context context;
    private final Runnable onUploaded;

    public OpenLogUploadTask(Context context, Runnable onUploaded) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.onUploaded = onUploaded;
    }

    public void start(final String[] args) {
        new Thread("OpenLogUploadTask") {
            @Override
            public void run() {
                upload(args[0], args[1]);
            }
        }.start();
    }

    private void upload(String list, String id) {
        try {
            NetworkConnection connection = new NetworkConnection(context, URL);
            connection.setPostText("{\"head\":{\"action\":\"openDoorRecord\",\"resultCode\":\"0\",\"errorMsg\":\"OK!\"},"
                    + "\"body\":{\"data\":{},\"list\":" + list + "}}");
            String response = connection.execute().body;
            JSONObject json = new JSONObject(response);
            ApiResult head = new Gson().fromJson(json.getString("head"), ApiResult.class);
            if (head.getResultcode() != null && head.getResultcode().intValue() == 0) {
                new FileStore(context, id).delete();
                new OpenRecordStore(context).removeId(id);
                if (onUploaded != null) {
                    onUploaded.run();
                }
            }
        } catch (Exception e) {
            SdkLog.d("OpenLogUploadTask", "upload of " + id + " failed: " + e);
        }
    }
}
