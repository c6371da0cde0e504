package unnamed;

import com.jalnovia.statisticsservice.console.DataConsole;

/**
 * Starts the upload of the events still held in memory (FlushEventsTask).
 */
public class StartEventTaskRunnable implements Runnable {

    private final DataConsole console;

    public StartEventTaskRunnable(DataConsole console) {
        this.console = console;
    }

    @Override
    public void run() {
        new FlushEventsTask(console).execute();
    }
}
