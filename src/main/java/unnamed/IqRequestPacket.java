package unnamed;

/**
 * Request packet sent through PacketConnection; its reply is an IqResultPacket with the same
 * packet id.
 */
public class IqRequestPacket extends Packet {

    private IqResultPacket.Type type = IqResultPacket.Type.SET;

    public IqResultPacket.Type getType() {
        return type;
    }

    public void setType(IqResultPacket.Type type) {
        this.type = type;
    }
}
