/*
 * Plain holder for stream settings: push and push-auth addresses, stream type and a data-collect
 * value. It has no annotations, unlike SdkConfiguration, which declares fields with the same four
 * names under @ConfigField. The int fields read 0 until set.
 */
package unnamed;

public class StreamConfig {
    private int dataCollect;
    private String pushAddr;
    private String pushAuthAddr;

    private int streamType;

    public int getStreamType() {
        return streamType;
    }

    public void setStreamType(int streamType) {
        this.streamType = streamType;
    }

    public String getPushAddr() {
        return pushAddr;
    }

    public void setPushAddr(String pushAddr) {
        this.pushAddr = pushAddr;
    }

    public String getPushAuthAddr() {
        return pushAuthAddr;
    }

    public void setPushAuthAddr(String pushAuthAddr) {
        this.pushAuthAddr = pushAuthAddr;
    }

    public int getDataCollect() {
        return dataCollect;
    }

    public void setDataCollect(int dataCollect) {
        this.dataCollect = dataCollect;
    }
}
