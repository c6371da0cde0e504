/*
 * An ArrayList subtype with a fixed serialVersionUID; it adds no members of its own.
 */
package unnamed;

import java.io.Serializable;
import java.util.ArrayList;

public class SerializableList<T extends Object> extends ArrayList<T> implements Serializable {
	private static final long serialVersionUID = 1L;
}
