/*
 * Callback that receives a map of string parameters keyed by name.
 */
package unnamed;

import java.util.Map;

public interface ParamsCallback {
	
	public void handleParams(Map<String, String> params);
}
