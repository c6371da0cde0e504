package unnamed;

/**
 * Outcome of an Alipay H5 authorisation: resultStatus "9000" done, "6001" cancelled by the user.
 */
public class AuthResult {
    public static final String STATUS_CANCELLED = "6001";

    private final String resultStatus;
    private final String memo;

    public AuthResult(String resultStatus, String memo) {
        this.resultStatus = resultStatus;
        this.memo = memo;
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getMemo() {
        return memo;
    }
}
