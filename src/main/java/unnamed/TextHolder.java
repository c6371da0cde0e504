/*
 * Parcelable wrapper for a single public string tn, which starts empty and is written and read as
 * the only value in the Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public class TextHolder implements Parcelable{
	public String tn;

	public TextHolder() {
		this.tn = "";
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel parcel, int flags) {
		parcel.writeString(tn);
	}

	/**
	 * A null written by writeToParcel is read back as null, not as the constructor's empty
	 * default.
	 */
	private TextHolder(Parcel src) {
		this.tn = src.readString();
	}

	public static final Parcelable.Creator<TextHolder> CREATOR = new Parcelable.Creator<TextHolder>() {
		public TextHolder[] newArray(int size) {
			return new TextHolder[size];
		}

		public TextHolder createFromParcel(Parcel src) {
			return new TextHolder(src);
		}
	};

}
