/*
 * Accepts packets of a given Packet class or any of its subclasses.
 */
package unnamed;

public class PacketTypeFilter implements PacketFilter {
    Class packetType;

    public PacketTypeFilter(Class packetType) {
        // A class outside the Packet hierarchy is rejected here. Later, isInstance returns false
        // for a null packet.
        if (!Packet.class.isAssignableFrom(packetType)) {
            throw new IllegalArgumentException(
                    "Packet type must be a sub-class of Packet.");
        }
        this.packetType = packetType;
    }

    @Override
    public boolean accept(Packet packet) {
        return this.packetType.isInstance(packet);
    }

    @Override
    public String toString() {
        return "PacketTypeFilter: " + this.packetType.getName();
    }
}
