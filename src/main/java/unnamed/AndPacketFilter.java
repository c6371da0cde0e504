/*
 * Combines several packet filters so that a packet passes only when each of them accepts it.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public class AndPacketFilter implements PacketFilter {

    private List<PacketFilter> filters = new ArrayList<PacketFilter>();

    public AndPacketFilter() {
    }

    public AndPacketFilter(PacketFilter... packetFilters) {
        // A null array and a null element are both rejected with IllegalArgumentException.
        if (packetFilters == null) {
            throw new IllegalArgumentException("Parameter cannot be null.");
        }
        for (PacketFilter filter : packetFilters) {
            if (filter == null) {
                throw new IllegalArgumentException(
                        "Parameter cannot be null.");
            }
            filters.add(filter);
        }
    }

    @Override
    public boolean accept(Packet packet) {
        // Stops at the first filter that rejects. With no filters, as after the no-argument
        // constructor, every packet is accepted.
        for (PacketFilter packetFilter : filters) {
            if (!packetFilter.accept(packet)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return filters.toString();
    }
}
