/*
 * Joins recognized words from a JSON result. For each entry of the "ws" array it takes the first
 * "cw" candidate's "w" text, so {"ws":[{"cw":[{"w":"ab"}]},{"cw":[{"w":"c"}]}]} gives "abc". Any
 * parse error stops the loop and returns what was gathered so far, possibly an empty string.
 */
package unnamed;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

public class JsonResultParser {
	public static String parseResult(String jsonData) {
		StringBuffer ret = new StringBuffer();
		try {
			JSONTokener tokener = new JSONTokener(jsonData);
			JSONObject joResult = new JSONObject(tokener);

			JSONArray words = joResult.getJSONArray("ws");

			for (int i = 0; i < words.length(); i++) {
				JSONArray items = words.getJSONObject(i).getJSONArray("cw");
				JSONObject obj = items.getJSONObject(0);

				ret.append(obj.getString("w"));

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret.toString();
	}
}
