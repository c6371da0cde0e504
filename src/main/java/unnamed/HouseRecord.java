/*
 * Holds a house record's info, rent type, add time and result status as strings for Java
 * serialization, each read and written only through its getter and setter.
 */
package unnamed;

import java.io.Serializable;

public class HouseRecord implements Serializable {
	
	private static final long serialVersionUID = 2371290771994756847L;
	private String houseInfo;
	private String rentType;
	private String addTime;
	
	
	
	private String resultStatus;
	
	
	public String getHouseInfo() {
		return houseInfo;
	}
	public void setHouseInfo(String houseInfo) {
		this.houseInfo = houseInfo;
	}
	public String getRentType() {
		return rentType;
	}
	public void setRentType(String rentType) {
		this.rentType = rentType;
	}
	public String getAddTime() {
		return addTime;
	}
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}
	/**
	 * resultStatus is reached through getResultSatus and setResultSatus; callers and any
	 * name-based property mapping must use those names.
	 */
	public String getResultSatus() {
		return resultStatus;
	}
	public void setResultSatus(String resultSatus) {
		this.resultStatus = resultSatus;
	}
	
	
	

}
