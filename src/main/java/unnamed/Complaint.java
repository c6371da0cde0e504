/*
 * Holds one complaint with its content, times, handling result, follow-up visit and picture data,
 * passed whole through Java serialization. Every field is public and also reachable through a
 * getter and setter pair that reads or writes it directly with no checks, so both paths see the
 * same state.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * 投诉
 * 
 */
public final class Complaint implements Serializable {
	/**
	 * Set explicitly; changing it makes previously serialized Complaint instances fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = -2801906891027457316L;
	public String id;
	public String complainContent;
	public String complaintTime;
	public String dealRes;
	public String dealTime;
	/**
	 * state and stateName are stored separately; no code here derives one from the other.
	 */
	public String state;
	public String stateName;
	public String visitContent;
	/**
	 * visitScore is kept as text, so any numeric handling falls to callers.
	 */
	public String visitScore;
	public String visitTime;
	/**
	 * complainPic1 and complainPic2 sit alongside pictureUrlList; nothing here keeps them in step.
	 */
	public String complainPic1;
	public String complainPic2;
	public String complainTypeCode;
	public String complainTypeName;
	/**
	 * Null until set; for a non-empty list to serialize, each PictureUrl element must itself be
	 * Serializable.
	 */
	public List<PictureUrl> pictureUrlList;
	public Complaint(){
		
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getComplaintTime() {
		return complaintTime;
	}
	public void setComplaintTime(String complaintTime) {
		this.complaintTime = complaintTime;
	}
	public String getComplainContent() {
		return complainContent;
	}
	public void setComplainContent(String complainContent) {
		this.complainContent = complainContent;
	}
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getStateName() {
		return stateName;
	}
	public void setStateName(String stateName) {
		this.stateName = stateName;
	}
	public String getDealTime() {
		return dealTime;
	}
	public void setDealTime(String dealTime) {
		this.dealTime = dealTime;
	}
	public String getDealRes() {
		return dealRes;
	}
	public void setDealRes(String dealRes) {
		this.dealRes = dealRes;
	}
	public String getVisitScore() {
		return visitScore;
	}
	public void setVisitScore(String visitScore) {
		this.visitScore = visitScore;
	}
	public String getVisitContent() {
		return visitContent;
	}
	public void setVisitContent(String visitContent) {
		this.visitContent = visitContent;
	}
	public String getVisitTime() {
		return visitTime;
	}
	public void setVisitTime(String visitTime) {
		this.visitTime = visitTime;
	}
	public String getComplainPic1() {
		return complainPic1;
	}
	public void setComplainPic1(String complainPic1) {
		this.complainPic1 = complainPic1;
	}
	public String getComplainPic2() {
		return complainPic2;
	}
	public void setComplainPic2(String complainPic2) {
		this.complainPic2 = complainPic2;
	}
	public String getComplainTypeCode() {
		return complainTypeCode;
	}
	public void setComplainTypeCode(String complainTypeCode) {
		this.complainTypeCode = complainTypeCode;
	}
	public String getComplainTypeName() {
		return complainTypeName;
	}
	public void setComplainTypeName(String complainTypeName) {
		this.complainTypeName = complainTypeName;
	}
	public List<PictureUrl> getPictureUrlList() {
		// Returns the stored list itself, so changes a caller makes show up in this Complaint.
		return pictureUrlList;
	}
	public void setPictureUrlList(List<PictureUrl> pictureUrlList) {
		this.pictureUrlList = pictureUrlList;
	}

}
