/*
 * Creates a _small/ folder under ApiUrls.getDcimPath() on construction. Each download names the
 * local file after the last path segment of the decoded picture address and passes address and
 * file to ImageUtils2.compressImage.
 */
package unnamed;

import java.io.File;
import java.net.URLDecoder;

public class SmallImageDownloader {

    private String smallDir = "_small/";
    private String localPath;
    private String url;
    public SmallImageDownloader(){
        String path = ApiUrls.getDcimPath() + smallDir;
        File file = new File(path);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 下载小图
     * @param picPath
     */
    public void download(String picPath) {
        url = URLDecoder.decode(picPath);
        int position = url.lastIndexOf("/");
        int dotposition = url.lastIndexOf(".");
        // For x/y/photo.jpg this gives photo.jpg; with no slash, lastIndexOf returns -1 and the
        // whole decoded string is used.
        String picName = url.substring(position + 1);
        localPath = ApiUrls.getDcimPath() + smallDir + picName;
        File file = new File(localPath);
        ImageUtils2.compressImage(url, file);
    }
    /**
     * Null until download runs; afterwards it is the path from the most recent call.
     */
    public String getLocalPath(){
        return localPath;
    }
}
