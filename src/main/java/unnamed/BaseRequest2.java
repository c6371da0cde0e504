/*
 * Builds the name-value parameter list for an HTTP request from a BaseRequest. Subclasses
 * implement buildParams; the ones here call addCommonParams first and then append their own fields
 * to the shared params list. withParam runs buildParams and hands the same request back.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *
 * ClassName:BaseRequest2<br/>
 */
public abstract class BaseRequest2 {

    /**
     * 网络请求参数键值对
     */
    public List<NameValuePair> params = new ArrayList<NameValuePair>();

    public abstract List<NameValuePair> buildParams(BaseRequest request);

    /**
     * Builds the parameters from request and hands request on to postModel.
     */
    public BaseRequest withParam(BaseRequest request) {
        // The returned list is ignored because the parameters are kept in params. params is never
        // cleared, so building twice on one instance appends a second copy.
        buildParams(request);
        return request;
    }

    /**
     * addCommonParams:(公共参数). <br/>
     */
    public void addCommonParams(BaseRequest request) {
        // The log shows only whether a token is present, never its value.
        Logger2.info("BaseRequset", "ACCESSTOKEN:" + (request.getAccessToken() == null ? "null" : "***"));
        params.add(new BasicNameValuePair("accessToken", request.getAccessToken()));
        params.add(new BasicNameValuePair("clientType", request.getClientType()));
        params.add(new BasicNameValuePair("featureCode", request.getFeatureCode()));
        params.add(new BasicNameValuePair("osVersion", request.getOsVersion()));
        params.add(new BasicNameValuePair("sdkVersion", "v.4.2.0.20161019"));
        params.add(new BasicNameValuePair("netType", request.getNetType()));
        params.add(new BasicNameValuePair("appKey", request.getAppKey()));
        params.add(new BasicNameValuePair("appName", request.getAppName()));
        params.add(new BasicNameValuePair("appID", request.getAppId()));
    }

}
