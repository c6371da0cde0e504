/*
 * Wraps a ReceiverAddress so it can be parcelled in its own field order, which differs from the
 * order ReceiverAddress itself uses. writeToParcel writes the wrapped object's twelve strings, and
 * the private constructor, reached via CREATOR, reads them back into a fresh subData.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class ReceiverAddressParcel implements Parcelable {
    /**
     * Is initialised before any constructor body runs, so the Parcel constructor can fill its
     * fields directly. The no-argument constructor leaves an empty address here.
     */
    public ReceiverAddress subData= new ReceiverAddress();
	private ReceiverAddressParcel(Parcel parcel) {
		// The order here must match writeToParcel line by line. It differs from ReceiverAddress's
		// own order, so a parcel written by one class cannot be read by the other.
		subData.id = parcel.readString();
		subData.regionCode = parcel.readString();
		subData.isUsed = parcel.readString();
		subData.cityName = parcel.readString();
		subData.userId = parcel.readString();
		subData.provinceCode = parcel.readString();
		subData.regionName = parcel.readString();
		subData.cityCode =parcel.readString();
		subData.receiverName = parcel.readString();
		subData.provinceName = parcel.readString();
		subData.receiverStreet = parcel.readString();
		subData.receiverPhone = parcel.readString();
	}
	
	public ReceiverAddressParcel(){
		
	}

	@Override
	public int describeContents() {
		return 0;
	}
	
	public static final Creator<ReceiverAddressParcel> CREATOR = new Creator<ReceiverAddressParcel>() {
		public ReceiverAddressParcel[] buildAddressArray(int count) {
			return new ReceiverAddressParcel[count];
		}

		public ReceiverAddressParcel buildAddress(Parcel parcel) {
			return new ReceiverAddressParcel(parcel);
		}

		@Override
		public ReceiverAddressParcel createFromParcel(Parcel arg0) {
			return buildAddress(arg0);
		}

		@Override
		public ReceiverAddressParcel[] newArray(int arg0) {
			return buildAddressArray(arg0);
		}
	};

	@Override
	public void writeToParcel(Parcel parcel, int flags) {
		// Parcel.writeString accepts null, so an unset field is written as null and read back as
		// null.
		parcel.writeString(subData.id);
		parcel.writeString(subData.regionCode);
		parcel.writeString(subData.isUsed);
		parcel.writeString(subData.cityName);
		parcel.writeString(subData.userId);
		parcel.writeString(subData.provinceCode);
		parcel.writeString(subData.regionName);
		parcel.writeString(subData.cityCode);
		parcel.writeString(subData.receiverName);
		parcel.writeString(subData.provinceName);
		parcel.writeString(subData.receiverStreet);
		parcel.writeString(subData.receiverPhone);
	}
}
