/*
 * Reply entity for the list of convenience-service businesses. It adds companyList to what
 * CommonResponse carries, and each entry is a serializable BusinessInfo compared only by its bId.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * 便民商家列表返回实体
 */
public class BusinessListInfo extends CommonResponse {

	private static final long serialVersionUID = 1L;

	private List<BusinessInfo> companyList;

	/**
	 * Null until the field is filled, so callers check before iterating.
	 */
	public List<BusinessInfo> getCompanyList() {
		return companyList;
	}

	/**
	 * 商家信息
	 */
	public static class BusinessInfo implements Serializable {

		private static final long serialVersionUID = 1L;

		private String bId; // 商家ID
		private String bName; // 商家名称
		private String secondLevel; // 二级分类
		private String phone;
		private String address;
		private String businessHours; // 营业时间
		private String businessScope; // 经营范围
		private double longitude;
		private double latitude;
		private String distance; // 距离，已格式化
		private float score; // 评分
		/**
		 * Only callSum and reviewCount have setters, so just these two counts can be changed on an
		 * entry in place. Every other field is read-only in this class.
		 */
		private int callSum; // 拨打次数
		private int reviewCount; // 评论数
		private String picId;
		private String picUrl;
		private String pictureUrl;
		private String pictureSmallUrl;
		private String createUserId; // 添加该商家的用户
		private boolean isGroupon; // 是否有团购
		private boolean isCoupon; // 是否有优惠券

		public String getbId() {
			return bId;
		}

		public String getbName() {
			return bName;
		}

		public String getSecondLevel() {
			return secondLevel;
		}

		public String getPhone() {
			return phone;
		}

		public String getAddress() {
			return address;
		}

		public String getBusinessHours() {
			return businessHours;
		}

		public String getBusinessScope() {
			return businessScope;
		}

		public double getLongitude() {
			return longitude;
		}

		public double getLatitude() {
			return latitude;
		}

		public String getDistance() {
			return distance;
		}

		public float getScore() {
			return score;
		}

		public int getCallSum() {
			return callSum;
		}

		public void setCallSum(int callSum) {
			this.callSum = callSum;
		}

		public int getReviewCount() {
			return reviewCount;
		}

		public void setReviewCount(int reviewCount) {
			this.reviewCount = reviewCount;
		}

		public String getPicId() {
			return picId;
		}

		public String getPicUrl() {
			return picUrl;
		}

		public String getPictureUrl() {
			return pictureUrl;
		}

		public String getPictureSmallUrl() {
			return pictureSmallUrl;
		}

		public String getCreateUserId() {
			return createUserId;
		}

		public boolean isGroupon() {
			return isGroupon;
		}

		public boolean isCoupon() {
			return isCoupon;
		}

		/** 同一商家（bId 相同）视为相等 */
		@Override
		public boolean equals(Object o) {
			// Equality and hashCode depend only on bId. Two entries with different names but the
			// same bId count as one in sets and in list lookups.
			if (this == o) {
				return true;
			}
			if (!(o instanceof BusinessInfo)) {
				return false;
			}
			String otherId = ((BusinessInfo) o).bId;
			// Two entries whose bId is null are equal to each other, and a null bId never equals a
			// non-null one.
			return bId == null ? otherId == null : bId.equals(otherId);
		}

		@Override
		public int hashCode() {
			// Returns 0 for a null bId, which matches equals treating all null-bId entries as
			// equal.
			return bId == null ? 0 : bId.hashCode();
		}
	}
}
