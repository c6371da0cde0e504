package unnamed;

/**
 * Storage state of one disk of a device, as the CAS client reports it. status is the state text
 * whose first character DiskManager keeps ('3' = usable).
 */
public class DiskStatus {
    public int diskNumber;
    public String status = "";
    public int capacity;
    public String serial;
    public String model;
}
