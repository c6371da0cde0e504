/*
 * Copies an installed package's apk into a fixed "samplehub/update" folder under a caller-given
 * base directory, and builds paths into that same folder under external storage.
 * backupInstalledApk reports its outcome as a string instead of throwing: "success", an error
 * message, or "ERROR". getOldApkPath points at the backup file only when backupInstalledApk was
 * given the external storage directory as its base.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Utilities for apk files.
 */
public class ApkFileUtils {

    public static boolean fileExists(final String path) {
        boolean bRet = false;
        File f = new File(path);
        bRet = f.exists();

        return bRet;
    }

    public static String getExternalStorageDir() {
        return Environment.getExternalStorageDirectory()
                .getAbsolutePath();
    }

    /**
     * Backup installed apk.
     *
     * @param context     the context
     * @param processName package name of the installed application
     * @param path        base directory the apk is copied under
     * @return "success", or a message describing the failure
     */
    public static String backupInstalledApk(final Context context, final String processName, final String path) {
        // "ERROR" stays the result when the package is not installed, because the
        // NameNotFoundException handler only logs and leaves ret unchanged.
        String ret = "ERROR";

        if (processName == null || processName.length() == 0 || path == null || path.length() == 0) {
            ret = "illegal parameters";
            return ret;
        }

        // Example: path "/sdcard" gives the folder "/sdcard/samplehub/update" and the copy
        // "/sdcard/samplehub/update/old_apk.apk".
        String dir = path + "/samplehub/update";
        File srcFile;
        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            srcFile = new File(context.getPackageManager()
                    .getApplicationInfo(processName, 0).sourceDir);
            if (!srcFile.exists()) {
                ret = context.getPackageManager()
                        .getApplicationInfo(processName, 0).sourceDir + " doesn't exist!";
            } else {
                is = new FileInputStream(srcFile);

                File d = new File(dir);
                // The result of mkdirs is not checked; if the folder cannot be made, opening the
                // output stream throws IOException, and its message becomes the result.
                if (!d.exists()) {
                    // create
                    d.mkdirs();
                }

                int bufferSz = 1024;
                byte[] buff = new byte[bufferSz];
                int len = 0;
                // Any earlier backup at this path is overwritten.
                os = new FileOutputStream(dir + "/old_apk.apk");
                // Only len bytes of each read are written, so a short last chunk is copied without
                // padding.
                while ((len = is.read(buff, 0, bufferSz)) != -1) {
                    os.write(buff, 0, len);
                }

                ret = "success";

            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            ret = e.getMessage();
        } finally {
            // A failure while closing is reported instead of the earlier result
            if (os != null) {

                try {
                    os.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    ret = e.getMessage();
                }

            }
            // A close failure here returns at once, so it overrides both the copy result and any
            // message from closing the output stream.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                    return e.getMessage();
                }
            }
        }

        return ret;
    }

    public static String getOldApkPath() {
        return getExternalStorageDir() + "/samplehub/update/old_apk.apk";
    }

    public static String getApkPath(final String verName) {
        return getExternalStorageDir() + "/samplehub/update" + File.separator + verName + ".apk";
    }
}
