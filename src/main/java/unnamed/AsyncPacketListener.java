/*
 * Receives packets from AsyncListenerEntry.deliver once that entry's filter accepts them.
 */
package unnamed;

public abstract interface AsyncPacketListener {
    public abstract void processPacket(Packet packet);
}
