/*
 * Fetches the upload strategy: params supplies the query DataConsole builds, and onSent copies
 * configCode and, when present, configTime from body.data into the "jalnovia_config" preferences.
 * It then posts DataConsole.applyConfig to TaskExecutor, so the strategy is applied only after the
 * values are stored.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.jalnovia.statisticsservice.console.DataConsole;
import com.jalnovia.statisticsservice.console.TaskExecutor;

import org.json.JSONObject;

import java.util.List;

/**
 * Asks the server for the upload strategy ("queryConfigLogInfo"): body.data.configCode ("0" once a
 * day, "1" at once, "3" timed) and configTime (ms between timed uploads). Stores them and applies
 * the strategy.
 */
public class ConfigTask extends StatisticsTask {

    public ConfigTask(DataConsole console) {
        super(console);
    }

    @Override
    protected List params() {
        return DataConsole.buildConfigQuery();
    }

    @Override
    protected void onSent(JSONObject response) {
        JSONObject body = response.optJSONObject("body");
        JSONObject data = body == null ? null : body.optJSONObject("data");
        // A reply without body, data or configCode returns early, so the stored strategy stays as
        // it was.
        if (data == null || !data.has("configCode")) {
            return;
        }
        SharedPreferences.Editor editor = DataConsole.getContext(console)
                .getSharedPreferences("jalnovia_config", Context.MODE_PRIVATE).edit();
        editor.putString("configCode", data.optString("configCode"));
        // configTime is replaced only when the reply carries it; otherwise the previously stored
        // interval is kept.
        if (data.has("configTime")) {
            editor.putString("configTime", data.optString("configTime"));
        }
        // commit writes synchronously, so the new values are on disk before applyConfig is posted.
        editor.commit();
        TaskExecutor.post(new Runnable() {
            @Override
            public void run() {
                DataConsole.applyConfig(console);
            }
        });
    }
}
