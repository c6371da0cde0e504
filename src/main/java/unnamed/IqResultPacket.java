package unnamed;

/**
 * Reply to an IqRequestPacket; it carries the request's packet id.
 */
public class IqResultPacket extends Packet {

    /** Kind of a request or reply: SET asks for a change, RESULT confirms it. */
    public enum Type {
        SET, RESULT
    }

    private Type type = Type.RESULT;

    public Type getType() {
        return type;
    }

    public void setType(Type type) {
        this.type = type;
    }
}
