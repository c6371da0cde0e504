/*
 * Turns a token answer into a List of strings. The list is created up front, so the result is
 * never null and callers can iterate it directly.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the token answer (/api/user/token): the strings of "tokenArray", in order.
 */
public class TokenParser extends ResponseParser2 {
    @Override
    public Object parse(String response) throws JSONException, ApiException {
        List<String> tokens = new ArrayList<String>();
        // When checkResult is false, the body is not parsed and the empty list is returned.
        if (checkResult(response)) {
            JSONArray array = new JSONObject(response).optJSONArray("tokenArray");
            // An answer without tokenArray also yields the empty list.
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    tokens.add(array.getString(i));
                }
            }
        }
        return tokens;
    }
}
