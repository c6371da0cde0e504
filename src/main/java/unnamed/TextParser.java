package unnamed;

import android.content.Context;

import com.belnevio.tatacommunity.R;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;

/**
 * Turns the emoji characters of posted text into "[e]code[/e]" tags (code = hex code point, two
 * joined by "_"), for each emoji the app has an emoji_&lt;code&gt; picture of, so that
 * EmojiUtils.parseEmojiText can show the picture. Other text is left as it is.
 */
public class TextParser {

    private static TextParser instance;

    private final Set<String> codes = new HashSet<String>();

    private TextParser() {
        for (Field field : R.drawable.class.getFields()) {
            if (field.getName().startsWith("emoji_")) {
                codes.add(field.getName().substring("emoji_".length()));
            }
        }
    }

    public static synchronized TextParser getInstance(Context context) {
        if (instance == null) {
            instance = new TextParser();
        }
        return instance;
    }

    public String parse(String text) {
        if (text == null || codes.isEmpty()) {
            return text;
        }
        StringBuilder out = new StringBuilder(text.length());
        int i = 0;
        while (i < text.length()) {
            int first = text.codePointAt(i);
            int firstLength = Character.charCount(first);
            String code = hex(first);
            if (i + firstLength < text.length()) {
                int second = text.codePointAt(i + firstLength);
                String pair = code + "_" + hex(second);
                if (codes.contains(pair)) {
                    out.append("[e]").append(pair).append("[/e]");
                    i += firstLength + Character.charCount(second);
                    continue;
                }
            }
            if (codes.contains(code)) {
                out.append("[e]").append(code).append("[/e]");
            } else {
                out.appendCodePoint(first);
            }
            i += firstLength;
        }
        return out.toString();
    }

    private static String hex(int codePoint) {
        return Integer.toHexString(codePoint).toLowerCase(Locale.US);
    }
}
