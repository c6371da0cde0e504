/*
 * Serializable response envelope with a head and a body. Both are created along with the object,
 * so the getters return them until a setter replaces them.
 */
package unnamed;

import java.io.Serializable;

/**
 * 服务请求响应包
 */
public class ResponseEnvelope implements Serializable {
	private static final long serialVersionUID = 1L;

	private RequestHead head = new RequestHead();
	private RequestBody body = new RequestBody();

	public RequestHead getHead() {
		return head;
	}

	public RequestBody getBody() {
		return body;
	}

	public void setBody(RequestBody body) {
		this.body = body;
	}

	public void setHead(RequestHead head) {
		this.head = head;
	}
}
