/*
 * Predicate that decides which packets a collector or listener entry receives.
 */
package unnamed;

public abstract interface PacketFilter {

    public abstract boolean accept(Packet packet);
}
