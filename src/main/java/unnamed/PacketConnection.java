/*
 * Connection that sends packets through its PacketWriter and forwards callback-style set requests
 * to the same writer.
 */
package unnamed;

/**
 *
 * ClassName:PacketConnection<br/>
 */
public class PacketConnection extends AbstractConnection {

    private static final String TAG = PacketConnection.class.getSimpleName();

    /**
     * connected:当前是否已经有链接. <br/>
     */
    private boolean connected;

    /**
     * packetWriter:数据包发送器. <br/>
     */
    PacketWriter packetWriter;

    public boolean isConnected() {
        return this.connected;
    }

    public void sendPacket(Packet packet) {
        // The connection check comes first, so a null packet on a closed connection raises
        // IllegalStateException, not NullPointerException.
        if (!isConnected()) {
            throw new IllegalStateException("Not connected to server.");
        }
        if (packet == null) {
            throw new NullPointerException("Packet is null.");
        }

        this.packetWriter.writePacket(packet);
    }

    /**
     * 异步处理，通过回调返回结果<br/>
     *
     * @param callBack
     */
    public void sendSetWithCallback(final ResultCallback callBack) {

        // There is no connection check here. If sendPacket fails inside the writer's task, the
        // task ends by calling callBack.onFailure.
        packetWriter.sendSetWithCallback(callBack);

    }
}
