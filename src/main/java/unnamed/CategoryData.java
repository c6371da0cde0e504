/*
 * Reply entity for the convenience-service categories: a list of first-level categories, each
 * holding its own list of second-level ones, all serializable.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * 便民服务分类：一级分类及其下的二级分类
 */
public class CategoryData extends CommonResponse {

	private static final long serialVersionUID = 1L;

	private List<FirstLevelCategory> firstList;

	/**
	 * One first-level category. Every field has a setter, so entries can also be built and filled
	 * in code rather than only from a reply.
	 */
	public static class FirstLevelCategory implements Serializable {

		private static final long serialVersionUID = 1L;

		private String firstLevel; // 一级分类编号
		private String firstLevelName; // 一级分类名称
		/**
		 * An icon resource value kept beside the category data, and 0 until set.
		 */
		private int resId; // 图标
		private List<SecondLevelCategory> secondList;

		public String getFirstLevel() {
			return firstLevel;
		}

		public void setFirstLevel(String firstLevel) {
			this.firstLevel = firstLevel;
		}

		public String getFirstLevelName() {
			return firstLevelName;
		}

		public void setFirstLevelName(String firstLevelName) {
			this.firstLevelName = firstLevelName;
		}

		public int getResId() {
			return resId;
		}

		public void setResId(int resId) {
			this.resId = resId;
		}

		public List<SecondLevelCategory> getSecondList() {
			return secondList;
		}

		public void setSecondList(List<SecondLevelCategory> secondList) {
			this.secondList = secondList;
		}

		/**
		 * A second-level category. firstLevel links it back to its parent by number and may be
		 * null.
		 */
		public static class SecondLevelCategory implements Serializable {

			private static final long serialVersionUID = 1L;

			private String firstLevel; // 所属一级分类编号
			private String secondLevel; // 二级分类编号
			private String secondLevelName; // 二级分类名称
			private int resId; // 图标
			/**
			 * Selection flag kept on the entry itself. It is plain state, and nothing here ensures
			 * that only one entry is selected.
			 */
			private boolean selected;
			private boolean groupon; // 是否团购分类

			/**
			 * Empty constructor, so an instance can be created blank and filled afterwards.
			 */
			public SecondLevelCategory() {
			}

			/**
			 * Delegates with a null firstLevel, for entries built without a parent number.
			 */
			public SecondLevelCategory(String secondLevel, String secondLevelName, int resId) {
				this(null, secondLevel, secondLevelName, resId);
			}

			public SecondLevelCategory(String firstLevel, String secondLevel, String secondLevelName, int resId) {
				this.firstLevel = firstLevel;
				this.secondLevel = secondLevel;
				this.secondLevelName = secondLevelName;
				this.resId = resId;
			}

			public String getFirstLevel() {
				return firstLevel;
			}

			public void setFirstLevel(String firstLevel) {
				this.firstLevel = firstLevel;
			}

			public String getSecondLevel() {
				return secondLevel;
			}

			public void setSecondLevel(String secondLevel) {
				this.secondLevel = secondLevel;
			}

			public String getSecondLevelName() {
				return secondLevelName;
			}

			public void setSecondLevelName(String secondLevelName) {
				this.secondLevelName = secondLevelName;
			}

			public int getResId() {
				return resId;
			}

			public void setResId(int resId) {
				this.resId = resId;
			}

			public boolean isSelected() {
				return selected;
			}

			public void setSelected(boolean selected) {
				this.selected = selected;
			}

			public void setGroupon(boolean groupon) {
				this.groupon = groupon;
			}

			/**
			 * Includes firstLevel, secondLevel, secondLevelName and selected, but leaves out resId
			 * and groupon.
			 */
			@Override
			public String toString() {
				return "SecondLevelCategory [firstLevel=" + firstLevel + ", secondLevel=" + secondLevel
						+ ", secondLevelName=" + secondLevelName + ", selected=" + selected + "]";
			}
		}
	}
}
