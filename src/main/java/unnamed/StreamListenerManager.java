/*
 * Keeps the listeners of a counting stream and makes its end a one-time event across threads.
 * finish snapshots the listeners and sets complete under the lock, so any later complete or error
 * call gets an empty list and notifies nobody.
 */
package unnamed;

import com.networkbench.agent.impl.instrumentation.counting.StreamEvent;
import com.networkbench.agent.impl.instrumentation.counting.StreamListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Listeners of a counting stream. The first complete or error event is the last one: it is handed
 * to every listener, and the listeners are dropped.
 */
public class StreamListenerManager {

    private final List<StreamListener> listeners = new ArrayList<StreamListener>();
    private boolean complete;

    /**
     * A listener added after the end is stored but never called, since finish only hands out
     * listeners once.
     */
    public synchronized void addListener(StreamListener listener) {
        listeners.add(listener);
    }

    public synchronized void removeListener(StreamListener listener) {
        listeners.remove(listener);
    }

    public synchronized boolean isComplete() {
        return complete;
    }

    public void notifyComplete(StreamEvent event) {
        // Listeners run outside the lock on the copy, so one that adds or removes listeners cannot
        // disturb this loop.
        for (StreamListener listener : finish()) {
            listener.streamComplete(event);
        }
    }

    public void notifyError(StreamEvent event) {
        for (StreamListener listener : finish()) {
            listener.streamError(event);
        }
    }

    private synchronized List<StreamListener> finish() {
        if (complete) {
            return new ArrayList<StreamListener>();
        }
        complete = true;
        List<StreamListener> copy = new ArrayList<StreamListener>(listeners);
        listeners.clear();
        return copy;
    }
}
