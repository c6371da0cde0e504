/*
 * Request model that adds a channel number to the BaseRequest fields; the new field carries no
 * @FieldName annotation.
 */
package unnamed;

public class ChannelRequest extends BaseRequest {
    private int channelNo;

    public int getChannelNo() {
        return channelNo;
    }

    public void setChannelNo(int channelNo) {
        this.channelNo = channelNo;
    }
}
