/*
 * Small static helpers for images: decoding a file into a Bitmap, turning a Bitmap into Base64 PNG
 * text, and two ways of mapping a Uri to a filesystem path. uriToPath handles only file URIs under
 * the two sdcard prefixes and returns null for anything else. getRealPathFromUri asks the content
 * resolver instead and returns an empty string when nothing matches, so PhotoPicker tries the
 * first and falls back to the second.
 */
package unnamed;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;

/**
 * Class Name:BitmapUtils.java
 */
public class BitmapUtils {

	static Bitmap cachedBitmap = null;

    public static Bitmap decodeFile(String path) {
        return BitmapUtils.decodeFile(path, null);
	}

    /**
     * Opens the file itself and streams it to BitmapFactory, so options such as inSampleSize
     * apply. A missing file or an out-of-memory error during decoding gives null instead of
     * throwing.
     */
    public static Bitmap decodeFile(String path, BitmapFactory.Options options) {
        FileInputStream is = null;
        try {
            File file = new File(path);
            is = new FileInputStream(file);
            return BitmapFactory.decodeStream(is, null, options);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
			return null;
        } finally {
            // When the file could not be opened, is is still null here; the failed close lands in
            // the empty catch and the method still returns null.
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }

    public static String encodeToBase64(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality argument has no effect, and the Base64.DEFAULT flags
        // wrap the output with line breaks.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }

    public static String uriToPath(Uri uri){
            String lowerUrl = Uri.decode(uri.toString());
            String path = null;
            String stringUrl1 = "file:///sdcard" + File.separator;
            String stringUrl2 = "file:///mnt/sdcard" + File.separator;

            if(lowerUrl.startsWith(stringUrl1)){
                path = Environment.getExternalStorageDirectory().getPath() + File.separator + lowerUrl.substring(stringUrl1.length());
            }
            else if(lowerUrl.startsWith(stringUrl2)){
                path = Environment.getExternalStorageDirectory().getPath() + File.separator + lowerUrl.substring(stringUrl2.length());
            }
            return path;
    }

    public static String getRealPathFromUri(Activity context, Uri contentUri) {
        String uriStr = "";
        String[] proj = { MediaStore.Images.Media.DATA };
        Cursor cursor = context.managedQuery(contentUri, proj, null, null, null);
        if (cursor != null) {
            // Throws if the provider has no data column; a null or empty cursor leaves the result
            // as the empty string.
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            if (cursor.getCount() > 0 && cursor.moveToFirst()) {
                uriStr = cursor.getString(column_index);
            }
        }

        return uriStr;
    }

}
