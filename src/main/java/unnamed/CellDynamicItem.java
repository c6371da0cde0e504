/*
 * Serializable home-screen estate update item. It has only getters, so nothing in this class
 * changes its values after creation.
 */
package unnamed;

import java.io.Serializable;

/**
 * 首页的小区动态
 */
public class CellDynamicItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String itemId;
	private String itemTitle;
	private String itemContent;
	private String dynamicTitle; // 栏目标题
	private String dynamicUrl; // 图片地址

	public String getItemId() {
		return itemId;
	}

	public String getItemTitle() {
		return itemTitle;
	}

	public String getItemContent() {
		return itemContent;
	}

	public String getDynamicTitle() {
		return dynamicTitle;
	}

	public String getDynamicUrl() {
		return dynamicUrl;
	}
}
