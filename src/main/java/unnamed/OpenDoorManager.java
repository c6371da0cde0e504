/*
 * Serializes door-open requests. The singleton starts one thread named OpenDoorQueue, whose worker
 * takes OpenDoorPair requests from an unbounded queue in arrival order. For each request it starts
 * a connection through the BluetoothService held by BluetoothLink, then waits until wakeUp,
 * reached through stopWorker, sets ready. The next request therefore starts only after that
 * signal. enqueue may be called from any thread, and the worker thread is the only consumer.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class OpenDoorManager {
	private static final String TAG = OpenDoorManager.class.getName();
	private static OpenDoorManager instance = null;
	
	OpenDoorWorker worker = null;

	private OpenDoorManager() {
		startWorker();
	}
	
	/**
	 * Synchronized so that concurrent first calls still start only one worker thread.
	 */
	public static synchronized OpenDoorManager getInstance() {
        if (instance == null) 
        	instance = new OpenDoorManager();
        return instance;
    }

	private void startWorker() {
		worker = new OpenDoorWorker();
		Thread initTh = new Thread(worker, "OpenDoorQueue");
		initTh.start();
		SdkLog.d(TAG, "开门修改为单线程，启动完成...");
	}

	class OpenDoorWorker implements Runnable {

		private volatile boolean ready = false;
		private BlockingQueue<OpenDoorPair> queue = new LinkedBlockingQueue<OpenDoorPair>();
		private volatile boolean exit = false;
		private String tag = OpenDoorWorker.class.getSimpleName();

		public OpenDoorWorker() {
			super();
			SdkLog.d(tag, "Open door thread inited...");
		}

		public void enqueue(OpenDoorPair req) {
			queue.add(req);
			SdkLog.d(tag, "Get new requirement and queue size is  ：" + queue.size());
		}

		public void run() {
			try {

				while (!exit) {
					OpenDoorPair req = queue.take();
					try {
						processRequest(req);
					} catch (Exception e) {
						// An exception from one request is logged, and the loop moves on to the
						// next request.
						Log.e(tag, "" + e.getMessage());
					}
				}
			} catch (InterruptedException e) {
				SdkLog.d(tag, "SMUpServer thread was interrupted.  This occurs when close() is called");
			}
			SdkLog.d(tag, "SMUpServer is exiting");
		}

		private void processRequest(OpenDoorPair req) {
			// Reset before connecting, so a wakeUp that arrived while the worker was idle cannot
			// release this request early.
			ready = false;
			 // Passes a null context, so it depends on the instance that initBluetooth has already
			 // set up.
			 BluetoothService service = BluetoothLink.getInstance((Context) null).getBluetoothService();
			 service.connect(req.getDevice(), req);
			// Block until wakeUp() signals that the next request may start
			synchronized (this) {
				while (!ready) {
					try {
						// Interrupts are swallowed, so the wait continues until ready is set.
						wait();
					} catch (InterruptedException e) {}
				}
			}
			SdkLog.d(tag, "Ready to get next request..");
		}

		public void wakeUp() {
			synchronized (this) {
				ready = true;
				notifyAll();
			}
		}

	}
	
	public void enqueue(OpenDoorPair pair) {
		worker.enqueue(pair);
	}
	
	public void stopWorker() {
		worker.wakeUp();
	}

}
