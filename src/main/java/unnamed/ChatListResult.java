/*
 * Reply entity for the neighbours' circle post list, also used for a single post's detail. Each
 * ChatItem is one post, and one equals another only by circleId.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * 邻里圈帖子列表（及单个帖子详情）返回实体
 */
public class ChatListResult extends CommonResponse {

	private static final long serialVersionUID = 1L;

	private List<ChatItem> detailList;

	/**
	 * Null until the field is filled, so callers check before use.
	 */
	public List<ChatItem> getDetailList() {
		return detailList;
	}

	public static class ChatItem implements Serializable {

		private static final long serialVersionUID = 1L;

		private String circleId; // 帖子ID
		private String title;
		private String content;
		private String type; // 类型名称
		private TypeInfo typeInfo;
		private String nickName;
		private ReviewUser author; // 发帖人
		private String createTime;
		/**
		 * For "a.jpg,b.jpg", splitting on commas yields two pictures.
		 */
		private String newPictureUrl; // 图片地址，多张以逗号分隔
		private String newPictureSmallUrl;
		/**
		 * Counts are kept as strings, so they must be parsed before any arithmetic. reviewCount,
		 * likesCount and forwardCount have setters, so a shown post can be updated in place.
		 */
		private String reviewCount;
		private String likesCount;
		private String forwardCount;
		/**
		 * These flags are strings, while isCollection is a boolean, so the two kinds are tested
		 * differently.
		 */
		private String isLike; // "1" 已点赞
		private String isTop; // "1" 置顶
		private String isRecommend; // "1" 推荐
		private String isEssence; // "1" 精华
		private String isOfficial; // "1" 官方
		private boolean isCollection; // 是否已收藏
		private String deal; // 邻里媒体动态："1" 未读，"0" 已读
		private List<PropertyItem> propertyList;
		private List<DetailInfo.ReviewItem> reviewList;

		public String getCircleId() {
			return circleId;
		}

		public String getTitle() {
			return title;
		}

		public String getContent() {
			return content;
		}

		public String getType() {
			return type;
		}

		public TypeInfo getTypeInfo() {
			return typeInfo;
		}

		public String getNickName() {
			return nickName;
		}

		public ReviewUser getAuthor() {
			return author;
		}

		public String getCreateTime() {
			return createTime;
		}

		public String getNewPictureUrl() {
			return newPictureUrl;
		}

		public String getNewPictureSmallUrl() {
			return newPictureSmallUrl;
		}

		public String getReviewCount() {
			return reviewCount;
		}

		public void setReviewCount(String reviewCount) {
			this.reviewCount = reviewCount;
		}

		public String getLikesCount() {
			return likesCount;
		}

		public void setLikesCount(String likesCount) {
			this.likesCount = likesCount;
		}

		public String getForwardCount() {
			return forwardCount;
		}

		public void setForwardCount(String forwardCount) {
			this.forwardCount = forwardCount;
		}

		public String getIsLike() {
			return isLike;
		}

		/**
		 * Changes only isLike. likesCount is a separate field and is not touched by this setter.
		 */
		public void setIsLike(String isLike) {
			this.isLike = isLike;
		}

		public String getIsTop() {
			return isTop;
		}

		public String getIsRecommend() {
			return isRecommend;
		}

		public String getIsEssence() {
			return isEssence;
		}

		public String getIsOfficial() {
			return isOfficial;
		}

		public boolean isCollection() {
			return isCollection;
		}

		public void setCollection(boolean isCollection) {
			this.isCollection = isCollection;
		}

		public String getDeal() {
			return deal;
		}

		/**
		 * Changes the read state of this entry object only.
		 */
		public void setDeal(String deal) {
			this.deal = deal;
		}

		public List<PropertyItem> getPropertyList() {
			return propertyList;
		}

		public List<DetailInfo.ReviewItem> getReviewList() {
			return reviewList;
		}

		/** 同一帖子（circleId 相同）视为相等，以便在列表之间同步计数 */
		@Override
		public boolean equals(Object o) {
			// Equality depends only on circleId, so two copies of one post from different lists
			// compare equal even when their counts differ.
			if (this == o) {
				return true;
			}
			if (!(o instanceof ChatItem)) {
				return false;
			}
			String otherId = ((ChatItem) o).circleId;
			// Two posts whose circleId is null are equal to each other, and a null id never equals
			// a non-null one.
			return circleId == null ? otherId == null : circleId.equals(otherId);
		}

		@Override
		public int hashCode() {
			// Returns 0 for a null circleId, which keeps hashCode consistent with equals.
			return circleId == null ? 0 : circleId.hashCode();
		}

		/** 帖子的附加属性（名称、值），如二手物品的价格、成色；发帖时随帖提交 */
		public static class PropertyItem implements Serializable {

			private static final long serialVersionUID = 1L;

			private String propertyKey;
			private String propertyValue;

			/**
			 * Both values are fixed by the constructor and only read afterwards, since
			 * PropertyItem has no setters.
			 */
			public PropertyItem(String propertyKey, String propertyValue) {
				this.propertyKey = propertyKey;
				this.propertyValue = propertyValue;
			}

			public String getPropertyKey() {
				return propertyKey;
			}

			public String getPropertyValue() {
				return propertyValue;
			}
		}
	}
}
