/*
 * Describes a downloadable app entry and converts it in two ways: to and from JSON through Gson,
 * and to and from an Android Parcel. The JSON path matches by field name, so the public field
 * names are the JSON keys. The Parcel path matches by position, so writeToParcel and the private
 * constructor must keep the same order of three ints and fourteen strings.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;

public class AppInfo implements Parcelable {
	public int id; // id
	public String iconurl; // APP的ICON
	public int downloadcount; // 下载次数
	public int integral; // 积分
	public String packagesize; // 包大小
	public String downloadurl; // 下载urls
	public String introduce; // 说明
	public String screeshoturl1; // 截图1
	public String screeshoturl2; // 截图2
	public String screeshoturl3; // 截图3
	public String screeshoturl4; // 截图4
	public String screeshoturl5; // 截图5
	public String packagename; // 包名
	public String parameter; // 参数
	public String adurl; // 广告位图片URL
	public String title; // 名称
	public String tag; // 标签

	public AppInfo() {
	}

	/**
	 * Builds a new Gson on every call. Keys that match no field are ignored, and a missing key
	 * leaves its field at 0 or null. Gson returns null for null or empty input and throws on
	 * malformed JSON.
	 */
	public static AppInfo convertJsonToBean(String jsonStr) {
		Gson gson = new Gson();
		AppInfo data = gson.fromJson(jsonStr, AppInfo.class);
		return data;
	}

	/**
	 * Gson leaves null fields out by default, but int fields are always written; a fresh AppInfo
	 * gives {"id":0,"downloadcount":0,"integral":0}.
	 */
	public static String convertToJson(AppInfo data) {
		Gson gson = new Gson();
		String jsonAppInfo = gson.toJson(data);
		return jsonAppInfo;
	}

	@Override
	public int describeContents() {

		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {

		dest.writeInt(this.id);
		dest.writeString(this.iconurl);
		dest.writeInt(this.downloadcount);
		dest.writeInt(this.integral);
		dest.writeString(this.packagesize);
		dest.writeString(this.downloadurl);
		dest.writeString(this.introduce);
		dest.writeString(this.screeshoturl1);
		dest.writeString(this.screeshoturl2);
		dest.writeString(this.screeshoturl3);
		dest.writeString(this.screeshoturl4);
		dest.writeString(this.screeshoturl5);
		dest.writeString(this.packagename);
		dest.writeString(this.parameter);
		dest.writeString(this.adurl);
		dest.writeString(this.title);
		dest.writeString(this.tag);

	}

	public static final Parcelable.Creator<AppInfo> CREATOR = new Creator<AppInfo>() {

		@Override
		public AppInfo createFromParcel(Parcel source) {

			return new AppInfo(source);
		}

		@Override
		public AppInfo[] newArray(int size) {

			return new AppInfo[size];
		}

	};

	/**
	 * Private, so apart from the public no-argument constructor and Gson, instances come only from
	 * a parcel.
	 */
	private AppInfo(Parcel in) {

		this.id = in.readInt();
		this.iconurl = in.readString();
		this.downloadcount = in.readInt();
		this.integral = in.readInt();
		this.packagesize = in.readString();
		this.downloadurl = in.readString();
		this.introduce = in.readString();
		this.screeshoturl1 = in.readString();
		this.screeshoturl2 = in.readString();
		this.screeshoturl3 = in.readString();
		this.screeshoturl4 = in.readString();
		this.screeshoturl5 = in.readString();
		this.packagename = in.readString();
		this.parameter = in.readString();
		this.adurl = in.readString();
		this.title = in.readString();
		this.tag = in.readString();

	}

}
