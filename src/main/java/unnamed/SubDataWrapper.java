/*
 * Serializable wrapper that carries one OrderSummary as subData, with no logic beyond its
 * accessors.
 */
package unnamed;

import java.io.Serializable;

public class SubDataWrapper implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private OrderSummary subData;

	public OrderSummary getSubData() {
		return subData;
	}

	public void setSubData(OrderSummary subData) {
		this.subData = subData;
	}
}
