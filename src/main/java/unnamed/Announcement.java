/*
 * Serializable holder of one property notice as cached locally, with a getter and setter for each
 * field and no other logic.
 */
package unnamed;

import java.io.Serializable;

/**
 * 物业通知（内部公告），本地缓存在 propertynotice 表中
 */
public class Announcement implements Serializable {

	/**
	 * Fixed, so a serialized Announcement stays readable after compatible changes to the class,
	 * such as adding fields.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * The id is a plain string, and nothing here checks it for null or duplicates.
	 */
	private String announcementId;
	private String announcementTitle;
	private String announcementUrl; // 详情页地址
	private String createTime;
	private String state; // "0" 未读，"1" 已读

	public String getAnnouncementId() {
		return announcementId;
	}

	public void setAnnouncementId(String announcementId) {
		this.announcementId = announcementId;
	}

	public String getAnnouncementTitle() {
		return announcementTitle;
	}

	public void setAnnouncementTitle(String announcementTitle) {
		this.announcementTitle = announcementTitle;
	}

	public String getAnnouncementUrl() {
		return announcementUrl;
	}

	public void setAnnouncementUrl(String announcementUrl) {
		this.announcementUrl = announcementUrl;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}
}
