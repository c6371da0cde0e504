/*
 * Builds one door-open log entry from an SDK virtual key plus the outcome of the attempt, stamped
 * with the current time; the getters expose the fields for upload.
 */
package unnamed;

import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Result of one door opening, as uploaded in the open-door log: which key and door, the result
 * type (0 opened, 1 failed, 2 rejected), the time it took in ms and the status code.
 */
public class OpenLogRecord {
    private String keyId;
    private String userId;
    private String community;
    private String address;
    private int resultType;
    /**
     * Milliseconds the open attempt took, as passed in by the caller.
     */
    private long useTime;
    private int statusCode;
    private String openTime;

    public static OpenLogRecord fromVirtualKey(MDVirtualKey key, int resultType, long useTime, int statusCode) {
        OpenLogRecord record = new OpenLogRecord();
        // With a null key, the key, user, community and address fields stay null, while the
        // outcome fields are still filled.
        if (key != null) {
            record.keyId = key.id;
            record.userId = key.userId;
            record.community = key.community;
            record.address = key.address;
        }
        record.resultType = resultType;
        record.useTime = useTime;
        record.statusCode = statusCode;
        // Uses a new formatter on each call, in the device's default time zone; Locale.US keeps
        // the digits ASCII whatever the user's language is.
        record.openTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
        return record;
    }

    public String getKeyId() {
        return keyId;
    }

    public String getUserId() {
        return userId;
    }

    public String getCommunity() {
        return community;
    }

    public String getAddress() {
        return address;
    }

    public int getResultType() {
        return resultType;
    }

    public long getUseTime() {
        return useTime;
    }

    public int getStatusCode() {
        return statusCode;
    }

    public String getOpenTime() {
        return openTime;
    }
}
