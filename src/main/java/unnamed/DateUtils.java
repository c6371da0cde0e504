/*
 * Formats, parses and labels dates for display, mostly as Chinese text. Shared static formats back
 * most methods: dateFormat (yyyy-MM-dd) is the strict parser behind parseDate and the day-level
 * output, while dateTimeFormat and per-call yyyy-MM-dd HH:mm:ss parsers read full timestamps. The
 * relative-label methods parse a timestamp and measure seconds to the current clock. They then
 * pick a label by year, month and day difference, falling back to convertDateFormat for month-day
 * text or formatDate for a full date. Parse failures are printed, and the methods return an empty
 * string, null or 0 instead of throwing ParseException.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.Log;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 对时间的处理<br>
 * 包括转换，计算等
 * <ol>
 * <strong>该类的使用：</strong>
 * <li>java.text.DateFormat相关类的使用</li>
 * <li>自定义日期时间的使用</li>
 * <li>格式化为Html并在TextView中显示</li>
 * </ol>
 */
@SuppressLint("SimpleDateFormat")
public class DateUtils {

	// 有效的日期格式
	public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

	// 有效的日期中文格式
	public static DateFormat chineseDateFormat = new SimpleDateFormat(
			"yyyy年MM月dd日");

	// 有效的中文日期格式
	public static DateFormat chineseWeekDateFormat = new SimpleDateFormat(
			"yyyy年MM月dd日 E");

	// 有效的时间日期格式
	public static DateFormat dateTimeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss");

	// 有效的时间格式，可用于转换客户端当前时间
	public static DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");

	// 英文月份
	public static SimpleDateFormat monthNameFormat = new SimpleDateFormat(
			"MMMM", Locale.ENGLISH);

	// 当前月天数
	public static SimpleDateFormat dayOfMonthFormat = new SimpleDateFormat("dd");

