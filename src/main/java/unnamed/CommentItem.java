/*
 * Holds one comment on a gift or auction as six strings and exposes them through getters only; the
 * public no-arg constructor leaves every field null. writeToParcel and the private Parcel
 * constructor move the fields in one fixed order, and CREATOR uses that constructor so instances
 * can be passed through an Intent or Bundle.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 礼品/竞拍的一条评论。userId 是评论人，reviewPersonId 是被回复的人（回复时才有）。
 */
public class CommentItem implements Parcelable {

	private String userId;
	private String userName;
	private String headImg; // 评论人头像
	private String reviewPersonId;
	private String content;
	private String createTime;

	public CommentItem() {
	}

	/**
	 * Reads the six strings in exactly the order writeToParcel writes them; a field added or moved
	 * on one side only would shift every later value into the wrong field.
	 */
	private CommentItem(Parcel in) {
		userId = in.readString();
		userName = in.readString();
		headImg = in.readString();
		reviewPersonId = in.readString();
		content = in.readString();
		createTime = in.readString();
	}

	public String getUserId() {
		return userId;
	}

	public String getUserName() {
		return userName;
	}

	public String getHeadImg() {
		return headImg;
	}

	public String getReviewPersonId() {
		return reviewPersonId;
	}

	public String getContent() {
		return content;
	}

	public String getCreateTime() {
		return createTime;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(userName);
		dest.writeString(headImg);
		dest.writeString(reviewPersonId);
		dest.writeString(content);
		dest.writeString(createTime);
	}

	/**
	 * The Android framework looks up this static CREATOR field by name when it unparcels a
	 * CommentItem.
	 */
	public static final Parcelable.Creator<CommentItem> CREATOR = new Parcelable.Creator<CommentItem>() {
		@Override
		public CommentItem createFromParcel(Parcel source) {
			return new CommentItem(source);
		}

		@Override
		public CommentItem[] newArray(int size) {
			return new CommentItem[size];
		}
	};
}
