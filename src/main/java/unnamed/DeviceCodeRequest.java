/*
 * Builds the common parameters plus a device ID and a verification code from a
 * SerialVerifyRequest.
 */
package unnamed;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class DeviceCodeRequest extends BaseRequest2 {

    private SerialVerifyRequest request;

    public List<NameValuePair> buildParams(BaseRequest request) {
        addCommonParams(request);
        this.request = (SerialVerifyRequest) request;
        // The device serial is sent under the deviceId key, and the verify code under code.
        params.add(new BasicNameValuePair("deviceId", this.request.getDeviceSerial()));
        params.add(new BasicNameValuePair("code", this.request.getVerifyCode()));
        return params;
    }

}
