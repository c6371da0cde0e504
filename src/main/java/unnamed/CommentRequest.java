/*
 * Plain holder for a review submission: a score, device and user identifiers, a city, the nested
 * review text and its metadata, a list of appraisal ids and version info. Callers fill it through
 * setters, and the nested ReviewInfo and AppraiseItem types carry the sub-objects. Nothing here
 * validates or converts values, so any field left unset stays null.
 */
package unnamed;

import java.util.List;

/**
 * 点评请求
 */
public class CommentRequest {

    /**
     * The score is kept as text, not a number, so whatever string the caller sets is passed along
     * unchanged.
     */
    private String score;
    private String udid;
    private ReviewInfo review;
    private String userId;
    private String cityId;
    /**
     * Each entry carries only an appraisal id; the setter keeps the caller's list object itself,
     * so later changes to it show through the getter.
     */
    private List<AppraiseItem> appraiseList;
    private String versionInfo;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public ReviewInfo getReview() {
        return review;
    }

    public void setReview(ReviewInfo review) {
        this.review = review;
    }

    public String getUdid() {
        return udid;
    }

    public void setUdid(String udid) {
        this.udid = udid;
    }
    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }


    public List<AppraiseItem> getAppraiseList() {
        return appraiseList;
    }

    public void setAppraiseList(List<AppraiseItem> appraiseList) {
        this.appraiseList = appraiseList;
    }


    public String getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }



    /**
     * Nested review content: the target bId, the text, its type, a quoted user id and a time, all
     * held as strings.
     */
    public static class ReviewInfo {
        private String bId;
        private String review;
        private String reviewType;
        private String quoteUserId;
        private String reviewTime;

        public String getbId() {
            return bId;
        }

        public void setbId(String bId) {
            this.bId = bId;
        }


        public String getQuoteUserId() {
            return quoteUserId;
        }

        public void setQuoteUserId(String quoteUserId) {
            this.quoteUserId = quoteUserId;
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

        public String getReviewType() {
            return reviewType;
        }

        public void setReviewType(String reviewType) {
            this.reviewType = reviewType;
        }
    }


    /**
     * Holds just an appraisal id, with no other fields.
     */
    public static class AppraiseItem {
        private String appraiseId;

        public String getAppraiseId() {
            return appraiseId;
        }

        public void setAppraiseId(String appraiseId) {
            this.appraiseId = appraiseId;
        }
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }


}
