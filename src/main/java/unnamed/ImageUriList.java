/*
 * Wraps a list of image URI strings so that it can pass through a Parcel as one object.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/** ImageUri数组实体 */
public class ImageUriList implements Parcelable {

	/**
	 * Starts as an empty ArrayList, so a default-built instance holds a non-null list until a
	 * caller assigns another value.
	 */
	public List<String> recyclerImageViewUri = new ArrayList<String>();

	public ImageUriList() {

	}

	/**
	 * Stores the caller's list itself, not a copy, so later changes to that list show through this
	 * object.
	 */
	public ImageUriList(List<String> recyclerImageViewUri) {
		this.recyclerImageViewUri = recyclerImageViewUri;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeList(recyclerImageViewUri);
	}

	public static final Parcelable.Creator<ImageUriList> CREATOR = new Creator() {

		public ImageUriList fromParcel(Parcel source) {
			ImageUriList mImageUriList = new ImageUriList();
			// Replaces the default empty list with the list read by readArrayList, using the class
			// loader of List.
			mImageUriList.recyclerImageViewUri = source.readArrayList(List.class
					.getClassLoader());
			return mImageUriList;
		}

		public ImageUriList[] newTypedArray(int size) {
			return new ImageUriList[size];
		}

		@Override
		public Object[] newArray(int size) {
			return newTypedArray(size);
		}

		@Override
		public Object createFromParcel(Parcel source) {
			return fromParcel(source);
		}
	};
}
