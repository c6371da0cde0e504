/*
 * Computes the app's storage paths once, when the class loads, under the external storage root, or
 * /mnt/sdcard when storage is not mounted, then makes sure the text cache directory exists.
 */
package unnamed;

import android.os.Environment;

public class PathConfig {

    /**
     * Read once at class load; later mount changes are not reflected.
     */
    public static boolean externalStorageMounted = android.os.Environment
            .getExternalStorageState().equals(
                    android.os.Environment.MEDIA_MOUNTED);

    public static String sdcardRoot ;
    public static String appDir = "/ExampleApp";
    public static String ownerCacheDir ;
    public static String itktCacheDir;
    public static String imageCacheDir;
    public static String dcimDir;
    public static String portraitDir;
    public static String logFile;
    public static String foscarCacheDir;

    static {
        if (externalStorageMounted){
            sdcardRoot = Environment.getExternalStorageDirectory().toString();
        }else{
            sdcardRoot = "/mnt/sdcard";
        }
        ownerCacheDir = sdcardRoot+"/Android/data/com.example.app/shouyeowner/";
        itktCacheDir = sdcardRoot  + appDir + "/itkt/cache/";
        imageCacheDir = sdcardRoot  + appDir + "/imagecache/";
        dcimDir = sdcardRoot  + appDir + "/DCIM";
        portraitDir = sdcardRoot  + appDir + "/Portrait/";
        foscarCacheDir = sdcardRoot  + appDir + "/foscarmecache/";
        logFile = itktCacheDir + "cache.log";
        // Must come after itktCacheDir is assigned, because ensureCacheDir reads that field while
        // this initializer is still running.
        CacheUtil.ensureCacheDir();

    }

}
