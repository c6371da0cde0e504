/*
 * Response holder, extending CommonResponse, for a company's picture list. Each PictureInfo entry
 * carries ids for the picture, company and uploader, full and small image addresses in two
 * variants, an upload time, an advertisement flag, a state string and a source tag. The accessors
 * only store and return values, with no checks.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * 图片列表信息
 */
public class PictureListResult extends CommonResponse {

	private static final long serialVersionUID = 1926578157364446456L;

	/**
	 * 图片列表
	 */
	private List<PictureInfo> pictureList;

	public List<PictureInfo> getPictureList() {
		return pictureList;
	}

	public void setPictureList(List<PictureInfo> pictureList) {
		this.pictureList = pictureList;
	}
	
	/**
	 * 图片信息
	 *
	 */
	public static class PictureInfo implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * id
		 */
		private String pictureId;
		
		/**
		 * 企业id
		 */
		private String companyId;
		
		/**
		 * 用户id
		 */
		private String userId;
		
		/**
		 * 图片地址
		 */
		private String pictureUrl;
		
		/**
		 * 小图地址
		 */
		private String pictureSmallUrl;
		
		/**
		 * 上传时间
		 */
		private String createTime;
		
		/**
		 * 是否是广告
		 */
		private boolean isAd;
		
		/**
		 * The new* addresses sit alongside pictureUrl and pictureSmallUrl as separate fields;
		 * nothing here chooses between the two pairs.
		 */
		private String newPictureUrl;
		
		private String newPictureSmallUrl;
		
		private String state;
		
		/**
		 * 图片来源
		 */
		private String picFrom="0";

		public String getNewPictureSmallUrl() {
			return newPictureSmallUrl;
		}

		public void setNewPictureSmallUrl(String newPictureSmallUrl) {
			this.newPictureSmallUrl = newPictureSmallUrl;
		}

		public String getNewPictureUrl() {
			return newPictureUrl;
		}

		public void setNewPictureUrl(String newPictureUrl) {
			this.newPictureUrl = newPictureUrl;
		}

		public String getPictureId() {
			return pictureId;
		}

		public void setPictureId(String pictureId) {
			this.pictureId = pictureId;
		}

		public String getCompanyId() {
			return companyId;
		}

		public void setCompanyId(String companyId) {
			this.companyId = companyId;
		}

		public String getUserId() {
			return userId;
		}

		public void setUserId(String userId) {
			this.userId = userId;
		}

		public String getPictureUrl() {
			return pictureUrl;
		}

		public void setPictureUrl(String pictureUrl) {
			this.pictureUrl = pictureUrl;
		}

		public String getPictureSmallUrl() {
			return pictureSmallUrl;
		}

		public void setPictureSmallUrl(String pictureSmallUrl) {
			this.pictureSmallUrl = pictureSmallUrl;
		}

		public String getCreateTime() {
			return createTime;
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		/**
		 * The isAd field pairs with isAd() and setAd(); as a primitive it reads false until set.
		 */
		public boolean isAd() {
			return isAd;
		}

		public void setAd(boolean isAd) {
			this.isAd = isAd;
		}

		public String getState() {
			return state;
		}

		public void setState(String state) {
			this.state = state;
		}

		/**
		 * picFrom starts as "0" rather than null, so an entry whose source was never set reports
		 * "0".
		 */
		public String getPicFrom() {
			return picFrom;
		}

		public void setPicFrom(String picFrom) {
			this.picFrom = picFrom;
		}

	}
}
