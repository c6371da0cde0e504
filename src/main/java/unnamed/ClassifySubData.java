/*
 * Serializable first-level goods category. Both fields can be set, but only firstName can be read
 * back, through its getter.
 */
package unnamed;

import java.io.Serializable;

/**
 * 商品一级分类
 */
public class ClassifySubData implements Serializable {

	private static final long serialVersionUID = 1L;

	private String firstClassify; // 一级分类编号
	private String firstName; // 一级分类名称

	public String getFirstName() {
		return firstName;
	}

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public void setFirstClassify(String firstClassify) {
		this.firstClassify = firstClassify;
	}
}
