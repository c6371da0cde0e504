/*
 * Holds SimpleDateFormat pattern strings for dates, times, months and compact forms, plus
 * formatDate, which formats a Date with any of them. The patterns are public static and not final,
 * so any code can change them for all later callers.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormats {
    /** 日期时间格式串 */
    public static String dateTimePattern = "yyyy-MM-dd HH:mm:ss";
    /** 日期格式串 */
    public static String datePattern = "yyyy-MM-dd";
    /** 紧缩日期格式串 */
    public static String compactDatePattern = "yyyyMMdd";
    /** 月份格式串 */
    public static String monthPattern = "yyyy-MM";
    /** 年份格式串 */
    public static String yearPattern = "yyyy";
    /** 日期小时 */
    public static String dateHourPattern = "yyyy-MM-dd HH";
    /** suffixes */
    public static String startOfDaySuffix = " " + "00:00:00";
    /**
     * Appending startOfDaySuffix or endOfDaySuffix to a datePattern result gives text in
     * dateTimePattern form, marking that day's first or last second.
     */
    public static String endOfDaySuffix = " " + "23:59:59";
    /** 分钟格式串 */
    public static String minutePattern = "yyyy-MM-dd HH:mm";
    /** 紧缩分钟格式串 */
    public static String compactMinutePattern = "yyyyMMddHHmm";
    /** 时间格式串 */
    public static String timePattern = "HH:mm";

    public static String formatDate(final Date data, final String pattern) {
        // A new SimpleDateFormat per call uses the default locale and time zone. A null date gives
        // "", and a malformed pattern makes the constructor throw IllegalArgumentException.
        return data != null ? new SimpleDateFormat(pattern).format(data) : "";
    }

}
