/*
 * Shared result fields of api/app replies, readable through getters only; nothing here sets them,
 * and the fixed serialVersionUID 1 keeps serialized instances readable while the fields stay
 * unchanged.
 */
package unnamed;

import java.io.Serializable;

/**
 * api/app 接口返回的公共部分：结果码、结果描述和分页信息
 */
public class CommonResponse implements Serializable {

	private static final long serialVersionUID = 1L;

	private String resultCode; // "0" 表示成功
	private String resultDesc;
	private int page; // 当前页
	private int total; // 总页数

	public String getResultCode() {
		return resultCode;
	}

	public String getResultDesc() {
		return resultDesc;
	}

	public int getPage() {
		return page;
	}

	public int getTotal() {
		return total;
	}
}
