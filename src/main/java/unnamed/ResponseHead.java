/*
 * Getter-only response head; any key missing from the reply leaves its field null, which callers
 * test before falling back.
 */
package unnamed;

/**
 * 接口返回的 head 部分，结果码为字符串。
 * 服务端有的写 resultCode，有的写 resultcode，调用方先读前者，为空再读后者。
 */
public class ResponseHead {

	private String resultCode;
	private String resultcode;
	private String errormsg;

	public String getResultCode() {
		return resultCode;
	}

	public String getResultcode() {
		return resultcode;
	}

	public String getErrormsg() {
		return errormsg;
	}
}
