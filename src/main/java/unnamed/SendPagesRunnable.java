package unnamed;

import com.jalnovia.statisticsservice.console.DataConsole;

/**
 * Starts the upload of the queued page records (SendPagesTask).
 */
public class SendPagesRunnable implements Runnable {

    private final DataConsole console;

    public SendPagesRunnable(DataConsole console) {
        this.console = console;
    }

    @Override
    public void run() {
        DataConsole.sendPageLogs(console);
    }
}
