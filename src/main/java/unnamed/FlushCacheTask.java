/*
 * Uploads cached page records: params copies the cache's group list and builds the requests under
 * the AIClickAgent class lock, and onSent removes exactly that copy, so records added while the
 * upload was running stay for a later flush.
 */
package unnamed;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.jalnovia.statisticsservice.console.Cache;
import com.jalnovia.statisticsservice.console.DataConsole;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the page records still held in the console's cache and drops the uploaded ones from it.
 */
public class FlushCacheTask extends StatisticsTask {

    private List<Object> sent;

    public FlushCacheTask(DataConsole console) {
        super(console);
    }

    @Override
    protected List params() {
        Cache cache = DataConsole.getCache(console);
        if (cache == null) {
            // Without a cache there is nothing to send, and sent stays unset.
            return null;
        }
        synchronized (AIClickAgent.class) {
            // The copy and the requests are made under the same lock, so they describe the same
            // records.
            sent = new ArrayList<Object>(cache.group);
            return DataConsole.buildPageRequests(console);
        }
    }

    @Override
    protected void onSent(JSONObject response) {
        synchronized (AIClickAgent.class) {
            DataConsole.getCache(console).group.removeAll(sent);
        }
    }
}
