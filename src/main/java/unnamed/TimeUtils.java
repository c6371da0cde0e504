package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Current time as text, for "last refreshed" labels.
 */
public class TimeUtils {
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static String getCurrentTime(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }
}
