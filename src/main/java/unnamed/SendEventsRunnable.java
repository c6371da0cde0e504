package unnamed;

import com.jalnovia.statisticsservice.console.DataConsole;

/**
 * Starts the upload of the queued event records (SendEventsTask).
 */
public class SendEventsRunnable implements Runnable {

    private final DataConsole console;

    public SendEventsRunnable(DataConsole console) {
        this.console = console;
    }

    @Override
    public void run() {
        DataConsole.sendEventLogs(console);
    }
}
