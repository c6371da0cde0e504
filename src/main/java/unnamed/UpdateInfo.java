/*
 * Parcelable update notice of four strings: tag, url, updatetag and functionremark. writeToParcel
 * and the private constructor move them in declaration order, and CREATOR rebuilds an instance
 * from that sequence.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class UpdateInfo implements Parcelable {

	public String tag;
	public String url;
	public String updatetag;
	public String functionremark;

	public static final Parcelable.Creator<UpdateInfo> CREATOR = new Parcelable.Creator<UpdateInfo>() {
		public UpdateInfo createFromParcel(Parcel in) {
			return new UpdateInfo(in);
		}
		public UpdateInfo[] newArray(int size) {
			return new UpdateInfo[size];
		}
	};

	public UpdateInfo() {
	}

	private UpdateInfo(Parcel in) {
		tag = in.readString();
		url = in.readString();
		updatetag = in.readString();
		functionremark = in.readString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int arg1) {
		out.writeString(tag);
		out.writeString(url);
		out.writeString(updatetag);
		out.writeString(functionremark);
	}

}
