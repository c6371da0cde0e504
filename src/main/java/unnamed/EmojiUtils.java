package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Log;

import com.belnevio.tatacommunity.R;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * To transform facial expression to Unicode.
 */
public class EmojiUtils {

    private static final String TAG = EmojiUtils.class.getSimpleName();

    /**
     * Replaces special key words with designated pictures.
     */
    public static void applyEmojiSpans(Context context, SpannableString text, Pattern pattern, int lastStart)
            throws IllegalAccessException, NoSuchFieldException {
        //按指定模式在字符串查找
        Matcher matcher = pattern.matcher(text);
        // Each call places one span, recurses from that span's end and then breaks. Every emoji
        // adds one level of recursion, and each level scans again from the start of the text.
        while (matcher.find()) {
            CharSequence key = matcher.group();
            Log.d("Key", key.toString());

            // Matches before lastStart were already handled by an outer call.
            if (matcher.start() < lastStart)
                continue;

            // 获取相应的图片
            int id = Integer.parseInt(R.drawable.class.getDeclaredField("emoji_" + key.toString().substring(key.toString().indexOf("]") + 1, key.toString().lastIndexOf("["))).get(null).toString());

            // The id is read from the drawable field named "emoji_" plus the text between the
            // first ']' and the last '['. For example, "[e]smile[/e]" becomes emoji_smile. An
            // unknown name throws NoSuchFieldException, which ends all further matching. A zero id
            // is skipped.
            if (id == 0)
                continue;

            Bitmap bitmapR = BitmapFactory.decodeResource(context.getResources(), id);
            ImageSpan imageSpan = new ImageSpan(context, bitmapR);

            //通过图片资源id来得到bitmap，用一个ImageSpan来包装

            int start = matcher.start();
            // Equal to matcher.end(), because the key is the whole match.
            int end = start + key.length();

            //将该图片替换字符串中规定的位置中
            text.setSpan(imageSpan, matcher.start(), end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            // When the span reaches the end of the text, no recursion is needed.
            if (end < text.length()) {
                // 如果整个字符串还未验证完，则继续。。
                applyEmojiSpans(context, text, pattern, end);
            }
            break;
        }
    }

    /**
     * To transform the text which contains designated Unicode character
     * sequences to Unicode Emoji text for display.
     *
     * @param context the context
     * @param text    the text
     * @return the transformed text
     */
    public static SpannableString parseEmojiText(final Context context, final String text) {

        android.text.SpannableString spannableString = new android.text.SpannableString(text);

        // 正则表达式匹配字符串里是否含有表情
        String zhengze = "\\[e\\](.*?)\\[/e\\]";

        // 通过传入的正则表达式来生成一个pattern
        Pattern sinaPatten = Pattern.compile(zhengze, Pattern.CASE_INSENSITIVE);

        // The pattern is lazy and case-insensitive, so "[E]a[/E][e]b[/e]" gives two keys. Any
        // exception is logged, and the spans placed before it are kept.
        try {
            applyEmojiSpans(context, spannableString, sinaPatten, 0);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage());
        }

        return spannableString;
    }

    /**
     * To transform Span text which contains designated Unicode character
     * sequences to Unicode Emoji text for display.
     *
     * @param text SpannableStringBuilder
     * @param mContext   the context
     * @return the string
     */

    public static String emojiSpansToText(CharSequence text, Context mContext) {

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder(text);

        // Each span's offsets are read just before its replacement, so shifts from earlier
        // replacements are taken into account. Spans whose source has no '[' keep their underlying
        // text.
        ImageSpan[] su = spannableStringBuilder.getSpans(0, text.length(), ImageSpan.class);
        for (int i = 0; i < su.length; i++) {
            ImageSpan rr = su[i];
            String _s = rr.getSource();

            int start = spannableStringBuilder.getSpanStart(rr);

            int end = spannableStringBuilder.getSpanEnd(rr);

            if (_s != null && _s.contains("[")){
                spannableStringBuilder.replace(start, end, toUnicodeString(_s));
            }
        }

        // Drops every span, so only plain text is returned.
        spannableStringBuilder.clearSpans();
        return spannableStringBuilder.toString();
    }

    /**
     * Turns a bracketed hex code point, or two joined by "_", into its characters.
     *
     * @param image the bracketed code text
     * @return the string
     */
    private static String toUnicodeString(String image) {

        char[] currentChars;

        // Strips the first and last character. A middle part shorter than 6 characters is one hex
        // code point: "[1F600]" gives U+1F600 as a surrogate pair. Otherwise only the first two
        // "_"-separated parts are used. Non-hex text throws NumberFormatException.
        String middle = image.substring(1, image.length() - 1);

        if (middle.length() < 6) {
            int unicodeInt = Integer.parseInt(middle, 16);
            return new String(Character.toChars(unicodeInt));
        }
        else {
            String[] units = middle.split("_");

            char[] units0 = Character.toChars(Integer.parseInt(units[0], 16));

            char[] units1 = Character.toChars(Integer.parseInt(units[1], 16));

            currentChars = new char[units0.length + units1.length];

            for (int i = 0; i < units0.length; i++) {
                currentChars[i] = units0[i];
            }

            for (int i = units0.length; i < currentChars.length; i++) {
                currentChars[i] = units1[i - units0.length];
            }

            return new String(currentChars);
        }

    }
}
