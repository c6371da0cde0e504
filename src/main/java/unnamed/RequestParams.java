/*
 * Collects upload files by field name and rejects missing ones up front; the map keeps insertion
 * order, and a repeated key replaces the earlier file.
 */
package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Files of a multipart upload, by form field name (for HttpClientHelper.post).
 */
public class RequestParams {

    private final Map<String, File> files = new LinkedHashMap<String, File>();

    public void put(String key, File file) throws FileNotFoundException {
        if (file == null || !file.exists()) {
            throw new FileNotFoundException(file == null ? "null" : file.getPath());
        }
        files.put(key, file);
    }

    /**
     * Returns the live map, not a copy.
     */
    public Map<String, File> getFiles() {
        return files;
    }
}
