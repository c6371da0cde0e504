/*
 * Runnable that appends one string to the log file through the synchronized handleLog, so appends
 * do not interleave with each other or with reads made through handleLog.
 */
package unnamed;

import android.content.Context;

final class LogWriteTask implements Runnable {
    final Context context;
    final String content;

    LogWriteTask(Context context, String content) {
        this.context = context;
        this.content = content;
    }

    @Override
    public void run() {
        // An empty or null content turns this into a read whose result is discarded.
        PushUtils.handleLog(context, content);
    }
}
