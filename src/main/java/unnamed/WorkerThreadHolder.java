/*
 * Starts one HandlerThread when constructed, at priority 10 (the Android background level), and
 * exposes its looper so Handlers can run work on it.
 */
package unnamed;

import android.os.HandlerThread;
import android.os.Looper;

public class WorkerThreadHolder {
    HandlerThread thread;

    WorkerThreadHolder() {
        this.thread = new HandlerThread("workingthread", 10);
        this.thread.start();
    }

    public Looper getLooper() {
        // HandlerThread.getLooper waits until the started thread has created its looper, so this
        // does not return null after start.
        return this.thread.getLooper();
    }
}
