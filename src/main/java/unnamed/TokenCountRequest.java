/*
 * Builds the common parameters plus a count from a ChannelRequest's channel number, and the app
 * secret from OblatixApi.
 */
package unnamed;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * ClassName:TokenCountRequest
 */
public class TokenCountRequest extends BaseRequest2 {

    private ChannelRequest request;

    public List<NameValuePair> buildParams(BaseRequest request) {
        addCommonParams(request);
        this.request = (ChannelRequest) request;
        // The channel number is sent as decimal text; for example, channel 3 becomes "3".
        params.add(new BasicNameValuePair("count", Integer.toString(this.request.getChannelNo())));
        params.add(new BasicNameValuePair("thridToken", OblatixApi.getInstance().getAppSecret()));
        return params;
    }

}
