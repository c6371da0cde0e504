package unnamed;

import android.content.Context;

/**
 * Prepares comment text for display: emoji characters become "[e]code[/e]" tags, as TextParser
 * does for posts.
 */
public class TextConverter {

    private static TextConverter instance;

    private final TextParser parser;

    private TextConverter(Context context) {
        parser = TextParser.getInstance(context);
    }

    public static synchronized TextConverter getInstance(Context context) {
        if (instance == null) {
            instance = new TextConverter(context);
        }
        return instance;
    }

    public String convert(String text) {
        return parser.parse(text);
    }
}
