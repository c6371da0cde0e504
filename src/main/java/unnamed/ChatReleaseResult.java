package unnamed;

import java.io.Serializable;

/**
 * Answer of the black-list query (type 65412): resultCode "0000" on success, flag "1" when the
 * user may not post in the neighbours' circle.
 */
public class ChatReleaseResult implements Serializable {
    private static final long serialVersionUID = 1L;

    private String resultCode;
    private String flag;

    public String getResultCode() {
        return resultCode;
    }

    public String getFlag() {
        return flag;
    }
}
