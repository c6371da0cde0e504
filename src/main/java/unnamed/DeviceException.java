package unnamed;

/**
 * Thrown when a device operation through the CAS server (format disk, list disks, upgrade)
 * fails; carries the error built by ErrorFactory.
 */
public class DeviceException extends Exception {
    private static final long serialVersionUID = 1L;

    private final ErrorInfo errorInfo;

    public DeviceException(String message, ErrorInfo errorInfo) {
        super(message + (errorInfo != null ? " (" + errorInfo + ")" : ""));
        this.errorInfo = errorInfo;
    }

    public ErrorInfo getErrorInfo() {
        return errorInfo;
    }
}
