/*
 * Concatenates the ids of the drawn dots in drawing order. The view argument is never read, and
 * toPatternString is the same call under another name.
 */
package unnamed;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Turns a drawn lock pattern into the text stored for it: the dots' indexes in drawing order.
 */
public final class PatternUtils {

    private PatternUtils() {
    }

    public static String patternToString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        if (pattern == null) {
            // A null pattern yields the empty string, which PasscodeFragment.onEntered ignores.
            return "";
        }
        StringBuilder text = new StringBuilder();
        for (PatternLockView.Dot dot : pattern) {
            // Ids are appended with no separator, so dots with ids 0, 4 and 8 drawn in that order
            // give 048.
            text.append(dot.getId());
        }
        return text.toString();
    }

    public static String toPatternString(PatternLockView view, List<PatternLockView.Dot> pattern) {
        return patternToString(view, pattern);
    }
}
