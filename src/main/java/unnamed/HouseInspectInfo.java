/*
 * One house-inspection batch listed in a single-choice dialog. Only selectFlag can change; it
 * marks whether this batch is the chosen one.
 */
package unnamed;

/**
 * 验房批次
 */
public class HouseInspectInfo {

	private Integer id;
	private String name;
	private String communityName;
	private boolean selectFlag; // 单选对话框中是否选中

	public Integer getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCommunityName() {
		return communityName;
	}

	public boolean isSelectFlag() {
		return selectFlag;
	}

	public void setSelectFlag(boolean selectFlag) {
		this.selectFlag = selectFlag;
	}
}
