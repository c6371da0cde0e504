/*
 * Holds one user's comment record (user id, cell id, content, flag and two stored times) and
 * copies it through an Android Parcel or Java serialization. writeToParcel and the private
 * constructor use the same six-string order, which is the whole parcel format.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * 小区点评
 * 
 */
public final class CellComment implements Parcelable, Serializable {
	public String userId="";
	public String cellId="";
	public String content="";
	public String flag="";
	public String indbTime="";
	/**
	 * Unlike the other fields, indbTime_new starts null instead of empty, so a default instance
	 * writes and reads back a null in this slot.
	 */
	public String indbTime_new;
	public CellComment() {

	}

	private CellComment(Parcel in) {
		userId = in.readString();
		cellId = in.readString();
		content = in.readString();
		flag = in.readString();
		indbTime = in.readString();
		indbTime_new = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(cellId);
		dest.writeString(content);
		dest.writeString(flag);
		dest.writeString(indbTime);
		dest.writeString(indbTime_new);
	}

	public static final Parcelable.Creator<CellComment> CREATOR = new Parcelable.Creator<CellComment>() {
		public CellComment createFromParcel(Parcel in) {
			return new CellComment(in);
		}

		public CellComment[] newArray(int size) {
			return new CellComment[size];
		}
	};

}
