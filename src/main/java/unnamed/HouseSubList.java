/*
 * Serializable wrapper around one list of HouseListing records, exposed through a getter and
 * setter that pass the list reference through.
 */
package unnamed;

import java.io.Serializable;
import java.util.List;

public class HouseSubList implements Serializable {

	private static final long serialVersionUID = 938015923182370160L;
	private List<HouseListing>  subList;

	public List<HouseListing> getSubList() {
		return subList;
	}

	public void setSubList(List<HouseListing> subList) {
		this.subList = subList;
	}
	
}
