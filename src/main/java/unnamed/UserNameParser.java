/*
 * Returns the userName field of a successful response, or an empty string when that field is
 * absent. Failures throw from checkResult.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * ClassName:UserNameParser<br/>
 */
public class UserNameParser extends ResponseParser2 {

    @Override
    public Object parse(String response) throws JSONException, ApiException {
        String userName = null;
        if (checkResult(response)) {
            JSONObject objResponse = new JSONObject(response);
            userName = objResponse.optString("userName");
        }
        return userName;
    }

}
