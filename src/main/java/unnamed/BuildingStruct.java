/*
 * Serializable record of one building structure, with Integer ids and a floor count plus a string
 * type, name and state. The setters for the three strings trim surrounding whitespace and keep
 * null as null. The Integer setters store values unchanged, so any of those fields may be null.
 */
package unnamed;

import java.io.Serializable;

/**
 * 建筑结构表
 */
public class BuildingStruct implements Serializable{
    private Integer structId;

    private String type;

    private String structName;

    private Integer parentId;

    private Integer batchId;

    private Integer floorCount;

    private String state;

    public Integer getStructId() {
        return structId;
    }

    public void setStructId(Integer structId) {
        this.structId = structId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        // Trimming means " tower " is stored as "tower"; a string of only spaces becomes empty,
        // not null.
        this.type = type == null ? null : type.trim();
    }

    public String getStructName() {
        return structName;
    }

    public void setStructName(String structName) {
        this.structName = structName == null ? null : structName.trim();
    }

    public Integer getParentId() {
        return parentId;
    }

    public void setParentId(Integer parentId) {
        this.parentId = parentId;
    }

    public Integer getBatchId() {
        return batchId;
    }

    public void setBatchId(Integer batchId) {
        this.batchId = batchId;
    }

    public Integer getFloorCount() {
        return floorCount;
    }

    public void setFloorCount(Integer floorCount) {
        this.floorCount = floorCount;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state == null ? null : state.trim();
    }
}
