/*
 * Wraps one file under files/open_door named by id: exists checks it, read loads it through
 * CookieUtil.read as UTF-8 text, write replaces its whole content after creating the folder, and
 * delete removes it. Read and write failures are only logged, never thrown.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * One door-open record kept as a UTF-8 text file (files/open_door/&lt;id&gt;) until it is uploaded.
 */
public class FileStore {

    private final File file;

    public FileStore(Context context, String id) {
        // id is used as the file name unchanged, so it must be a valid single path segment.
        file = new File(new File(context.getFilesDir(), "open_door"), id);
    }

    public boolean exists() {
        return file.isFile();
    }

    /** The stored text, or "" when the file can't be read. */
    public String read() {
        try {
            return CookieUtil.read(new FileInputStream(file));
        } catch (IOException e) {
            SdkLog.d("FileStore", "read failed: " + e);
            // A missing file throws FileNotFoundException and also ends here, so "" can mean
            // missing, unreadable or empty; use exists to tell them apart.
            return "";
        }
    }

    public void write(String text) {
        // The result of mkdirs is not checked; if the folder can't be made, opening the stream
        // fails and the failure is logged below.
        file.getParentFile().mkdirs();
        FileOutputStream out = null;
        try {
            // Opening without append truncates the file, so each write replaces the previous
            // record.
            out = new FileOutputStream(file);
            out.write(text.getBytes("UTF-8"));
        } catch (IOException e) {
            SdkLog.d("FileStore", "write failed: " + e);
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public boolean delete() {
        return file.delete();
    }
}
