package unnamed;

/**
 * Where downloaded pictures are saved (the image cache folder, ends with '/').
 */
public class SaveConfig {
    public static String imageDir = PathConfig.imageCacheDir;
}
