/*
 * Holds a user's profile fields as public values and can be passed both as a Parcelable and
 * through Java serialization. The Parcel layout is eleven strings, then cellid as a long, then
 * newHeadimg, and the private constructor reads in exactly that order. Adding a field means
 * inserting it at the same position in both places.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户信息
 */
public final class UserInfo implements Parcelable, java.io.Serializable {
	
	/**
	 * A primitive long, so it is 0 on a new object and is written with writeLong rather than as a
	 * string.
	 */
	public long cellid; // CellID
	public String housecode; // 默认房号
	public String teleno; // 手机号码
	public String floorcode; // 默认楼号
	public String defaultcode; // 默认序号
	public String headimg; // 头像URL
	/**
	 * Written last, after cellid; it has no default and may be null.
	 */
	public String newHeadimg;
	public String username; // 用户昵称
	public String sex; // 用户性别
	public String mail; // 用户邮箱
	public String userid; // 用户id
	public String job; // 用户职业
	public String interest; // 用户兴趣
	
	public UserInfo() {
	}
	
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(this.userid);
		dest.writeString(this.username);
		dest.writeString(this.teleno);
		dest.writeString(this.sex);
		dest.writeString(this.job);
		dest.writeString(this.interest);
		dest.writeString(this.headimg);
		dest.writeString(this.mail);
		dest.writeString(this.defaultcode);
		dest.writeString(this.floorcode);
		dest.writeString(this.housecode);
		// The one long sits between strings, so the read order must match exactly or every later
		// value shifts.
		dest.writeLong(this.cellid);
		dest.writeString(this.newHeadimg);
	}
	
	public static final Parcelable.Creator<UserInfo> CREATOR = new Parcelable.Creator<UserInfo>() {
		@Override
		public UserInfo[] newArray(int size) {
			return new UserInfo[size];
		}

		@Override
		public UserInfo createFromParcel(Parcel source) {
			return new UserInfo(source);
		}
	};
	
	private UserInfo(Parcel src) {
		this.userid = src.readString();
		this.username = src.readString();
		this.teleno = src.readString();
		this.sex = src.readString();
		this.job = src.readString();
		this.interest = src.readString();
		this.headimg = src.readString();
		this.mail = src.readString();
		this.defaultcode = src.readString();
		this.floorcode = src.readString();
		this.housecode = src.readString();
		this.cellid = src.readLong();
		this.newHeadimg = src.readString();
	}
	
}
