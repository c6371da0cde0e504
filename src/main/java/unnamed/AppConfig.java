package unnamed;

/**
 * Build switches of the camera cloud client: debugMode accepts any HTTPS certificate and host,
 * mobileMode selects the "mobile" web pages.
 */
public class AppConfig {
    public static boolean debugMode = false;
    public static boolean mobileMode = false;
}
