package unnamed;

import android.graphics.drawable.Drawable;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

/**
 * Loads pictures from the network on a background thread and hands them to the callback there.
 * Pictures other than advertisements are kept in memory and given again without a download.
 */
public class ImageFetcher {

    /** Told the loaded picture (on the loading thread); not told when the load fails. */
    public interface FetchCallback {
        void onLoaded(Drawable drawable);
    }

    private final Map<String, Drawable> cache = new HashMap<String, Drawable>();

    public void loadDrawable(final String url, final boolean isAdvertise, final FetchCallback callback) {
        synchronized (cache) {
            Drawable cached = cache.get(url);
            if (cached != null) {
                callback.onLoaded(cached);
                return;
            }
        }
        new Thread("ImageFetcher") {
            @Override
            public void run() {
                Drawable drawable = download(url);
                if (drawable == null) {
                    return;
                }
                if (!isAdvertise) {
                    synchronized (cache) {
                        cache.put(url, drawable);
                    }
                }
                callback.onLoaded(drawable);
            }
        }.start();
    }

    private static Drawable download(String url) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            InputStream in = conn.getInputStream();
            try {
                return Drawable.createFromStream(in, url);
            } finally {
                in.close();
            }
        } catch (Exception e) {
            DebugLog.logDebug("ImageFetcher", "load failed " + url + ": " + e);
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
