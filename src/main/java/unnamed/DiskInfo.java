/*
 * Plain holder for one disk entry: DiskManager.getDiskList creates one per record with a non-empty
 * status and fills it through the setters, while only status and capacity can be read back.
 */
package unnamed;

// 硬盘信息类
public class DiskInfo {
    String deviceSerial;    ///< device serial ,设备序列号
    String model; 			///< disk model ,磁盘型号
    int diskNumber;			///< disk num
    String path;			///< disk path
    char status;			///< disk status
    /**
     * Left at 0 unless the status character is '3', because getDiskList copies the capacity only
     * in that case.
     */
    int capacity;

    public void setDeviceSerial(String deviceSerial) {
        this.deviceSerial = deviceSerial;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setDiskNumber(int diskNumber) {
        this.diskNumber = diskNumber;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public char getStatus() {
        return status;
    }

    public void setStatus(char status) {
        this.status = status;
    }

    public int getCapacity() {
        return capacity;
    }

    public void setCapacity(int capacity) {
        this.capacity = capacity;
    }
}
