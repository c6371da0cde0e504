package unnamed;

import java.util.List;

import org.apache.http.NameValuePair;

/**
 * Request of the account's user name (/api/user/getUserName): only the common parameters.
 */
public class UserNameRequest extends BaseRequest2 {

    public List<NameValuePair> buildParams(BaseRequest request) {
        addCommonParams(request);
        return params;
    }

    public BaseRequest withParam(BaseRequest request) {
        buildParams(request);
        return request;
    }
}
