/*
 * Wraps another output stream, passing every write, flush and close straight to it while keeping a
 * running total of bytes written. When a delegated call throws an IOException, registered
 * listeners get an error event carrying the count so far and the exception, and the exception is
 * then rethrown to the caller. Once the wrapped stream closes, they get a completion event with
 * the final count. Events are sent only while the listener manager does not yet report itself
 * complete.
 */
package com.networkbench.agent.impl.instrumentation.counting;

import java.io.IOException;
import java.io.OutputStream;

import unnamed.StreamListenerManager;

public final class CountingOutputStream extends OutputStream
        implements StreamEventSource {
    private final OutputStream out;
    private final StreamListenerManager listeners = new StreamListenerManager();
    /**
     * Grows only after the wrapped write returns, so bytes from a write that throws are never
     * counted.
     */
    private long byteCount = 0;

    public CountingOutputStream(OutputStream out) {
        this.out = out;
    }

    @Override
    public void addListener(StreamListener listener) {
        this.listeners.addListener(listener);
    }

    @Override
    public void removeListener(StreamListener listener) {
        this.listeners.removeListener(listener);
    }

    public long getByteCount() {
        return this.byteCount;
    }

    @Override
    public void write(int b) throws IOException {
        try {
            this.out.write(b);
            this.byteCount += 1;
        } catch (IOException e) {
            reportError(e);
            throw e;
        }
    }

    @Override
    public void write(byte[] b) throws IOException {
        try {
            this.out.write(b);
            this.byteCount += b.length;
        } catch (IOException e) {
            reportError(e);
            throw e;
        }
    }

    @Override
    public void write(byte[] b, int offset, int length) throws IOException {
        try {
            this.out.write(b, offset, length);
            this.byteCount += length;
        } catch (IOException e) {
            reportError(e);
            throw e;
        }
    }

    @Override
    public void flush() throws IOException {
        try {
            this.out.flush();
        } catch (IOException e) {
            reportError(e);
            throw e;
        }
    }

    @Override
    public void close() throws IOException {
        try {
            this.out.close();
            // Runs only if the wrapped close succeeded; a close that throws sends an error event
            // instead.
            notifyClosed();
        } catch (IOException e) {
            reportError(e);
            throw e;
        }
    }

    private void notifyClosed() {
        if (!this.listeners.isComplete())
            this.listeners.notifyComplete(new StreamEvent(this, this.byteCount));
    }

    private void reportError(Exception e) {
        if (!this.listeners.isComplete())
            this.listeners.notifyError(new StreamEvent(this, this.byteCount, e));
    }
}
