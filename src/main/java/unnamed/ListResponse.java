/*
 * Serializable response holder that pairs a RentInfoData value with a list of ListItem entries;
 * both start null until they are set.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class ListResponse implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private RentInfoData data;
	private List<ListItem> list;
	
	public RentInfoData getData() {
		return data;
	}
	public void setData(RentInfoData data) {
		this.data = data;
	}
	public List<ListItem> getList() {
		return list;
	}
	public void setList(List<ListItem> list) {
		this.list = list;
	}

}
