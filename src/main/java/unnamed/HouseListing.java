/*
 * Plain Serializable record for one rental listing: rent info ID, rent type, listing ID, code,
 * status and time, plus the house ID and description, all kept as strings behind getters and
 * setters. HouseSubList holds these records in a list.
 */
package unnamed;

import java.io.Serializable;

public class HouseListing implements Serializable {

	/**
	 * Fixed at 1; changing it makes Java serialization reject streams written with the old value.
	 */
	private static final long serialVersionUID = 1L;
	private String houseRentId;//租赁信息id
	private String rentType;//租赁房屋类型
	private String listedId; // 挂牌ID
	private String houseInfo; // 房产详述
	private String houseId;//房产id
	private String boardTime;// 挂牌时间
	private String listedCode; // 挂牌号
	private String listedStatus; // 挂牌状态
	/**
	 * Getters return the stored reference and setters accept null; no field is checked or
	 * converted.
	 */
	public String getHouseRentId() {
		return houseRentId;
	}
	public void setHouseRentId(String houseRentId) {
		this.houseRentId = houseRentId;
	}
	public String getRentType() {
		return rentType;
	}
	public void setRentType(String rentType) {
		this.rentType = rentType;
	}
	public String getListedId() {
		return listedId;
	}
	public void setListedId(String listedId) {
		this.listedId = listedId;
	}
	public String getHouseInfo() {
		return houseInfo;
	}
	public void setHouseInfo(String houseInfo) {
		this.houseInfo = houseInfo;
	}
	public String getHouseId() {
		return houseId;
	}
	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}
	public String getBoardTime() {
		return boardTime;
	}
	public void setBoardTime(String boardTime) {
		this.boardTime = boardTime;
	}
	public String getListedCode() {
		return listedCode;
	}
	public void setListedCode(String listedCode) {
		this.listedCode = listedCode;
	}
	public String getListedStatus() {
		return listedStatus;
	}
	public void setListedStatus(String listedStatus) {
		this.listedStatus = listedStatus;
	}

    
}
