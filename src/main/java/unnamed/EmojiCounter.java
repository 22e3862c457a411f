package unnamed;

import android.graphics.Paint;
import android.text.Editable;

/**
 * Finds the emoji in a text by their code points.
 */
public final class EmojiCounter {

    private EmojiCounter() {
    }

    private static boolean isEmoji(int codePoint) {
        return (codePoint >= 0x1F300 && codePoint <= 0x1FAFF)
                || (codePoint >= 0x2600 && codePoint <= 0x27BF)
                || (codePoint >= 0x1F1E6 && codePoint <= 0x1F1FF)
                || (codePoint >= 0x2B00 && codePoint <= 0x2BFF)
                || codePoint == 0x00A9 || codePoint == 0x00AE || codePoint == 0x203C || codePoint == 0x2049
                || (codePoint >= 0x2190 && codePoint <= 0x21FF)
                || (codePoint >= 0x2300 && codePoint <= 0x23FF);
    }

    /**
     * The number of emoji in the text; joiners, variation selectors and skin tones belong to the
     * emoji before them.
     */
    public static int count(CharSequence text) {
        if (text == null) {
            return 0;
        }
        int count = 0;
        boolean joined = false;
        for (int i = 0; i < text.length(); ) {
            int cp = Character.codePointAt(text, i);
            i += Character.charCount(cp);
            if (cp == 0x200D) {
                joined = true;
                continue;
            }
            if (cp == 0xFE0F || (cp >= 0x1F3FB && cp <= 0x1F3FF)) {
                continue;
            }
            if (isEmoji(cp)) {
                if (!joined) {
                    count++;
                }
            }
            joined = false;
        }
        return count;
    }

    public static int countEmojis(CharSequence text) {
        return count(text);
    }

    /**
     * The text to draw and, as start, how many emoji it holds.
     */
    public static TextSpan parse(CharSequence text, Paint.FontMetricsInt metrics) {
        return new TextSpan(text, count(text));
    }

    /**
     * Emoji are drawn by the system font, so the typed text keeps them as they are; only spans
     * left from an earlier pass are dropped.
     */
    public static void replaceEmoji(Editable text, Paint.FontMetricsInt metrics) {
        if (text == null) {
            return;
        }
        for (android.text.style.ImageSpan span : text.getSpans(0, text.length(), android.text.style.ImageSpan.class)) {
            text.removeSpan(span);
        }
    }
}
