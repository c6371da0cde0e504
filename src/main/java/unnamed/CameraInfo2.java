package unnamed;

/**
 * Camera part of a device detail ("camera" object); filled by AnnotationJsonMapper.
 */
public class CameraInfo2 {
    @ConfigField(name = "adUrl")
    private String adUrl;

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }
}
