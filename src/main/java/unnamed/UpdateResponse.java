/*
 * Serializable response holding one UpdateData whose only value is an updateResult string.
 */
package unnamed;

import java.io.Serializable;

public class UpdateResponse implements Serializable {

	private static final long serialVersionUID = 6521093028241103849L;
	private UpdateData subData;

	public UpdateData getSubData() {
		return subData;
	}

	public void setSubData(UpdateData subData) {
		this.subData = subData;
	}



	/**
	 * Non-static inner class: each instance keeps a reference to its UpdateResponse, which gets
	 * serialized with it and is needed to create one.
	 */
	public class UpdateData implements Serializable{

		private static final long serialVersionUID = -8681542017247251545L;
		private String updateResult;

		public String getUpdateResult() {
			return updateResult;
		}

		public void setUpdateResult(String updateResult) {
			this.updateResult = updateResult;
		}


	}
}
