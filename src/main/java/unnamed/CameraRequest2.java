/*
 * Builds the common parameters plus the camera ID of a CameraRequest.
 */
package unnamed;

import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 *
 * ClassName:CameraRequest2<br/>
 * Function: 摄像机相关请求 <br/>
 */
public class CameraRequest2 extends BaseRequest2 {

    private CameraRequest request;

    public List<NameValuePair> buildParams(BaseRequest request) {
        addCommonParams(request);
        // The cast comes after addCommonParams. A request of another type therefore throws
        // ClassCastException after the common parameters have already been added.
        this.request = (CameraRequest) request;
        params.add(new BasicNameValuePair("cameraId", this.request.getCameraId()));
        return params;
    }

}
