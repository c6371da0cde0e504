/*
 * Holds who a smart device is shared with (name, picture, phone number and sharing type) and
 * passes it between Android components as a Parcelable. writeToParcel writes the four strings, and
 * CREATOR rebuilds an instance from them through the private Parcel constructor.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 智能设备的共享信息：被共享人的名称、头像、手机号和共享类型
 */
public class ShareDeviceInfo implements Parcelable {

	public String name;
	public String pic;
	public String telNo;
	public String type;

	public ShareDeviceInfo() {
	}

	/**
	 * Reads the strings in exactly the order writeToParcel writes them. Reordering either side
	 * alone would swap field values, for example name would receive pic.
	 */
	private ShareDeviceInfo(Parcel in) {
		name = in.readString();
		pic = in.readString();
		telNo = in.readString();
		type = in.readString();
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public void setTelNo(String telNo) {
		this.telNo = telNo;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(pic);
		dest.writeString(telNo);
		dest.writeString(type);
	}

	public static final Parcelable.Creator<ShareDeviceInfo> CREATOR = new Parcelable.Creator<ShareDeviceInfo>() {
		@Override
		public ShareDeviceInfo createFromParcel(Parcel source) {
			return new ShareDeviceInfo(source);
		}

		@Override
		public ShareDeviceInfo[] newArray(int size) {
			return new ShareDeviceInfo[size];
		}
	};
}
