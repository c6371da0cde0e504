/*
 * Holds SDK settings: four fields carry @ConfigField names equal to their field names, so a reader
 * of the runtime annotation can map keys to them. streamLimitInfo has no annotation and is set
 * only through its setter.
 */
package unnamed;

public class SdkConfiguration {
    @ConfigField(name = "pushAddr")
    private String pushAddr;


    @ConfigField(name = "streamType")
    private int streamType;
    private StreamLimitInfo streamLimitInfo;
    @ConfigField(name = "pushAuthAddr")
    private String pushAuthAddr;

    @ConfigField(name = "dataCollect")
    private int dataCollect;

    public void setStreamLimitInfo(StreamLimitInfo streamLimitInfo) {
        this.streamLimitInfo = streamLimitInfo;
    }


    /**
     * Has no members here, so toString shows the default Object text for it.
     */
    public static class StreamLimitInfo {

    }

    public String getPushAuthAddr() {
        return pushAuthAddr;
    }

    @Override
    public String toString() {
        return "EZSDKConfiguration{" +
                "pushAddr='" + pushAddr + '\'' +
                ", streamType=" + streamType +
                ", pushAuthAddr='" + pushAuthAddr + '\'' +
                ", dataCollect=" + dataCollect +
                ", streamLimitInfo=" + streamLimitInfo +
                '}';
    }
}
