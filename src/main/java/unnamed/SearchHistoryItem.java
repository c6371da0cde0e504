/*
 * Mutable holder of one saved search term, read and written through name.
 */
package unnamed;

/**
 * 物业费搜索历史中的一条（按用户和小区保存在 SharedPreferences 中）
 */
public class SearchHistoryItem {

	private String name; // 搜索词

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
}
