/*
 * Delivers packets for a PacketConnection and runs set requests on one background thread.
 * writePacket passes a packet to the filtered listeners, then the queue, then the async listeners,
 * in that order. sendSetWithCallback registers a reply collector, sends the request, waits up to
 * 60 seconds and reports the outcome to a callback.
 */
package unnamed;

import android.util.Log;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class PacketWriter {

    private static final String TAG = PacketWriter.class.getSimpleName();

    private ExecutorService executor;

    private PacketConnection connection;

    private boolean running;

    private BlockingQueue<Packet> queue;

    public void writePacket(Packet packet) {
        // Packets are handled only while running is false; otherwise the call does nothing.
        if (!running) {
            connection.notifyFilteredListeners(packet);
            try {
                queue.put(packet);
            } catch (InterruptedException e) {
                e.printStackTrace();
                // If put is interrupted, the async listeners are not notified, although the
                // filtered listeners already were.
                return;
            }
            synchronized (queue) {
                queue.notifyAll();
            }
            connection.notifyAsyncListeners(packet);
        }
    }

    /**
     * sendSetWithCallback:(发送设置请求). <br/>
     *
     * @param callBack
     */
    public void sendSetWithCallback(final ResultCallback callBack) {

        if (executor == null) {
            // The executor is created on first use. Its single worker runs queued requests one at
            // a time, in submission order.
            executor = Executors.newSingleThreadExecutor();
        }

        executor.execute(new Runnable() {
            @Override
            public void run() {

                try {

                    IqRequestPacket requestPacket = new IqRequestPacket();
                    // Matches only an IqResultPacket that carries this request's packet ID. The
                    // collector is created before sending so that a quick reply cannot arrive
                    // unseen.
                    PacketFilter filter = new AndPacketFilter(new PacketIdFilter(requestPacket.getPacketID()),
                            new PacketTypeFilter(IqResultPacket.class));
                    PacketCollector collector = connection.createPacketCollector(filter);
                    requestPacket.setType(IqResultPacket.Type.SET);
                    try {
                        connection.sendPacket(requestPacket);
                    } catch (Exception e) {
                        collector.cancel();
                        throw e;
                    }

                    // Wait up to a certain number of milliseconds to receive a response.
                    IqResultPacket result = (IqResultPacket) collector.nextResult(60 * 1000);
                    collector.cancel();

                    // A timeout leaves result null and counts as a failure, as does any reply type
                    // other than RESULT.
                    if (result == null || result.getType() != IqResultPacket.Type.RESULT) {
                        if (null != callBack) {
                            callBack.onFailure();
                        }
                    } else {
                        if (null != callBack) {
                            callBack.onSuccess();
                        }
                    }
                } catch (Exception  e) {
                    Log.e("paketwriter", e != null ? e.toString() : "");
                    if (null != callBack) {
                        callBack.onFailure();
                    }
                }

            }
        });

    }
}
