/*
 * Write-only head of a request with action, resultCode and errorMsg as strings; there are no
 * getters, so only a serializer or reflection reads them back.
 */
package unnamed;

import java.io.Serializable;

/**
 * 请求报文的 head 部分
 */
public class RequestHead implements Serializable {

	private static final long serialVersionUID = 1L;

	private String action;
	private String resultCode;
	private String errorMsg;

	public void setAction(String action) {
		this.action = action;
	}

	public void setResultCode(String resultCode) {
		this.resultCode = resultCode;
	}

	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
}
