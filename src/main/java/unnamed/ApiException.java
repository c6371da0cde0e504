package unnamed;

/**
 * Thrown when a video-cloud API call fails: I/O error, unreadable reply or an error result code.
 */
public class ApiException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final ErrorInfo errorInfo;

    public ApiException(String message, ErrorInfo errorInfo) {
        this(message, errorInfo != null ? errorInfo.code : 0, errorInfo);
    }

    public ApiException(String message, int errorCode, ErrorInfo errorInfo) {
        super(message + " [" + errorCode + "]" + (errorInfo != null ? " (" + errorInfo + ")" : ""));
        this.errorInfo = errorInfo;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
