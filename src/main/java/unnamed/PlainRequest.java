/*
 * Builds only the common parameters, with no request-specific fields.
 */
package unnamed;

import java.util.List;

import org.apache.http.NameValuePair;

public class PlainRequest extends BaseRequest2 {

    public List<NameValuePair> buildParams(BaseRequest request) {
        addCommonParams(request);
        return params;
    }

}
