/*
 * Keeps the statistics of one attempt as strings and takes a start time when it is created;
 * toString joins fourteen fields, each followed by a semicolon.
 */
package unnamed;

public class DoorRecord {

	private long sequence;
	private String deviceName = "";
	private String connectionType = "";
	private String retryCount = "0";
	private String packetCount = String.valueOf(0);
	private String errorCount = String.valueOf(0);
	private String firmware = "";
	private String battery = "0";
	private String speed = String.valueOf(0);
	private String mode = "";
	private String latency = "0";
	private String mtu = String.valueOf(0);
	private String rxBytes = String.valueOf(0);
	private String note = String.valueOf(0);
	/**
	 * Read from System.nanoTime, so it is meaningful only as a difference from another nanoTime
	 * reading; the handler uses it to compute the elapsed milliseconds.
	 */
	private long startNanos;

	public long getStartNanos() {
		return startNanos;
	}

	public void setNote(String note) {
		this.note = note;
	}

	public DoorRecord() {
		startNanos = System.nanoTime();
	}

	public void setDeviceName(String deviceName) {
		this.deviceName = deviceName;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append(sequence);
		sb.append(";");
		sb.append(deviceName);
		sb.append(";");
		sb.append(connectionType);
		sb.append(";");
		sb.append(retryCount);
		sb.append(";");
		sb.append(packetCount);
		sb.append(";");
		sb.append(errorCount);
		sb.append(";");
		sb.append(firmware);
		sb.append(";");
		sb.append(battery);
		sb.append(";");
		sb.append(speed);
		sb.append(";");
		sb.append(mode);
		sb.append(";");
		sb.append(latency);
		sb.append(";");
		sb.append(mtu);
		sb.append(";");
		sb.append(rxBytes);
		sb.append(";");
		sb.append(note);
		sb.append(";");
		return sb.toString();
	}
}
