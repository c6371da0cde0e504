package unnamed;

import java.io.Serializable;

public class DataHolder implements Serializable{
	private static final long serialVersionUID = 1L;

	/**
	 * Serialized with the holder, so StaticData must be Serializable unless the field is null.
	 */
	StaticData datastatic;

	public StaticData getDatastatic() {
		return datastatic;
	}

	public void setDatastatic(StaticData datastatic) {
		this.datastatic = datastatic;
	}
	
	
}
