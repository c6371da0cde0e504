/*
 * Serializable second-level goods category holding a number and a name. Both are read through
 * getters only, and nothing here sets either field.
 */
package unnamed;

import java.io.Serializable;

/**
 * 商品二级分类
 */
public class ClassifyItem implements Serializable {

	private static final long serialVersionUID = 1L;

	private String secondClassify; // 二级分类编号
	private String secondName; // 二级分类名称

	public String getSecondClassify() {
		return secondClassify;
	}

	public String getSecondName() {
		return secondName;
	}
}
