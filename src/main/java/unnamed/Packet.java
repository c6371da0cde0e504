/*
 * Gives each packet, when it is constructed, an id unique within the process: a start-time prefix
 * plus an atomic counter.
 */
package unnamed;

import java.util.concurrent.atomic.AtomicLong;

/**
 * 经 PacketConnection 收发的数据包的基类；每个包带唯一的 packetID，用来把结果包和请求包对应起来
 */
public abstract class Packet {

    /**
     * Computes millis % 100000 in base 36; for example, 12345 gives "9ix", so the ids read
     * "9ix-1", "9ix-2" and so on.
     */
    private static final String PREFIX = Long.toString(System.currentTimeMillis() % 100000L, 36) + "-";
    private static final AtomicLong COUNTER = new AtomicLong();

    private final String packetID = PREFIX + COUNTER.incrementAndGet();

    public String getPacketID() {
        return packetID;
    }
}
