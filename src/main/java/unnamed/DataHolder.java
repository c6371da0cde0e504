package unnamed;

import java.io.Serializable;

public class DataHolder implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Serialized with the holder, so StatisticsData must be Serializable unless the field is null.
	 */
	StatisticsData datastatic;

	public StatisticsData getDatastatic() {
		return datastatic;
	}

	public void setDatastatic(StatisticsData datastatic) {
		this.datastatic = datastatic;
	}
	
	
}
