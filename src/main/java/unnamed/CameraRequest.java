/*
 * Request model that adds a camera id, sent under the name "cameraId", to the inherited
 * BaseRequest fields.
 */
package unnamed;

public class CameraRequest extends BaseRequest {
    @FieldName(name = "cameraId")
    private String cameraId;

    public String getCameraId() {
        return cameraId;
    }

    public void setCameraId(String cameraId) {
        this.cameraId = cameraId;
    }
}
