/*
 * Parcelable holder of three public strings, uid, url and devName. writeToParcel and the private
 * Parcel constructor use the same order, which must stay in step because a Parcel carries no field
 * names.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class DeviceInfo4 implements Parcelable {

	public String uid;
	public String url;
	public String devName;

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(uid);
		parcel.writeString(url);
		parcel.writeString(devName);
	}

	public DeviceInfo4() {

	}

	private DeviceInfo4(Parcel src) {
		this.uid = src.readString();
		this.url = src.readString();
		this.devName = src.readString();
	}

	public static final Parcelable.Creator<DeviceInfo4> CREATOR = new Parcelable.Creator<DeviceInfo4>() {

		public DeviceInfo4[] newArray(int size) {
			return new DeviceInfo4[size];
		}

		public DeviceInfo4 createFromParcel(Parcel src) {
			return new DeviceInfo4(src);
		}
	};

}
