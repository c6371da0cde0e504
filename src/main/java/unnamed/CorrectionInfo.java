/*
 * Request holder for reporting a correction on a company: a TfFCorrection body with company id,
 * user id and description, a list of CorrectionDetail ids and version info. Callers build the
 * nested objects, attach them through setters and pass the whole object on. Fields that are never
 * set stay null.
 */
package unnamed;

import java.util.List;

/**
 * 企业纠错请求参数实体类
 */
public class CorrectionInfo {
    private TfFCorrection tfFCorrection;
    /**
     * The setter keeps the caller's list object itself rather than a copy of it.
     */
    private List<CorrectionDetail> detailList;
    private String versionInfo;
    /**
     * correctionId 纠错信息id
     */

    public static class CorrectionDetail {
        /**
         * Set through the constructor, so each detail is created with its id already in place; the
         * setter can still replace it.
         */
        private String correctionId;

        public CorrectionDetail(String correctionId) {
            this.correctionId = correctionId;
        }

        public String getCorrectionId() {
            return correctionId;
        }

        public void setCorrectionId(String correctionId) {
            this.correctionId = correctionId;
        }
    }

    public TfFCorrection getTfFCorrection() {
        return tfFCorrection;
    }

    /**
     * 纠错信息主体
     * bId 公司id
     * userId 用户id
     * description 纠错描述信息
     */

    public static class TfFCorrection {
        /**
         * The accessors for bId are named getbId and setbId, keeping the lower-case b.
         */
        private String bId;
        private String userId;
        private String description;

        public String getbId() {
            return bId;
        }

        public void setbId(String bId) {
            this.bId = bId;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }

    public void setTfFCorrection(TfFCorrection tfFCorrection) {
        this.tfFCorrection = tfFCorrection;
    }

    public List<CorrectionDetail> getDetailList() {
        return detailList;
    }

    public void setDetailList(List<CorrectionDetail> detailList) {
        this.detailList = detailList;
    }

    public String getVersionInfo() {
        return versionInfo;
    }

    public void setVersionInfo(String versionInfo) {
        this.versionInfo = versionInfo;
    }
}
