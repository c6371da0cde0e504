/*
 * Static string helpers: blank checks, a phone-number check against PHONE, and file-name pieces
 * for uploads.
 */
package unnamed;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 字符串工具
 */
public class StringUtils2 {

	/** 手机号（11 位）、带或不带区号的固话、分机 */
	private static final Pattern PHONE = Pattern.compile("^(\\d{11}|(\\d{3,4}-?)?\\d{7,8}(-\\d{1,6})?)$");

	public static boolean isEmpty(String str) {
		// Trims first, so null, an empty string and whitespace-only text all count as empty.
		return str == null || str.trim().length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}

	public static boolean isValidPhone(String phone) {
		// Input is trimmed before matching, so " 13800000001 " passes, and 010-12345678-123
		// matches the landline-with-extension form.
		return phone != null && PHONE.matcher(phone.trim()).matches();
	}

	/** 文件扩展名，含点，如 "a.jpg" 得 ".jpg"；没有扩展名时为空串 */
	public static String getExtension(String fileName) {
		if (fileName == null) {
			return "";
		}
		int dot = fileName.lastIndexOf('.');
		return dot < 0 ? "" : fileName.substring(dot);
	}

	/** 上传文件名前缀，带当前时间，使每次上传的文件名不同 */
	public static String getFilePrefix() {
		return "IMG_" + new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()) + "_";
	}
}
