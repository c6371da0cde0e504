/*
 * Response carrying two lists of filter options, types and categories; each option also holds a
 * select flag that the screen toggles.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * 邻里圈（二手市场）筛选条件：类型和分类
 */
public class ProductFilterResponse extends CommonResponse {

	private static final long serialVersionUID = 1L;

	private List<FilterOption> typeList;
	private List<FilterOption> classifyList;

	public List<FilterOption> getTypeList() {
		return typeList;
	}

	public List<FilterOption> getClassifyList() {
		return classifyList;
	}

	public static class FilterOption implements Serializable {

		private static final long serialVersionUID = 1L;

		private String typeId;
		private String typeName;
		/**
		 * Colour as comma-separated red, green and blue text, which the caller splits and parses.
		 */
		private String backgroundColor; // "r,g,b"
		/**
		 * Starts false, and only setSelect changes it here.
		 */
		private boolean select; // 界面上是否选中

		public String getTypeId() {
			return typeId;
		}

		public String getTypeName() {
			return typeName;
		}

		public String getBackgroundColor() {
			return backgroundColor;
		}

		public boolean isSelect() {
			return select;
		}

		public void setSelect(boolean select) {
			this.select = select;
		}
	}
}
