package unnamed;

import android.content.Context;

import com.jalnovia.statisticsservice.console.DataConsole;

import org.json.JSONObject;

import java.util.List;

/**
 * Uploads the queued event records ("writingOperLog"); a successful upload is remembered as the
 * last request time that the same-day strategy checks.
 */
public class SendEventsTask extends StatisticsTask {

    private final List params;

    public SendEventsTask(DataConsole console, List params) {
        super(console);
        this.params = params;
    }

    @Override
    protected List params() {
        return params;
    }

    @Override
    protected void onSent(JSONObject response) {
        DataConsole.getContext(console).getSharedPreferences("jalnovia_config", Context.MODE_PRIVATE)
                .edit().putLong("lastqeusttime", System.currentTimeMillis()).commit();
    }
}
