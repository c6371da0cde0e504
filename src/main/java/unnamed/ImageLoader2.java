/*
 * Loads Drawables for string keys on background threads, with an in-memory cache of soft
 * references and a disk cache of JPEG files under PathConfig.imageCacheDir. loadImage,
 * loadImageByPath and loadImageByUrl first return a live cached drawable; otherwise each of them,
 * like loadImageToFile, returns null, starts a thread that fetches the image, stores it in
 * memoryCache and posts it to a Handler created on the calling thread, which hands it to the
 * listener. Each fetch derives the disk file name from the key in its own way; fetchAndCache,
 * fetchImageByParam and fetchImageByName read that file if present or else download, decode and
 * save through AppUtils.saveJpegToFolder, while fetchImage always downloads.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class ImageLoader2 {
    public static String CACHE_DIR = PathConfig.imageCacheDir;
    // Background threads write it while the UI thread reads it, so every call is synchronized.
    public Map<String, SoftReference<Drawable>> memoryCache = Collections.synchronizedMap(new HashMap<String, SoftReference<Drawable>>());


    /**
     * A soft reference cleared by the garbage collector, or one holding a failed null result,
     * falls through to a new load.
     */
    public Drawable loadImage( final String url, final ImageLoadListener listener ) {
        if (memoryCache.containsKey(url)) {
            SoftReference<Drawable> softRef = memoryCache.get(url);
            Drawable d = softRef.get();
            if ( d != null )
                return d;
        }
        // The no-argument Handler binds to the calling thread's Looper, so these methods must be
        // called on a thread that has one, such as the main thread, where the listener then runs.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                listener.onImageLoaded((Drawable) message.obj, url);
            }
        };
        new Thread() {
            @Override
            public void run() {
                Drawable drawable = fetchAndCache(url );
                // A null result is cached too, and the listener then receives null.
                memoryCache.put(url, new SoftReference<Drawable>(drawable));
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        }.start();
        return null;
    }
    public Drawable loadImageByPath( final String url, final ImageLoadListener listener ) {
        if (memoryCache.containsKey(url)) {
            SoftReference<Drawable> softRef = memoryCache.get(url);
            Drawable d = softRef.get();
            if ( d != null )
                return d;
        }
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                listener.onImageLoaded((Drawable) message.obj, url);
            }
        };
        new Thread() {
            @Override
            public void run() {
                Drawable drawable = fetchImageByParam(url);
                memoryCache.put(url, new SoftReference<Drawable>(drawable));
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        }.start();
        return null;
    }

    public Drawable loadImageByUrl( final String url, final ImageLoadListener listener ) {
        if (memoryCache.containsKey(url)) {
            SoftReference<Drawable> softRef = memoryCache.get(url);
            Drawable d = softRef.get();
            if ( d != null )
                return d;
        }
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                listener.onImageLoaded((Drawable) message.obj, url);
            }
        };
        new Thread() {
            @Override
            public void run() {
                Drawable drawable = fetchImageByName(url);
                memoryCache.put(url, new SoftReference<Drawable>(drawable));
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        }.start();
        return null;
    }
    public Drawable loadImageToFile(final String url, final String urlMD5, final ImageLoadListener listener)
    {
        // Unlike the other load methods, this one skips the memory check and always starts a
        // thread.
        final Handler handler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                listener.onImageLoaded((Drawable) message.obj, url);
            }
        };
        new Thread() {
            @Override
            public void run() {
                Drawable drawable = fetchImage(url,urlMD5);
                memoryCache.put(url, new SoftReference<Drawable>(drawable));
                Message message = handler.obtainMessage(0, drawable);
                handler.sendMessage(message);
            }
        }.start();
        return null;
    }


    public static Drawable fetchImageByParam(String urlString) {
        Drawable d = null;
        // Without "=" the method returns null and touches neither disk nor network; a key ending
        // in pic=cat.jpg maps to the file cat.jpg in CACHE_DIR.
        if (urlString.contains("=")) {
            File file = new File(CACHE_DIR + urlString.substring(urlString.lastIndexOf("=") + 1));
            if (!isInCacheDir(file)) {
                return d;
            }
            if (file.exists()) {
                d = Drawable.createFromPath(CACHE_DIR + urlString.substring(urlString.lastIndexOf("=")+1));
            } else {
                try {
                    InputStream is = (InputStream) new URL(urlString).getContent();
                    d = Drawable.createFromStream(is, "src");
                    is.close();
                    // Any exception, including a failed save, is only printed; a drawable decoded
                    // before the failure is still returned.
                    AppUtils.saveJpegToFolder(((BitmapDrawable) d).getBitmap(), urlString.substring(urlString.lastIndexOf("=") + 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return d;
    }
    public static Drawable fetchImageByName(String urlFileName) {
        Drawable d = null;
        // Same scheme as fetchImageByParam, but the file name is the text after the last "/".
        if (urlFileName.contains("/")) {
            File file = new File(CACHE_DIR + urlFileName.substring(urlFileName.lastIndexOf("/") + 1));
            if (!isInCacheDir(file)) {
                return d;
            }
            if (file.exists()) {
                d = Drawable.createFromPath(CACHE_DIR + urlFileName.substring(urlFileName.lastIndexOf("/")+1));
            } else {
                try {
                    InputStream is = (InputStream) new URL(urlFileName).getContent();
                    d = Drawable.createFromStream(is, "src");
                    is.close();
                    AppUtils.saveJpegToFolder(((BitmapDrawable) d).getBitmap(), urlFileName.substring(urlFileName.lastIndexOf("/") + 1));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return d;
    }

    public static Drawable fetchImage(String urlString, String urlMD5) {
        Drawable d = null;
        File file = new File(CACHE_DIR + urlMD5);
        try {
            // Always downloads, ignoring any file already saved under urlMD5, and saves the result
            // under that name.
            InputStream is = (InputStream) new URL(urlString).getContent();
            d = Drawable.createFromStream(is, "src");
            is.close();
            AppUtils.saveJpegToFolder(((BitmapDrawable)d).getBitmap(),urlMD5);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return d;
    }

    private Drawable fetchAndCache(String urlString) {
        Drawable d = null;
        if (urlString.contains("/")) {
            // Removes every slash, so a/b/c.png is cached as abc.png; keys without "/" return
            // null.
            String str = urlString.replace("/", "");
            File file = new File(CACHE_DIR + str);
            if (file.exists()) {
                d = Drawable.createFromPath(CACHE_DIR + str);
            } else {
                try {
                    InputStream is = (InputStream) new URL(urlString).getContent();
                    d = Drawable.createFromStream(is, "src");
                    is.close();
                    AppUtils.saveJpegToFolder(((BitmapDrawable) d).getBitmap(), str);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return d;
    }


    /**
     * Canonical paths resolve ".." and links, and the appended separator keeps a sibling such as
     * imagecache2 from matching imagecache; an IOException counts as outside.
     */
    private static boolean isInCacheDir(File file) {
        try {
            String base = new File(CACHE_DIR).getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    public interface ImageLoadListener {
        void onImageLoaded(Drawable drawable, String url);
    }
}
