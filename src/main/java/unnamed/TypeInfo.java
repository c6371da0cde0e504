/*
 * Serializable post type of the neighbourhood feed: its id and its label colour as "r,g,b" text,
 * read-only.
 */
package unnamed;

import java.io.Serializable;

/**
 * 邻里圈帖子的类型：编号和标签背景色
 */
public class TypeInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	private String typeId;
	private String backgroundColor; // 如 "255,136,0"（r,g,b）

	public String getTypeId() {
		return typeId;
	}

	public String getBackgroundColor() {
		return backgroundColor;
	}
}
