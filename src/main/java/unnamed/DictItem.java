/*
 * Mutable dictionary entry for the inspection pickers; id is a boxed Integer, so it can be null
 * until set, and selectFlag starts as false.
 */
package unnamed;

/**
 * 验房用的字典项（楼栋、单元、部位、检查项、紧急程度、责任单位等）
 */
public class DictItem {

	private Integer id;
	private String name;
	private boolean selectFlag; // 单选对话框中是否选中

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelectFlag() {
		return selectFlag;
	}

	public void setSelectFlag(boolean selectFlag) {
		this.selectFlag = selectFlag;
	}
}