	/**
	 * 转换Date格式
	 * 
	 * @param date
	 * @return
	 */
	public static String convertDateFormat(DateFormat datFormat, String date) {
		// A Chinese pattern cannot read dashed text, so for those two formats the input is first
		// read by parseDate as yyyy-MM-dd and then re-rendered; DateFormat.parse stops after the
		// pattern, so a trailing time is ignored. Any other format must parse its own pattern, so
		// that branch only normalises text already in that format. A ParseException leaves the
		// result null.
		String result = null;
		try {
			if (datFormat.equals(chineseDateFormat)
					|| datFormat.equals(chineseWeekDateFormat)) {
				result = datFormat.format(parseDate(date));
			} else {
				result = datFormat.format((datFormat.parse(date)));
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 根据Calendar.DAY_OF_WEEK返回当前周索引
	 * 
	 * @return
	 */
	public static int getWeekdayIndex() {
		// Calendar numbers Sunday 1 through Saturday 7; the switch shifts this to Monday 1 through
		// Sunday 7, e.g. TUESDAY (3) becomes 2 and SUNDAY (1) becomes 7. It uses the device clock
		// and default time zone.
		Calendar cal = Calendar.getInstance();
		// 第一天为星期天，星期天返回值1
		int day = cal.get(Calendar.DAY_OF_WEEK);
		// 将其调整为：第一天为星期一，星期天返回值7
		switch (day) {
		case Calendar.SUNDAY:
			day = 7;
			break;
		default:
			day -= 1;
		}
		return day;
	}

	/**
	 * 获取当前中文星期名称
	 * 
	 * @return
	 */
	public static String getChineseWeekdayName() {
		// Maps the Monday-first index from getWeekdayIndex to the full Chinese weekday name; the
		// empty default is reached only if the index falls outside 1 to 7.
		int day = getWeekdayIndex();
		String dayName = "";
		switch (day) {
		case 1:
			dayName = "星期一";
			break;
		case 2:
			dayName = "星期二";
			break;
		case 3:
			dayName = "星期三";
			break;
		case 4:
			dayName = "星期四";
			break;
		case 5:
			dayName = "星期五";
			break;
		case 6:
			dayName = "星期六";
			break;
		case 7:
			dayName = "星期日";
			break;
		}
		return dayName;
	}

	/**
	 * 获得月份
	 * 
	 * @return 返回 month
	 */
	public static String getCurrentMonthName() {
		// 返回如："January" or "February"
		String monthName = monthNameFormat.format(new java.util.Date());
		// Keeps the first three letters of the English month name, e.g. February becomes Feb,
		// while May already has three letters and is kept whole.
		return monthName.length() > 3 ? monthName.substring(0, 3) : monthName;
	}

	/**
	 * 获得天数
	 * 
	 * @return 返回 day
	 */
	public static String getCurrentDayOfMonth() {
		// 返回如："01" OR "30"
		String monthName = dayOfMonthFormat.format(new java.util.Date());
		return monthName;
	}

	/**
	 * 格式化日期
	 * 
	 * @param time
	 * @return
	 */
	public static String formatDate(long time) {
		// Takes epoch milliseconds and renders only the yyyy-MM-dd part; the relative labels use
		// this as the full-date fallback for other years.
		return dateFormat.format(new Date(time));
	}

	/**
	 * 转换日期
	 * 
	 * @param dateString
	 * @return
	 */
	public static Date parseDate(String dateString) {
		Date date = null;
		try {
			// Turning off leniency makes out-of-range fields such as month 13 fail instead of
			// rolling over. The setting stays on the shared dateFormat, so every later parse
			// through that instance is strict too. On failure the exception is printed and null is
			// returned.
			dateFormat.setLenient(false);
			date = dateFormat.parse(dateString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return date;
	}

	/**
	 * 以指定格式转出当前时间
	 * 
	 * @param format
	 * @return
	 */
	public static String formatNow(DateFormat format) {
		return format.format(new Date());
	}

	/**
	 * @param createtime
	 * @return 距当前时间相对时间描述
	 */

	public static String getTimeAgo(String createtime) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date date = null;
		Calendar mCalendar = Calendar.getInstance();
		Date now = mCalendar.getTime();

		try {
			// Input must be yyyy-MM-dd HH:mm:ss, and unparseable text returns an empty string; the
			// debug log echoes the parsed value reformatted.
			date = sdf.parse(createtime);
			String format = sdf.format(date);
			Log.d("TimeAgo-------------", format);
		} catch (Exception e) {

			e.printStackTrace();
			return "";
		}

		// Elapsed whole seconds. A timestamp in the future gives a negative value and so falls
		// into the first branch.
		long between = (now.getTime() - date.getTime()) / 1000;// 除以1000是为了转换成秒

		if (between < 60)
			return "刚刚";

		// Each branch divides by its unit and truncates, e.g. 7200 seconds gives 2小时前 and 90000
		// seconds gives 1天前.
		if (60 <= between && between < 60 * 60) {
			long minute = between / 60;
			return String.format("%d分钟前", minute);
		}

		if (60 * 60 <= between && between < 60 * 60 * 24) {
			long hour = between / 3600;
			return String.format("%d小时前", hour);
		}

		if (60 * 60 * 24 <= between && between < 60 * 60 * 24 * 30) {
			long day = between / (3600 * 24);
			return String.format("%d天前", day);
		}

		// Months and years are counted as fixed 30-day and 360-day blocks, so 100 days (8640000 s)
		// gives 3月前, and a count of 12 or more such months moves to the year label.
		if (60 * 60 * 24 * 30 < between
				&& (between / (3600 * 24 * 30) < 12)) {
			long month = between / (3600 * 24 * 30);
			return String.format("%d月前", month);
		}
		return String.format("%d年前", between / (3600 * 24 * 30 * 12));
	}

	/**
	 * Builds a short day label for a yyyy-MM-dd HH:mm:ss timestamp. Today gives an empty string
	 * and one day back in the same month gives 昨天. Any other day this year gives MM月dd日, and any
	 * other year gives yyyy-MM-dd. Unparseable input yields an empty string. Unlike
	 * getRelativeDayLabel, today has no text and there is no 前天 case.
	 */
	public static String getRelativeDateLabel(String createtime) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date beginDay = null;
		Calendar mCalendar = Calendar.getInstance();
		Date now = mCalendar.getTime();
		long between;
		String label = "";
		try {
			beginDay = sdf.parse(createtime);
			between = (now.getTime() - beginDay.getTime()) / 1000;// 除以1000是为了转换成秒
		} catch (Exception e) {

			e.printStackTrace();
			return "";
		}

		String beginString = dateFormat.format(beginDay);
		String nowString = dateFormat.format(now);

		// Both substrings keep the leading dash, e.g. -08, and serve only to test whether the
		// day-of-month differs.
		String beginsday = beginString.substring(beginString.lastIndexOf("-"),
				beginString.length());
		String nowsday = nowString.substring(nowString.lastIndexOf("-"),
				nowString.length());

		long mday = 0;
		// When the timestamp is earlier and its day-of-month differs, the count is the
		// day-of-month difference, so 23:00 on the 7th against 01:00 on the 8th counts as 1.
		// Otherwise it is the number of whole 24-hour periods elapsed.
		if (beginDay != null && beginDay.compareTo(now) == -1
				&& !beginsday.equals(nowsday)) {
			// 表示当天已经过去，按日期相差的天数计算
			mday = now.getDate() - beginDay.getDate();
		} else {
			mday = between / (60 * 60 * 24);
		}

		// Year and month are compared as raw values, so December against January of the next year
		// counts as a different year and gets the full date.
		int yearSub = now.getYear() - beginDay.getYear();
		int monthSub = now.getMonth() - beginDay.getMonth();

		if (yearSub == 0) {
			if (monthSub == 0) {
				if (mday == 0) {
					label = "";
				} else if (mday == 1) {
					label = "昨天";
				} else {
					label = "";
					// convertDateFormat returns yyyy年MM月dd日, and cutting after 年 leaves MM月dd日.
					String dt = convertDateFormat(chineseDateFormat, createtime);
					label = dt.substring(dt.indexOf("年") + 1, dt.length());

				}
			} else {

				label = "";
				String dt = convertDateFormat(chineseDateFormat, createtime);
				label = dt.substring(dt.indexOf("年") + 1, dt.length());
			}
		} else {
			label = formatDate(beginDay.getTime());
		}

		return label;
	}

	/**
	 * Same layout as getRelativeDateLabel, but the same day gives 今天 and two days back gives 前天.
	 * The day count comes from elapsed seconds aligned to the start of the timestamp's day, not
	 * from day-of-month differences.
	 */
	public static String getRelativeDayLabel(String createtime) {

		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

		Date beginDay = null;
		Calendar mCalendar = Calendar.getInstance();
		Date now = mCalendar.getTime();
		long between;
		String label = "";
		try {
			beginDay = sdf.parse(createtime);
			between = (now.getTime() - beginDay.getTime()) / 1000;// 除以1000是为了转换成秒
		} catch (Exception e) {

			e.printStackTrace();
			return "";
		}

		String beginString = dateFormat.format(beginDay);
		String nowString = dateFormat.format(now);

		String beginsday = beginString.substring(
				beginString.lastIndexOf("-") + 1, beginString.length());
		String nowsday = nowString.substring(nowString.lastIndexOf("-") + 1,
				nowString.length());

		// Debug logging only; it has no effect on the label.
		Log.v("TimeUtils", "begins----->" + beginString + "----nows--->"
				+ nowString);
		Log.v("TimeUtils", "beginsday---->" + beginsday + "----nowsday---->"
				+ nowsday);
		Log.v("TimeUtils", "between----->" + between);
		Log.v("TimeUtils", "now.getSeconds()----->" + now.getSeconds());
		long mday = 0;
		// An earlier timestamp with the same day-of-month is treated as today.
		if (beginDay != null && beginDay.compareTo(now) == -1
				&& beginsday.equals(nowsday)) {
			// 同一天，效果是今天
			mday = 0;
		} else {
			// Subtracting one day and adding the seconds already past midnight at the start time
			// measures from that midnight, so truncating and adding one counts calendar days.
			// Example: 22:00 (79200 s into the day) against 02:00 the next day gives between
			// 14400, and (14400 - 86400 + 79200) / 86400 + 1 = 1, so the label is 昨天.
			long days = between - 86400;
			// 加上开始时间在当天已过的秒数后再按天折算
			mday = (days
					+ (beginDay.getSeconds() + beginDay.getHours() * 3600 + beginDay
							.getMinutes() * 60))
					/ 86400
					+ 1;

		}

		int yearSub = now.getYear() - beginDay.getYear();
		int monthSub = now.getMonth() - beginDay.getMonth();

		if (yearSub == 0) {
			if (monthSub == 0) {
				if (mday == 0) {
					label = "今天";
				} else if (mday == 1) {
					label = "昨天";
				} else if (mday == 2) {
					label = "前天";
				} else {
					label = "";
					String dt = convertDateFormat(chineseDateFormat, createtime);
					label = dt.substring(dt.indexOf("年") + 1, dt.length());

				}
			} else {

				label = "";
				String dt = convertDateFormat(chineseDateFormat, createtime);
				label = dt.substring(dt.indexOf("年") + 1, dt.length());
			}
		} else {
			label = formatDate(beginDay.getTime());
		}

		return label;
	}

	/**
	 * @param cotdown 剩余毫秒数
	 * @param isGo 是否已开始
	 * @return 倒计时的Html文本
	 */

	public static Spanned formatCountdown(long cotdown, boolean isGo) {

		// The two branches differ only in the prefix: 剩余天数： when started or at zero, otherwise
		// 距开始：. Milliseconds are split into whole days plus the remaining hours, minutes and
		// seconds, e.g. 90061000 ms gives 01 天 01 时 01 分 01 秒. Each number is wrapped by
		// wrapNumberHtml, and the result is rendered with Html.fromHtml.
		if (isGo || cotdown == 0) {
			String label = "";
			label = "剩余天数：";
			long day = cotdown / (24 * 3600 * 1000);
			long hour = cotdown / (1000 * 60 * 60) % 24;
			long minute = cotdown / (1000 * 60) % 60;
			long second = cotdown / (1000) % 60;
			label += wrapNumberHtml(day) + " 天 " + wrapNumberHtml(hour)
					+ " 时 " + wrapNumberHtml(minute) + " 分 "
					+ wrapNumberHtml(second) + " 秒 ";
			Spanned DateLabel = Html.fromHtml(label);
			return DateLabel;
		} else {
			String label = "";
			label = "距开始：";
			long day = cotdown / (24 * 3600 * 1000);
			long hour = cotdown / (1000 * 60 * 60) % 24;
			long minute = cotdown / (1000 * 60) % 60;
			long second = cotdown / (1000) % 60;
			label += wrapNumberHtml(day) + " 天 " + wrapNumberHtml(hour)
					+ " 时 " + wrapNumberHtml(minute) + " 分 "
					+ wrapNumberHtml(second) + " 秒 ";
			Spanned DateLabel = Html.fromHtml(label);
			return DateLabel;
		}
	}

	/**
	 * Pads values below 10 with one leading zero, so 7 shows as 07 while 123 stays 123, then wraps
	 * the text in a font color tag for Html.fromHtml.
	 */
	public static String wrapNumberHtml(long num) {
		String text = String.valueOf(num);
		String Htmlstr = "<font color=#167225>";
		text = num < 10 ? "0" + text : text;
		Htmlstr += text + "</font>";
		return Htmlstr;
	}

	/**
	 * 从特殊格式中解析出时间的毫秒数
	 * 
	 * @param s
	 * @param format
	 * @return
	 */
	public static long parseTimeMillis(String s, String format) {
		// Parses with a caller-supplied pattern and Chinese locale symbols. Null, empty or
		// unparseable input returns 0, so 0 stands for both the epoch and no value.
		long m = 0;
		if (!TextUtils.isEmpty(s)) {
			SimpleDateFormat f = new SimpleDateFormat(format, Locale.CHINA);
			try {
				m = f.parse(s).getTime();
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		return m;
	}

	/**
	 * 格式时间为月日显示,汉字分隔
	 * 
	 * @param time
	 * @return
	 */
	public static String formatMonthDay(String time) {
		String t = "";
		SimpleDateFormat fomatter = new SimpleDateFormat("MM月dd日");
		try {
			// Input must match dateTimeFormat (yyyy-MM-dd HH:mm:ss); on failure the empty string
			// is returned.
			t = fomatter.format(dateTimeFormat.parse(time));
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return t;
	}

	public static String getChineseWeekday(String time) {
		String week = "";
		try {
			// Applies the same Monday-first remap as getWeekdayIndex, but to the given time, and
			// returns the short 周 form; a parse failure gives an empty string.
			Date date = dateTimeFormat.parse(time);
			Calendar c = Calendar.getInstance();
			c.setTime(date);

			// 第一天为星期天，星期天返回值1
			int day = c.get(Calendar.DAY_OF_WEEK);
			// 将其调整为：第一天为星期一，星期天返回值7
			switch (day) {
			case Calendar.SUNDAY:
				day = 7;
				break;
			default:
				day -= 1;
			}
			switch (day) {
			case 1:
				week = "周一";
				break;
			case 2:
				week = "周二";
				break;
			case 3:
				week = "周三";
				break;
			case 4:
				week = "周四";
				break;
			case 5:
				week = "周五";
				break;
			case 6:
				week = "周六";
				break;
			case 7:
				week = "周日";
				break;

			}
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return week;
	}

	public static String getMonthLabel(String dateTime) {
		String MonthLabel = "";

		try {
			Date beginDay = dateTimeFormat.parse(dateTime);
			// The same Calendar is read for the current year and month before setTime points it at
			// the input, so this order must stay.
			Calendar today = Calendar.getInstance();
			int yearNow = today.get(Calendar.YEAR);
			int monthNow = today.get(Calendar.MONTH);
			today.setTime(beginDay);
			int year = today.get(Calendar.YEAR);
			int month = today.get(Calendar.MONTH);
			Log.v("TimeUtil", "yearNow--->" + yearNow + ",monthNow--->"
					+ monthNow + ",year--->" + year + ",month--->" + month);
			// 本月 for the current month, N月份 for another month of this year.
			if (year == yearNow) {
				if (month == monthNow) {
					MonthLabel = "本月";
				} else {
					// Calendar months are 0-based, and the addition happens before string
					// concatenation, so month 4 yields 5月份.
					MonthLabel = month + 1 + "月份";
				}
			} else if (year < yearNow) {
				// Earlier years also show the year; a future year matches neither branch and
				// leaves the label empty.
				MonthLabel = year + "年" + (month + 1) + "月份";
			}

		} catch (ParseException e) {
			e.printStackTrace();
		}

		return MonthLabel;

	}
}
