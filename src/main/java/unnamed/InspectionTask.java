/*
 * Serializable record of one inspection job with plain getters and setters. Several Integer fields
 * (position, check item, description, level, builder, duty) sit beside String fields with a Des
 * suffix, and createTime sits beside createTimeDes, but nothing here links them. Setting one never
 * changes the other, so callers must fill both. Only the setters for remark, url1 to url4 and
 * state trim their input; every other setter stores the value as given.
 */
package unnamed;

import java.io.Serializable;
import java.util.Date;

/**
 * 巡检作业表
 */
public class InspectionTask implements Serializable {
    /**
     * Set and read only through its own accessors; no method here derives it from checkItem.
     */
    private String checkItemDes;

    private String createTimeDes;

    /**
     * setCreateTime stores the caller's Date object itself, so later changes made to that object
     * show through getCreateTime.
     */
    private Date createTime;

    /**
     * Stored untrimmed, unlike remark, so leading or trailing spaces are kept.
     */
    private String backreason;

    private String stateDes;

    private String positionDes;

    private String descriptionDes;

    private String levelDes;

    private String builderDes;

    private String dutyDes;

    /**
     * Like the other Integer fields it may be null, since no default is set and the setter accepts
     * null.
     */
    private Integer proId;

    private Integer position;

    private Integer checkItem;

    private Integer description;

    private Integer level;

    private Integer builder;

    private Integer duty;

    private String remark;

    private String url1;

    private String url2;

    private String url3;

    private String url4;

    /**
     * Kept as a bare Integer; nothing in this class checks it against a BuildingStruct.
     */
    private Integer structId;

    private String state;

    public String getCheckItemDes() {
		return checkItemDes;
	}

	public void setCheckItemDes(String checkItemDes) {
		this.checkItemDes = checkItemDes;
	}

	public String getCreateTimeDes() {
		return createTimeDes;
	}

	public void setCreateTimeDes(String createTimeDes) {
		this.createTimeDes = createTimeDes;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getBackreason() {
        return backreason;
    }

    public void setBackreason(String backreason) {
        this.backreason = backreason;
    }

    public String getStateDes() {
        return stateDes;
    }

    public void setStateDes(String stateDes) {
        this.stateDes = stateDes;
    }

    public String getPositionDes() {
        return positionDes;
    }

    public void setPositionDes(String positionDes) {
        this.positionDes = positionDes;
    }

    public String getDescriptionDes() {
        return descriptionDes;
    }

    public void setDescriptionDes(String descriptionDes) {
        this.descriptionDes = descriptionDes;
    }

    public String getLevelDes() {
        return levelDes;
    }

    public void setLevelDes(String levelDes) {
        this.levelDes = levelDes;
    }

    public String getBuilderDes() {
        return builderDes;
    }

    public void setBuilderDes(String builderDes) {
        this.builderDes = builderDes;
    }

    public String getDutyDes() {
        return dutyDes;
    }

    public void setDutyDes(String dutyDes) {
        this.dutyDes = dutyDes;
    }

    public Integer getProId() {
        return proId;
    }

    public void setProId(Integer proId) {
        this.proId = proId;
    }

    public Integer getPosition() {
        return position;
    }

    public void setPosition(Integer position) {
        this.position = position;
    }

    public Integer getCheckItem() {
        return checkItem;
    }

    public void setCheckItem(Integer checkItem) {
        this.checkItem = checkItem;
    }

    public Integer getDescription() {
        return description;
    }

    public void setDescription(Integer description) {
        this.description = description;
    }

    public Integer getLevel() {
        return level;
    }

    public void setLevel(Integer level) {
        this.level = level;
    }

    public Integer getBuilder() {
        return builder;
    }

    public void setBuilder(Integer builder) {
        this.builder = builder;
    }

    public Integer getDuty() {
        return duty;
    }

    public void setDuty(Integer duty) {
        this.duty = duty;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        // Null stays null, and surrounding spaces, tabs and line breaks are removed, so "  ok  "
        // is stored as "ok".
        this.remark = remark == null ? null : remark.trim();
    }

    public String getUrl1() {
        return url1;
    }

    /**
     * The four image links are trimmed the same way, so a URL with a trailing newline is stored
     * without it.
     */
    public void setUrl1(String url1) {
        this.url1 = url1 == null ? null : url1.trim();
    }

    public String getUrl2() {
        return url2;
    }

    public void setUrl2(String url2) {
        this.url2 = url2 == null ? null : url2.trim();
    }

    public String getUrl3() {
        return url3;
    }

    public void setUrl3(String url3) {
        this.url3 = url3 == null ? null : url3.trim();
    }

    public String getUrl4() {
        return url4;
    }

    public void setUrl4(String url4) {
        this.url4 = url4 == null ? null : url4.trim();
    }

    public Integer getStructId() {
        return structId;
    }

    public void setStructId(Integer structId) {
        this.structId = structId;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        // Trimmed like remark, unlike stateDes, which keeps its input as given.
        this.state = state == null ? null : state.trim();
    }
}
