/*
 * Serializable lease contract record kept as strings behind getters and setters. It holds the
 * signer (party B), contract code, rented content, rent amount, start and end times, lessor (party
 * A) and additional occupants.
 */
package unnamed;

import java.io.Serializable;

/**
 * 租赁合同基础实体
 * 
 */

public class RentContract implements Serializable {
	/**
	 * Java serialization compares this value with the one in a stream, so changing it makes
	 * earlier serialized contracts unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String contractSigner;// 委托代理人(乙方)
	private String contractCode;// 合同编号
	private String rentContent;// 租赁内容
	private String retailRent;// 零售租金
	/**
	 * Start and end times are plain strings, so no format and no order between them is checked
	 * here.
	 */
	private String contractStartTime;// 合同起始时间
	private String contractEndTime; // 合同到期时间
	private String rentName;// 出租人（甲方）
	private String addtionPerson;// 附属人口

	/**
	 * Accessors store and return references as given, null included.
	 */
	public String getAddtionPerson() {
		return addtionPerson;
	}

	public void setAddtionPerson(String addtionPerson) {
		this.addtionPerson = addtionPerson;
	}

	public String getRentName() {
		return rentName;
	}

	public void setRentName(String rentName) {
		this.rentName = rentName;
	}

	public String getContractSigner() {
		return contractSigner;
	}

	public void setContractSigner(String contractSigner) {
		this.contractSigner = contractSigner;
	}

	public String getContractCode() {
		return contractCode;
	}

	public void setContractCode(String contractCode) {
		this.contractCode = contractCode;
	}

	public String getRentContent() {
		return rentContent;
	}

	public void setRentContent(String rentContent) {
		this.rentContent = rentContent;
	}

	public String getRetailRent() {
		return retailRent;
	}

	public void setRetailRent(String retailRent) {
		this.retailRent = retailRent;
	}

	public String getContractStartTime() {
		return contractStartTime;
	}

	public void setContractStartTime(String contractStartTime) {
		this.contractStartTime = contractStartTime;
	}

	public String getContractEndTime() {
		return contractEndTime;
	}

	public void setContractEndTime(String contractEndTime) {
		this.contractEndTime = contractEndTime;
	}

}
