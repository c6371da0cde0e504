/*
 * Public mutable fields with no checks; encryptType is 0 until it is set.
 */
package unnamed;

/**
 * 一次设备操作的参数：设备序列号及从 CAS 取得的操作码和加密信息
 */
public class OperationParams {

    public String deviceSerial;
    public String operationCode;
    public String encryptKey;
    public int encryptType;
}
