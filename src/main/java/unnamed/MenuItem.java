/*
 * Plain holder of one home menu entry; the constructor does not set typeset, so it stays null
 * until assigned.
 */
package unnamed;

/**
 * 首页菜单项：编号、名称、图标（本地 drawable 名或图片地址）、版式
 */
public class MenuItem {

	public String id;
	public String name;
	public String icon;
	public String typeset;

	public MenuItem(String id, String name, String icon) {
		this.id = id;
		this.name = name;
		this.icon = icon;
	}

	public String getIcon() {
		return icon;
	}
}
