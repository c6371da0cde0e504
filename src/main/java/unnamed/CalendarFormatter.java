/*
 * Builds a compact timestamp of year, month, day, hour, minute and second from a Calendar, padding
 * each field after the year to two digits, so a four-digit year gives 14 characters.
 */
package unnamed;

import java.util.Calendar;

public class CalendarFormatter {
    /**
     * 格式化日期成紧凑结构（yyyymmddhhmmss）
     *
     * @param calendar 待格式化的日期
     * @return 返回格式化后的日期字符串
     */
    public static final String formatCompactDateTime(final Calendar calendar) {
        StringBuilder result = new StringBuilder();
        // The year is not padded, so a year below 1000 gives a shorter string.
        result.append(Integer.toString(calendar.get(Calendar.YEAR)));
        // Calendar.MONTH counts from 0, so 1 is added before padding: a MONTH of 2 appends "03"
        // and a MONTH of 11 appends "12".
        result.append((calendar.get(Calendar.MONTH) + 1 >= 10) ? (calendar.get(Calendar.MONTH) + 1) : ("0" + (calendar.get(Calendar.MONTH) + 1)));
        result.append((calendar.get(Calendar.DATE) >= 10) ? calendar.get(Calendar.DATE) : ("0" + calendar.get(Calendar.DATE)));
        // HOUR_OF_DAY is the 24-hour field, so 9 p.m. appends "21", and 7 a.m. is padded to "07".
        result.append((calendar.get(Calendar.HOUR_OF_DAY) >= 10) ? calendar.get(Calendar.HOUR_OF_DAY) : ("0" + calendar
                .get(Calendar.HOUR_OF_DAY)));
        result.append((calendar.get(Calendar.MINUTE) >= 10) ? calendar.get(Calendar.MINUTE) : ("0" + calendar.get(Calendar.MINUTE)));
        result.append((calendar.get(Calendar.SECOND) >= 10) ? calendar.get(Calendar.SECOND) : ("0" + calendar.get(Calendar.SECOND)));
        return result.toString();
    }

}
