package unnamed;

/**
 * Builds ErrorInfo values. Type 1 = code from the server, 2 = local (input, network) error,
 * 33 = error number of the CAS client, reported as 380000 + number (so 42 gives 380042).
 * A code without a known text gets an empty message, which callers may fill.
 */
public class ErrorFactory {

    private static final int TYPE_CAS = 33;
    private static final int CAS_BASE = 380000;

    public static ErrorInfo createError(int type, int code) {
        ErrorInfo info = new ErrorInfo();
        info.code = type == TYPE_CAS && code < CAS_BASE ? CAS_BASE + code : code;
        info.message = messageOf(info.code);
        return info;
    }

    public static ErrorInfo create(int type, int code) {
        return createError(type, code);
    }

    public static ErrorInfo getErrorInfo(int type, int code) {
        return createError(type, code);
    }

    private static String messageOf(int code) {
        switch (code) {
            case 400001:
                return "参数错误";
            case 400002:
                return "设备不存在";
            case 400030:
                return "网络异常，请稍后重试";
            case 400031:
                return "网络连接失败，请检查网络";
            case 380003:
            case 380042:
                return "设备操作码无效";
            default:
                return "";
        }
    }
}
