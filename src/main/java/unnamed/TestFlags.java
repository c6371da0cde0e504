package unnamed;

/**
 * Set by tests of the camera cloud client: requests then report the fixed OS version "1.0.0".
 */
public class TestFlags {
    public static boolean testMode = false;
}
