/*
 * Builds only the common parameters and adds nothing specific to the request.
 */
package unnamed;

import java.util.List;

import org.apache.http.NameValuePair;

public class EmptyRequest extends BaseRequest2 {

    public List<NameValuePair> buildParams(BaseRequest request) {
        addCommonParams(request);
        return params;
    }

}
