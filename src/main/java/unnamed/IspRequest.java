/*
 * Builds the common parameters plus an ispType value from a PageRequest.
 */
package unnamed;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *
 * ClassName:IspRequest<br/>
 */
public class IspRequest extends BaseRequest2 {

    private PageRequest request;

    public List<NameValuePair> buildParams(BaseRequest request) {
        addCommonParams(request);
        this.request = (PageRequest) request;
        // ispType carries the page size as text; for example, a page size of 2 gives "2".
        params.add(new BasicNameValuePair("ispType", "" + this.request.getPageSize()));
        return params;
    }
}
