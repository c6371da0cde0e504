/*
 * Holds one points-change entry (amount, source, change type and time, all strings) behind getters
 * and setters, and copies it through a Parcel. writeToParcel writes data, source, type and time in
 * that order, and the private constructor reads them back in the same order; that parcel order,
 * not the order of the accessors, is what must match.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 积分记录
 *
 */
public class IntegralRecord implements Parcelable {

	private String integralData;  // 变更积分
	
	private String integralSource;  // 积分来源
	
	private String changeType;  // 变更类型
	
	private String getTime;  // 获取时间
	
	public String getIntegralData() {
		return integralData;
	}

	public void setIntegralData(String integralData) {
		this.integralData = integralData;
	}

	/**
	 * The field is named getTime, so its getter is getGetTime.
	 */
	public String getGetTime() {
		return getTime;
	}

	public void setGetTime(String getTime) {
		this.getTime = getTime;
	}

	public String getChangeType() {
		return changeType;
	}

	public void setChangeType(String changeType) {
		this.changeType = changeType;
	}
    
	public String getIntegralSource() {
		return integralSource;
	}

	public void setIntegralSource(String integralSource) {
		this.integralSource = integralSource;
	}

	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(integralData);
		dest.writeString(integralSource);
		dest.writeString(changeType);
		dest.writeString(getTime);
		
	}
	  public static final Creator<IntegralRecord> CREATOR = new Creator<IntegralRecord>() {  
	        public IntegralRecord createFromParcel(Parcel in) {
	            return new IntegralRecord(in); 
	        }  
	  
	        public IntegralRecord[] newArray(int size) {  
	            return new IntegralRecord[size];  
	        }  
	    };  
	    private IntegralRecord(Parcel in){  
	    	integralData=in.readString();
	    	integralSource=in.readString(); 
	    	changeType=in.readString();
	    	getTime=in.readString();
	    	
	    }  
	    /**
	     * Leaves all four fields null; writeString accepts nulls and readString returns them as
	     * null.
	     */
	    public IntegralRecord(){  
	          
	    }  
	
}
