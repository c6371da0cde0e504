/*
 * Routes packets through a connection's registered receivers: collectors from
 * createPacketCollector, filtered listeners and async listeners, each paired with an optional
 * filter. Subclasses call notifyFilteredListeners and notifyAsyncListeners, which walk the
 * listener maps and let each entry's deliver apply its filter before passing the packet on. The
 * static initializer reads the debug flag and runs ConnectionInitializer.init once, when the class
 * is first loaded.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicInteger;

public abstract class AbstractConnection {

    private static final AtomicInteger connectionCounter = new AtomicInteger(0);

    private static final Set<Object> registeredObjects = new CopyOnWriteArraySet<Object>();
    public static boolean debugEnabled = false;

    static {
        try {
            // Boolean.getBoolean yields true only when the system property's text is "true" in any
            // case. If reading the property throws, the catch leaves the flag false.
            debugEnabled = Boolean.getBoolean("smack.debugEnabled");
        } catch (Exception e) {
        }
        ConnectionInitializer.init();
    }

    public PacketCollector createPacketCollector(PacketFilter filter) {
        // The collector goes into packetCollectors before it is returned, and stays there until
        // its cancel calls removePacketCollector.
        PacketCollector collector = new PacketCollector(this, filter);
        packetCollectors.add(collector);
        return collector;
    }

    protected void removePacketCollector(PacketCollector collector) {
        packetCollectors.remove(collector);
    }

    protected Collection<PacketCollector> packetCollectors;

    protected void notifyAsyncListeners(Packet packet) {
        Iterator<AsyncListenerEntry> iterator = asyncListeners.values().iterator();
        while (iterator.hasNext()) {
            iterator.next().deliver(packet);
        }
    }

    protected Map<AsyncPacketListener, AsyncListenerEntry> asyncListeners;

    protected void notifyFilteredListeners(Packet packet) {
        // Unlike notifyAsyncListeners, this skips a null packet instead of passing it to each
        // entry.
        if (packet != null) {
            Iterator<ListenerEntry> iterator = filteredListeners.values().iterator();
            while (iterator.hasNext()) {
                ListenerEntry listenerEntry = iterator.next();
                listenerEntry.deliver(packet);
            }
        }
    }

    protected Map<PacketListener, ListenerEntry> filteredListeners;

    public static class ListenerEntry {

        private PacketListener listener;

        private PacketFilter filter;

        @Override
        public boolean equals(Object other) {
            boolean flag = false;
            if (other != null) {
                if ((other instanceof ListenerEntry)) {
                    flag = ((ListenerEntry) other).listener.equals(listener);
                } else if ((other instanceof PacketListener)) {
                    flag = other.equals(listener);
                }
            }
            return flag;
        }

        /**
         * Passes the packet to the listener if the filter accepts it.
         *
         * @param packet
         */
        public void deliver(Packet packet) {
            if ((filter == null) || (filter.accept(packet))) {
                listener.processPacket(packet);
            }
        }

    }

    public static class AsyncListenerEntry {
        private AsyncPacketListener listener;
        private PacketFilter filter;

        /**
         * Passes the packet to the listener if the filter accepts it.
         *
         * @param packet
         */
        public void deliver(Packet packet) {
            if ((filter == null) || (filter.accept(packet))) {
                listener.processPacket(packet);
            }
        }
    }

}
