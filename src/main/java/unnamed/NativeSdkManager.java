/*
 * Lazily creates one manager after the native SDK initializes. The manager gets its own background
 * looper thread and registers its callback object with the native layer. getInstance holds a
 * static lock while it checks and creates, so only one instance can be made. If initSDK does not
 * return 0, the method returns null and the next call tries again.
 */
package unnamed;

import android.os.Handler;

import com.oblatix.stream.NativeApi;

import java.util.concurrent.locks.ReentrantLock;

public class NativeSdkManager {
    WorkerThreadHolder workerThread = null;
    Listener listener;
    Handler handler;
    P2PCallback p2pCallback;
    static NativeSdkManager instance;

    static ReentrantLock lock = new ReentrantLock();
    private NativeSdkManager(WorkerThreadHolder holder) {
        this.listener = null;
        this.p2pCallback = new P2PCallback();
        this.workerThread = holder;
        // Runnables posted to this handler run on the worker thread, not on the caller's thread.
        this.handler = new Handler(this.workerThread.getLooper());
        NativeApi.setP2PCallback(this.p2pCallback);
    }

    // The instance is only created once the native SDK has initialized successfully
    public static NativeSdkManager getInstance() {
        NativeSdkManager.lock.lock();
        // initSDK is only called while no instance exists, so once an instance exists initSDK is
        // not called again.
        if(NativeSdkManager.instance == null && NativeApi.initSDK() == 0) {
            WorkerThreadHolder holder = new WorkerThreadHolder();
            NativeSdkManager.instance = new NativeSdkManager(holder);
        }
        NativeSdkManager.lock.unlock();
        return NativeSdkManager.instance;
    }

    public static int setLogPrintEnabled(boolean enabled) {
        return NativeApi.setLogPrintEnable(enabled);
    }

    public class P2PCallback {
        P2PCallback() {
            super();
        }
    }

    public interface Listener {

    }
}
