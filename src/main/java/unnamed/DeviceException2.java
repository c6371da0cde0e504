package unnamed;

/**
 * Thrown when a device operation gets a missing or unknown device serial; carries the error
 * code built by ErrorFactory.
 */
public class DeviceException2 extends Exception {
    private static final long serialVersionUID = 1L;

    private final ErrorInfo errorInfo;

    public DeviceException2(String message, ErrorInfo errorInfo) {
        super(message + (errorInfo != null ? " (" + errorInfo + ")" : ""));
        this.errorInfo = errorInfo;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
