package unnamed;

/**
 * Settings of the packet connections, read once from system properties when the first connection
 * class loads: how long a request waits for its reply (ms, "smack.packetReplyTimeout", default
 * 5000).
 */
public class ConnectionInitializer {

    private static boolean initialized;
    private static int packetReplyTimeout = 5000;

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        packetReplyTimeout = Integer.getInteger("smack.packetReplyTimeout", packetReplyTimeout);
    }

    public static synchronized int getPacketReplyTimeout() {
        return packetReplyTimeout;
    }
}
