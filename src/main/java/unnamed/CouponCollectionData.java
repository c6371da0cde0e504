/*
 * Serializable bean for one coupon entry: title, expiry and publish dates, description, download
 * count, a pagenum value, logo, merchant id, coupon id and two coupon links. All are strings
 * behind plain getters and setters. Nothing converts or checks the values, so dates and counts
 * stay as text exactly as set. The fixed serialVersionUID lets stored instances stay readable only
 * while the field types stay compatible.
 */
package unnamed;

import java.io.Serializable;

public class CouponCollectionData implements Serializable {
    /**
     * Fixed explicitly; without it the JVM computes an id from the class shape, and any change to
     * the members would then stop older serialized data from being read.
     */
    private static final long serialVersionUID = 349557968198297157L;
    private String title; //活动标题
    private String expirationDate; //券失效日期
    private String description; //活动描述
    /**
     * Kept as text, so comparing counts means parsing them first; as strings, "12" sorts before
     * "9".
     */
    private String downloadCount;
    private String pagenum;
    private String logoImgUrl; //券图标
    private String datetype; //日期类型
    private String businessId; //商家id
    private String couponId; //券id
    private String publishDate; //券发布日期
    private String couponUrl;
    private String couponH5Url; //券链接地址

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public void setExpirationDate(String expirationDate) {
        this.expirationDate = expirationDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getDownloadCount() {
        return downloadCount;
    }

    public void setDownloadCount(String downloadCount) {
        this.downloadCount = downloadCount;
    }

    public String getPagenum() {
        return pagenum;
    }

    public void setPagenum(String pagenum) {
        this.pagenum = pagenum;
    }

    public String getLogoImgUrl() {
        return logoImgUrl;
    }

    public void setLogoImgUrl(String logoImgUrl) {
        this.logoImgUrl = logoImgUrl;
    }

    public String getDatetype() {
        return datetype;
    }

    public void setDatetype(String datetype) {
        this.datetype = datetype;
    }

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getPublishDate() {
        return publishDate;
    }

    public void setPublishDate(String publishDate) {
        this.publishDate = publishDate;
    }

    public String getCouponUrl() {
        return couponUrl;
    }

    public void setCouponUrl(String couponUrl) {
        this.couponUrl = couponUrl;
    }

    public String getCouponH5Url() {
        return couponH5Url;
    }

    public void setCouponH5Url(String couponH5Url) {
        this.couponH5Url = couponH5Url;
    }

    @Override
    public String toString() {
        // The printed label is CollectionForCouponsData, not the class name. All twelve fields
        // appear, and null ones print as null.
        return "CollectionForCouponsData [title=" + title
                + ", expirationDate=" + expirationDate + ", description="
                + description + ", downloadCount=" + downloadCount
                + ", pagenum=" + pagenum + ", logoImgUrl=" + logoImgUrl
                + ", datetype=" + datetype + ", businessId=" + businessId
                + ", couponId=" + couponId + ", publishDate=" + publishDate
                + ", couponUrl=" + couponUrl + ", couponH5Url=" + couponH5Url
                + "]";
    }
}
