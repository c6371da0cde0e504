/*
 * Collects packets matched by a filter into a bounded queue for one connection. nextResult waits
 * for the next packet, and cancel unregisters the collector from its connection.
 */
package unnamed;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class PacketCollector {
    private AbstractConnection connection;
    private boolean cancelled = false;
    private PacketFilter filter;
    private LinkedBlockingQueue<Packet> resultQueue;

    protected PacketCollector(AbstractConnection connection,
                              PacketFilter filter) {
        this.connection = connection;
        this.filter = filter;
        this.resultQueue = new LinkedBlockingQueue<Packet>(65536);
    }

    public void cancel() {
        // After the first removal, further cancel calls do nothing.
        if (!this.cancelled) {
            this.connection.removePacketCollector(this);
            this.cancelled = true;
        }
    }

    /**
     * Timeout in milliseconds; null means nothing arrived. An interrupt does not end the wait;
     * waiting resumes until endTime passes and the interrupt status is restored on return.
     */
    public Packet nextResult(long timeout) {
        long endTime = System.currentTimeMillis() + timeout;
        Packet result = null;
        boolean interrupted = false;
        while (true) {
            try {
                // The wait is recomputed from endTime on each pass, so after an interrupt only the
                // remaining time is used. For example, a 60000 ms timeout interrupted at 20000 ms
                // polls again for about 40000 ms.
                result = this.resultQueue.poll(
                        endTime - System.currentTimeMillis(),
                        TimeUnit.MILLISECONDS);
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
            if (System.currentTimeMillis() >= endTime)
                break;
        }
        if (interrupted)
            Thread.currentThread().interrupt();
        return result;
    }
}
