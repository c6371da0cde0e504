/*
 * Public address and port of a CAS server, with no checks on either.
 */
package unnamed;

/**
 * CAS 服务器地址，设备操作（格式化硬盘、升级等）经由它转发
 */
public class CasServer {

    public String casIp;
    public int casPort;
}
