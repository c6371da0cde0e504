/*
 * Holds process-wide mutable state as public static fields, covering playback and recording flags,
 * the media item list and current selection, an image cache, session values, user settings and
 * screen size. There are no methods and no locking, so any class can read or write any field at
 * any time, and values last until the process ends.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.AudioRecord;
import android.os.Handler;

import java.util.ArrayList;
import java.util.HashMap;

public class AppState {
    public static AudioRecord audioRecord;

    public static int playState = 0;

    public static int recordCount = 0;

    public static int currentIndex = 0;

    public static int lastIndex = 0;

    /**
     * Shared list of MediaItem objects; ArrayList has no synchronization of its own, so access
     * from several threads at once needs outside locking.
     */
    public static ArrayList<MediaItem> items = new ArrayList<MediaItem>();

    public static ArrayList<Activity> activities = new ArrayList<Activity>();

    /**
     * Of all boolean fields in this class, only notificationsOn, vibrateOn and soundOn start true;
     * every other one starts false.
     */
    public static boolean isPlaying = false;
    public static boolean isRecording = false;

    public static int errorCode = -3;

    public static Handler handler = null;

    public static MediaItem currentItem = null;

    public static String currentTitle = "";

    public static boolean isLoading = false;

    public static boolean isPaused = false;

    public static int progress = 0;

    public static int duration = 0;

    public static boolean isMuted = false;

    /**
     * Starts at -1, which is outside every valid list index.
     */
    public static int selectedPosition = -1;

    public static boolean isShuffle = false;

    public static boolean isRepeat = false;

    public static boolean isCancelled = false;

    public static boolean isReady = false;

    /**
     * Keyed by MediaItem, so lookups depend on MediaItem's equals and hashCode; entries are strong
     * references and stay until removed.
     */
    public static HashMap<MediaItem, Drawable> drawableCache = new HashMap<MediaItem, Drawable>();

    public static Bitmap cover = null;

    public static float volume = 0f;

    public static boolean isVisible = false;

    public static String language = "CHS";

    public static boolean isDebug = false;

    public static String userName = "";

    public static String token = "";

    public static String sessionId = "";

    public static int retryCount = 0;

    public static boolean isConnected = false;

    public static String region = "";

    public static String channel = "";

    public static boolean isLoggedIn = false;

    public static boolean isOffline = false;

    public static boolean hasUpdate = false;

    public static boolean isSyncing = false;

    public static boolean isEnabled = false;

    public static boolean notificationsOn = true;

    public static boolean isFirstRun = false;

    public static boolean vibrateOn = true;

    public static boolean soundOn = true;

    public static boolean isFullscreen = false;

    public static boolean isLocked = false;

    public static boolean isExpanded = false;

    public static int screenWidth = 0;

    public static int screenHeight = 0;

}
