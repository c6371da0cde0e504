package unnamed;

import com.jalnovia.statisticsservice.console.Cache;
import com.jalnovia.statisticsservice.console.DataConsole;

/**
 * Starts the upload of the page records still held in the console's cache (FlushCacheTask), when
 * there are any.
 */
public class StartPageTaskRunnable implements Runnable {

    private final DataConsole console;

    public StartPageTaskRunnable(DataConsole console) {
        this.console = console;
    }

    @Override
    public void run() {
        Cache cache = DataConsole.getCache(console);
        if (cache != null && cache.group.size() > 0) {
            new FlushCacheTask(console).execute();
        }
    }
}
