/*
 * Base class for JSON response parsers. Subclasses implement parse and call checkResult first,
 * which either accepts a 200 result or throws ApiException carrying ErrorFactory details.
 */
package unnamed;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *
 * ClassName:ResponseParser2<br/>
 */
public abstract class ResponseParser2 {

    /**
     * Every checkResult call overwrites this field, so it holds the code of the last response
     * checked.
     */
    protected int resultCode = 200;

    /**
     * parse:(解析返回的包). <br/>
     *
     * @param response
     * @return
     * @throws JSONException
     * @throws ApiException
     */
    public abstract Object parse(String response) throws JSONException, ApiException;

    public boolean checkResult(String json) throws JSONException, ApiException {

        JSONObject response = new JSONObject(json);
        // 400030 is assumed when the response carries no result code
        resultCode = response.optInt("resultCode", 400030);
        String resultDesc = response.optString("resultDesc", "Resp Error:" + resultCode);

        if (resultCode == 200) {
            return true;
        } else if (resultCode == 400030) {
            ErrorInfo error = ErrorFactory.getErrorInfo(2, 400030);
            throw new ApiException("IO Error", error.code, error);
        } else {
            ErrorInfo error = ErrorFactory.getErrorInfo(1, resultCode);
            // An empty factory message is replaced with resultDesc. For example, a code of 500
            // with no description gives "Resp Error:500".
            if (error.message.length() == 0) {
                error.message = resultDesc;
            }
            throw new ApiException(resultDesc, error.code, error);
        }
    }
}
