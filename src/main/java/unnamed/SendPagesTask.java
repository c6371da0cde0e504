package unnamed;

import com.jalnovia.statisticsservice.console.DataConsole;

import java.util.List;

/**
 * Uploads the queued page records ("writingTimeLog"); like the event upload, success sets the last
 * request time.
 */
public class SendPagesTask extends SendEventsTask {

    public SendPagesTask(DataConsole console, List params) {
        super(console, params);
    }
}
