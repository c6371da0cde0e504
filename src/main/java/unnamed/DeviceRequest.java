/*
 * Builds the common parameters plus a device ID from a DeviceNameRequest.
 */
package unnamed;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *
 * ClassName:DeviceRequest<br/>
 */
public class DeviceRequest extends BaseRequest2 {

    private DeviceNameRequest request;

    public List<NameValuePair> buildParams(BaseRequest request) {
        addCommonParams(request);
        this.request = (DeviceNameRequest) request;
        // The deviceId parameter is filled from the request's device name.
        params.add(new BasicNameValuePair("deviceId", this.request.getDeviceName()));
        return params;
    }

}
