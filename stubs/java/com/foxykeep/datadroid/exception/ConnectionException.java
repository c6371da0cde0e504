/* Stand-in for DataDroid's ConnectionException (DataDroid is not served by any registry). Unchecked,
 * as the callers call NetworkConnection.execute() both inside and outside a try. */
package com.foxykeep.datadroid.exception;

public final class ConnectionException extends RuntimeException {

    private final int mStatusCode;

    /** statusCode is the HTTP status of the answer, or -1 when no answer came. */
    public ConnectionException(String message, int statusCode) {
        super(message);
        mStatusCode = statusCode;
    }

    public ConnectionException(Throwable cause) {
        super(cause);
        mStatusCode = -1;
    }

    public int getStatusCode() {
        return mStatusCode;
    }
}
