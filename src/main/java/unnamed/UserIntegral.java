/*
 * Parcelable and Serializable pair of strings, intergral and userid, both starting empty. The
 * Parcel holds intergral then userid, and the private constructor reads them back in that order.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 用户积分
 */
public final class UserIntegral implements Parcelable,Serializable {
	public String intergral; // 用户积分
	public String userid; // 用户id
	
	/**
	 * Empty strings rather than null, so a freshly built object writes two empty strings.
	 */
	public UserIntegral() {
		this.userid = "";
		this.intergral = "";
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(intergral);
		parcel.writeString(userid);
	}

	private UserIntegral(Parcel src) {
		this.intergral = src.readString();
		this.userid = src.readString();
	}

	public static final Parcelable.Creator<UserIntegral> CREATOR = new Parcelable.Creator<UserIntegral>() {
		
		public UserIntegral[] newArray(int size) {
			return new UserIntegral[size];
		}

		public UserIntegral createFromParcel(Parcel src) {
			return new UserIntegral(src);
		}
	};
}
