/*
 * Response holder, extending CommonResponse, for a list of company entries that reuse
 * BusinessListInfo.BusinessInfo; the list is null until set.
 */
package unnamed;

import java.util.List;

/**
 * 收藏企业列表
 */
public class CompanyListResult extends CommonResponse{

	private static final long serialVersionUID = -2626253537740713022L;

	private List<BusinessListInfo.BusinessInfo> companyInfos;

	public List<BusinessListInfo.BusinessInfo> getCompanyInfos() {
		return companyInfos;
	}

	public void setCompanyInfos(List<BusinessListInfo.BusinessInfo> companyInfos) {
		this.companyInfos = companyInfos;
	}

}
