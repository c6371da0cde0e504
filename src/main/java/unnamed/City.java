/*
 * Plain city record with public name, pinyin and id fields. The constructor sets all three, and
 * only name and pinyin have getters.
 */
package unnamed;

/**
 * 城市：名称、拼音、编号
 */
public class City {

	public String name;
	public String pinyi; // 拼音，用于按首字母分组
	public String id;

	public City(String name, String pinyi, String id) {
		this.name = name;
		this.pinyi = pinyi;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getPinyi() {
		return pinyi;
	}
}
