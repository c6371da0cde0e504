/*
 * Write-only serializable body of a request: data, datastatic and list are set through setters.
 * With no getters, only reflection or serialization reads them back.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

/**
 * 请求报文的 body 部分：业务数据、统计数据和明细列表
 */
public class RequestBody implements Serializable {

	private static final long serialVersionUID = 1L;

	private RequestData data;
	private StatisticsData datastatic;
	private List<?> list;

	public void setData(RequestData data) {
		this.data = data;
	}

	public void setDatastatic(StatisticsData datastatic) {
		this.datastatic = datastatic;
	}

	public void setList(List<?> list) {
		this.list = list;
	}
}
