/*
 * Carries one delivery address as public string fields and lets Android pass it between components
 * as a Parcel. writeToParcel writes twelve strings, and the private Parcel constructor, reached
 * through CREATOR, reads them back in the same order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class ReceiverAddress implements Parcelable {

	public String id;

	public String cityCode;

	public String cityName;

	public String isUsed;

	public String provinceCode;

	public String provinceName;

	public String receiverName;

	public String receiverPhone;
	
	public String userId;

	public String receiverStreet;

	public String regionCode;

	public String regionName;
	
	/**
	 * Reads must follow exactly the order writeToParcel uses: id, userId, receiverName, then the
	 * province, city and region code-and-name pairs, then street, phone and isUsed. Any mismatch
	 * puts values into the wrong fields, since a Parcel stores no field names.
	 */
	private ReceiverAddress(Parcel parcel) {
		id = parcel.readString();
		userId = parcel.readString();
		receiverName = parcel.readString();
		provinceCode = parcel.readString();
		provinceName =parcel.readString();
		cityCode = parcel.readString();
		cityName = parcel.readString();
		regionCode = parcel.readString();
		regionName = parcel.readString();
		receiverStreet = parcel.readString();
		receiverPhone = parcel.readString();
		isUsed = parcel.readString();
	}

	public ReceiverAddress(){
		
	}
	
	@Override
	public int describeContents() {
		// Returning 0 means the parcel holds no file descriptors.
		return 0;
	}

	/**
	 * Android finds the unmarshalling factory through this public static field named CREATOR. The
	 * two helper methods only serve the two interface methods.
	 */
	public static final Creator<ReceiverAddress> CREATOR = new Creator<ReceiverAddress>() {
		public ReceiverAddress[] buildAddressArray(int count) {
			return new ReceiverAddress[count];
		}

		public ReceiverAddress buildAddress(Parcel parcel) {
			return new ReceiverAddress(parcel);
		}

		@Override
		public ReceiverAddress createFromParcel(Parcel arg0) {
			return buildAddress(arg0);
		}

		@Override
		public ReceiverAddress[] newArray(int arg0) {
			return buildAddressArray(arg0);
		}
	};

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(id);
		parcel.writeString(userId);
		parcel.writeString(receiverName);
		parcel.writeString(provinceCode);
		parcel.writeString(provinceName);
		parcel.writeString(cityCode);
		parcel.writeString(cityName);
		parcel.writeString(regionCode);
		parcel.writeString(regionName);
		parcel.writeString(receiverStreet);
		parcel.writeString(receiverPhone);
		parcel.writeString(isUsed);
	}
}
