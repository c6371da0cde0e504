/*
 * Response holder, extending CommonResponse, for one company's detail data: the company's base
 * record, a list of deal entries, a list of reviews, per-appraisal tallies and a collected flag.
 * The nested DealItem, Appraise and ReviewItem types each declare Serializable with their own
 * serialVersionUID. All fields are set and read through plain accessors with no checks, and lists
 * that are never set stay null.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * 企业信息返回实体类
 */
public class DetailInfo extends CommonResponse {

	private static final long serialVersionUID = -8384882307997228516L;

	/**
	 * 企业基础信息
	 */
	private BusinessListInfo.BusinessInfo commpany;

	/**
	 * Deal entries, each holding a title, a description, a dataType string and a referId string.
	 */
	private List<DealItem> otoList;
	
	/**
	 * 回复信息
	 */
	private List<ReviewItem> reviewList;
	
	/**
	 * Despite its name, this holds a list of Appraise objects, each pairing an int id and content
	 * text with an int total.
	 */
	private List<Appraise> appraiseCount;
	
	/**
	 * 是否已经被收藏
	 */
	private boolean isCollection;

	public List<ReviewItem> getReviewList() {
		return reviewList;
	}

	public void setReviewList(List<ReviewItem> reviewList) {
		this.reviewList = reviewList;
	}

	public List<Appraise> getAppraiseCount() {
		return appraiseCount;
	}

	public void setAppraiseCount(List<Appraise> appraiseCount) {
		this.appraiseCount = appraiseCount;
	}

	public BusinessListInfo.BusinessInfo getCommpany() {
		return commpany;
	}

	public void setCommpany(BusinessListInfo.BusinessInfo commpany) {
		this.commpany = commpany;
	}

	/**
	 * The flag defaults to false until set, so a response that never sets it reads as not
	 * collected.
	 */
	public boolean isCollection() {
		return isCollection;
	}

	public void setCollection(boolean isCollection) {
		this.isCollection = isCollection;
	}

	public List<DealItem> getOtoList() {
		return otoList;
	}

	public void setOtoList(List<DealItem> otoList) {
		this.otoList = otoList;
	}


	/**
	 * Keep the fixed serialVersionUID when fields change in a compatible way; Java serialization
	 * rejects stored data whose id differs from the class's.
	 */
	public static class DealItem implements Serializable {
		private static final long serialVersionUID = -1739201346513206925L;
		private String description;

		private String title;

		private String dataType;

		private String referId;
		public String getReferId() {
			return referId;
		}

		public void setReferId(String referId) {
			this.referId = referId;
		}

		public String getDataType() {
			return dataType;
		}

		public void setDataType(String dataType) {
			this.dataType = dataType;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getDescription() {
			return description;
		}

		public void setDescription(String description) {
			this.description = description;
		}
	}
	
	/**
	 * 评论点击统计
	 * 
	 */
	public static class Appraise implements Serializable {
		private static final long serialVersionUID = 6366075889621403701L;
		
		/**
		 * id and total are ints, so they read 0 when unset, unlike the string field, which reads
		 * null.
		 */
		private int id;
		private String content;
		private int total;
		
		public int getId() {
			return id;
		}
		public void setId(int id) {
			this.id = id;
		}
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public int getTotal() {
			return total;
		}
		public void setTotal(int total) {
			this.total = total;
		}
		
		
	}
	
	/**
	 * One review record: ids for the company, reviewer and quoted user, text, type, time, a state
	 * string, the reviewer's ReviewUser object, official markers for both reviewer and quote, a
	 * source and a uuid. Every field is a string except user.
	 */
	public static class ReviewItem implements Serializable {
		private static final long serialVersionUID = -7920319688205887950L;
		
		private String bId;
		private String review;
		private String reviewType;
		private String quoteUserId;
		private String quoteUserName;
		private String reviewTime;
		private String reviewUserId;
		private String state;
		private ReviewUser user;
		/**
		 * The official markers are strings, not booleans, so callers compare their text rather
		 * than test a flag.
		 */
		private String reviewIsOfficial;
		private String quoteIsOfficial;
		private String dataFrom;
		private String uuid;
		
		
		
		public String getDataFrom() {
			return dataFrom;
		}
		public void setDataFrom(String dataFrom) {
			this.dataFrom = dataFrom;
		}
		public String getUuid() {
			return uuid;
		}
		public void setUuid(String uuid) {
			this.uuid = uuid;
		}
		public String getQuoteUserId() {
			return quoteUserId;
		}
		public void setQuoteUserId(String quoteUserId) {
			this.quoteUserId = quoteUserId;
		}
		public String getQuoteUserName() {
			return quoteUserName;
		}
		public void setQuoteUserName(String quoteUserName) {
			this.quoteUserName = quoteUserName;
		}
		public String getReviewType() {
			return reviewType;
		}
		public void setReviewType(String reviewType) {
			this.reviewType = reviewType;
		}
		public String getbId() {
			return bId;
		}
		public void setbId(String bId) {
			this.bId = bId;
		}
		public String getReview() {
			return review;
		}
		public void setReview(String review) {
			this.review = review;
		}
		public String getReviewTime() {
			return reviewTime;
		}
		public void setReviewTime(String reviewTime) {
			this.reviewTime = reviewTime;
		}
		public String getReviewUserId() {
			return reviewUserId;
		}
		public void setReviewUserId(String reviewUserId) {
			this.reviewUserId = reviewUserId;
		}
		public String getState() {
			return state;
		}
		public void setState(String state) {
			this.state = state;
		}
		public ReviewUser getUser() {
			return user;
		}
		public void setUser(ReviewUser user) {
			this.user = user;
		}
		
		public String getReviewIsOfficial() {
			return reviewIsOfficial;
		}
		public void setReviewIsOfficial(String reviewIsOfficial) {
			this.reviewIsOfficial = reviewIsOfficial;
		}
		public String getQuoteIsOfficial() {
			return quoteIsOfficial;
		}
		public void setQuoteIsOfficial(String quoteIsOfficial) {
			this.quoteIsOfficial = quoteIsOfficial;
		}

	}
}
