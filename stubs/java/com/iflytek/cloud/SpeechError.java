/* Stand-in for the iFlytek MSC speech SDK (not served by any registry). */
package com.iflytek.cloud;

public class SpeechError extends Exception {
    private final int mCode;

    SpeechError(int code, String description) {
        super(description);
        mCode = code;
    }

    public String getPlainDescription(boolean withCode) {
        return withCode ? getMessage() + "(错误码:" + mCode + ")" : getMessage();
    }
}
