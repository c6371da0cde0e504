/*
 * Accepts packets whose ID equals the ID given to the constructor.
 */
package unnamed;

public class PacketIdFilter implements PacketFilter {

    private String packetId;

    public PacketIdFilter(String packetId) {
        if (packetId == null) {
            throw new IllegalArgumentException("Packet ID cannot be null.");
        }
        this.packetId = packetId;
    }

    @Override
    public boolean accept(Packet packet) {
        // The constructor refuses null, so packetId is never null here; a packet with a null ID is
        // simply rejected.
        return this.packetId.equals(packet.getPacketID());
    }

    @Override
    public String toString() {
        return "PacketIDFilter by id: " + this.packetId;
    }

}
