/*
 * Receives packets from ListenerEntry.deliver when that entry's filter accepts them.
 */
package unnamed;

public abstract interface PacketListener {
    public abstract void processPacket(Packet packet);
}
