/*
 * Serializable, getter-only holder of a rental listing's contact details and terms, all as
 * strings; the fields stay null unless something fills them reflectively, such as a JSON parser or
 * Java deserialization.
 */
package unnamed;

import java.io.Serializable;

/**
 * 出租房屋的基本信息
 */
public class RentInfoData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String contactName; // 联系人
	private String contactTel; // 联系电话
	private String payType; // 付款方式
	private String rentType; // 出租方式
	private String houseStatus; // 房屋类型/状态

	public String getContactName() {
		return contactName;
	}

	public String getContactTel() {
		return contactTel;
	}

	public String getPayType() {
		return payType;
	}

	public String getRentType() {
		return rentType;
	}

	public String getHouseStatus() {
		return houseStatus;
	}
}
