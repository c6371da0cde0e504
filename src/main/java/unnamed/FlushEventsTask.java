/*
 * Uploads in-memory events: params copies EventCache.events and builds the requests inside the
 * AIClickAgent class lock, so the copy matches what is sent, and onSent removes only those copied
 * entries after a reply.
 */
package unnamed;

import com.jalnovia.statisticsservice.AIClickAgent;
import com.jalnovia.statisticsservice.console.DataConsole;
import com.jalnovia.statisticsservice.console.EventCache;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Uploads the events still held in memory (EventCache) and drops the uploaded ones from it.
 */
public class FlushEventsTask extends StatisticsTask {

    private List<Object> sent;

    public FlushEventsTask(DataConsole console) {
        super(console);
    }

    @Override
    protected List params() {
        synchronized (AIClickAgent.class) {
            sent = new ArrayList<Object>(EventCache.events);
            return DataConsole.buildEventRequests();
        }
    }

    @Override
    protected void onSent(JSONObject response) {
        synchronized (AIClickAgent.class) {
            // removeAll drops every element equal to a sent one, so an equal event added after the
            // copy is removed as well.
            EventCache.events.removeAll(sent);
        }
    }
}
