/*
 * Stores string values as files in PathConfig.itktCacheDir, each named by the MD5 hex of its key
 * and holding the Base64 of the value's UTF-8 bytes. writeCache encodes and writes, skipping the
 * write when external storage is not mounted; readCache decodes without checking age, while
 * readFreshCache and readCacheWithin accept a file only if it was last modified within one day or
 * a given interval, deleting it and returning null otherwise. A key always maps to the same file,
 * so a new write replaces the old value.
 */
package unnamed;

import android.util.Base64;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;

public class CacheUtil {

    /**
     * Returns true if the directory already exists or mkdirs creates it, and false when creation
     * fails.
     */
    public static boolean ensureCacheDir(){
        File f = new File(PathConfig.itktCacheDir);
        if (!f.exists()){
            return f.mkdirs();
        }
        return true;
    }

    /**
     * 计算字符串的MD5值(十六进制)
     */
    public static String md5(String pass) {
        String result = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(pass.getBytes("UTF-8"));
            byte[] buffer = md.digest();
            StringBuffer sb = new StringBuffer();
            // Each digest byte becomes two lowercase hex digits, giving 32 characters: byte 0x0A
            // gives "a", padded to "0a", and byte -1 is masked to 255, giving "ff".
            for (int i = 0; i < buffer.length; i++) {
                String hex = Integer.toHexString(0xFF & buffer[i]);
                if (hex.length() == 1) {
                    sb.append("0" + hex);
                } else {
                    sb.append(hex);
                }
            }
            result = sb.toString();
        } catch (Exception e) {
            // On failure the error is printed and null is returned.
            e.printStackTrace();
        }
        return result;
    }

    public static String readFreshCache(String key) throws IOException {
        String keyMD5 = md5(key);
        File file = new File(PathConfig.itktCacheDir + keyMD5);

        // 24 * 60 * 60 * 1000 is 86,400,000 milliseconds, one day; a file written 25 hours ago
        // fails this test and is deleted.
        if (file.exists() && System.currentTimeMillis() - file.lastModified() < 24 * 60 * 60 * 1000) {
            FileInputStream in = new FileInputStream(file);
            try {
            long length = file.length();
            byte[] data = new byte[(int)length];
            int off = 0;
            // A single read may return fewer bytes than asked, so this loops until the buffer is
            // full or the stream ends early.
            while (off < data.length){
                int read = in.read(data, off, data.length-off);
                if (read < 0){
                    break;
                }
                off += read;
            }
            return new String( Base64.decode(data, Base64.DEFAULT), "UTF-8");
            } finally {
                in.close();
            }
        }else{
            // Also reached when the file is missing, in which case deleteCache just returns false.
            deleteCache(key);
            return null;
        }
    }

    public static String readCacheWithin(String key, long interval) throws IOException {
        String keyMD5 = md5(key);
        File file = new File(PathConfig.itktCacheDir + keyMD5);

        // interval is in milliseconds, compared the same way as the fixed one-day limit in
        // readFreshCache.
        if (file.exists() && System.currentTimeMillis() - file.lastModified() < interval) {
            FileInputStream in = new FileInputStream(file);
            try {
            long length = file.length();
            byte[] data = new byte[(int)length];
            int off = 0;
            while (off < data.length){
                int read = in.read(data, off, data.length-off);
                if (read < 0){
                    break;
                }
                off += read;
            }
            return new String( Base64.decode(data, Base64.DEFAULT), "UTF-8");
            } finally {
                in.close();
            }
        }else{
            deleteCache(key);
            return null;
        }
    }

    public static void writeCache(String key, String content){
    	if (!PathConfig.externalStorageMounted){
    		return;
    	}
    	String keyMD5 = md5(key);
        File file = new File(PathConfig.itktCacheDir + keyMD5);

        try {
            // FileOutputStream truncates an existing file, so the previous value for this key is
            // replaced; any IO error is only printed.
            FileOutputStream out = new FileOutputStream(file);
            try {
                out.write(Base64.encode(content.getBytes("UTF-8"), Base64.DEFAULT));
            } finally {
                out.close();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public static String readCache(String key) throws IOException {
        String keyMD5 = md5(key);
        File file = new File(PathConfig.itktCacheDir + keyMD5);

        if (file.exists()) {
            FileInputStream in = new FileInputStream(file);
            try {
            long length = file.length();
            byte[] data = new byte[(int)length];
            int off = 0;
            while (off < data.length){
                int read = in.read(data, off, data.length-off);
                if (read < 0){
                    break;
                }
                off += read;
            }
            return new String( Base64.decode(data, Base64.DEFAULT), "UTF-8");
            } finally {
                in.close();
            }
        }else{
            return null;
        }
    }

    public static boolean deleteCache(String key){
        String keyMD5 = md5(key);
        File file = new File(PathConfig.itktCacheDir + keyMD5);

        if (file.exists()){
            return file.delete();
        }
        return false;
    }


}
