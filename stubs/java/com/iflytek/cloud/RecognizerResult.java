/* Stand-in for the iFlytek MSC speech SDK (not served by any registry): one recognition result in its JSON form. */
package com.iflytek.cloud;

public class RecognizerResult {
    private final String mJson;

    RecognizerResult(String json) {
        mJson = json;
    }

    public String getResultString() {
        return mJson;
    }
}
