/*
 * Binds a device address to a virtual key for one open request and keeps its DoorRecords;
 * addRecord appends a record and getLastRecord returns the newest one, or null when there are
 * none.
 */
package unnamed;

import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.util.ArrayList;
import java.util.List;

public class OpenDoorPair {
	private String device;
	private List<DoorRecord> records;
	private String timestamp;
	private MDVirtualKey key;

	public OpenDoorPair(String device, MDVirtualKey key) {
		this.device = device;
		this.key = key;
		this.records = new ArrayList<DoorRecord>();
		// Creation time in milliseconds, stored as text.
		this.timestamp = "" + System.currentTimeMillis();
	}

	public String getDevice() {
		return device;
	}

	@Override
	public String toString() {
		return "OpenDoorPair [device=" + device + ", k=" + key.server_ssid
				+ "]";
	}

	public void addRecord() {
		DoorRecord record = new DoorRecord();
		records.add(record);
	}

	public DoorRecord getLastRecord() {
		if (records != null && records.size() >= 1)
			return records.get(records.size() - 1);
		else
			return null;
	}

}
