package unnamed;

/**
 * Camera cloud platforms the client can be set up for.
 */
public class EzPlatform {
    public enum PlatformType {
        EZPlatformTypeNULL
    }
}
