/*
 * Carries a local photo's path, capture time and file size as strings through a Parcel.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

public final class FileInfo implements Parcelable{
	
	public String PATH;//本地照片文件绝对路径
	public String TIME;//照片拍摄时间
	public String SIZE;//本地照片文件大小
	
	 public FileInfo (){
		 
	}
	/**
	 * Reads PATH, TIME, SIZE in the order writeToParcel writes them; both methods must change
	 * together if a field is added.
	 */
	private FileInfo(Parcel in) {
		PATH = in.readString();//本地照片文件绝对路径
		TIME = in.readString();//照片拍摄时间
		SIZE = in.readString();//本地照片文件大小
	}
	@Override
	public int describeContents() {
		
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(PATH);
		dest.writeString(TIME);
		dest.writeString(SIZE);
		}
		/**
		 * The untyped Creator methods forward to fromParcel and newTypedArray, so unparcelled
		 * objects and arrays have the FileInfo type.
		 */
		public static final Parcelable.Creator<FileInfo> CREATOR = new Creator() {
		public FileInfo fromParcel(Parcel source) {
			return new FileInfo(source);
		}
		public FileInfo[] newTypedArray(int size) {
			return new FileInfo[size];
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
