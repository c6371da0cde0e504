/* Stand-in for the iFlytek MSC speech SDK (not served by any registry): result codes. */
package com.iflytek.cloud;

public final class ErrorCode {
    public static final int SUCCESS = 0;
    public static final int ERROR_COMPONENT_NOT_INSTALLED = 21001;
    /** Nothing was heard before the speech timeout. */
    static final int ERROR_NO_SPEECH = 10118;

    private ErrorCode() {
    }
}
