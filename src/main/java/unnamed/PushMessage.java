/*
 * Serializable push message with id, date, text, title and type, all kept as strings; it has
 * getters only, so the fields stay null unless something fills them reflectively.
 */
package unnamed;

import java.io.Serializable;

/**
 * One message of the push message list (saved by MessageRecordDao).
 */
public class PushMessage implements Serializable {
    private static final long serialVersionUID = 1L;

    private String id;
    private String date;
    private String content;
    private String contentTitle;
    private String messageType;

    public String getId() {
        return id;
    }

    public String getDate() {
        return date;
    }

    public String getContent() {
        return content;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public String getMessageType() {
        return messageType;
    }
}
