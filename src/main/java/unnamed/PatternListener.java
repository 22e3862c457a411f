/*
 * Two callbacks for a finished pattern: onPatternComplete forwards to onPatternDetected, so an
 * implementer overrides only the latter, whose default does nothing.
 */
package unnamed;

import com.andrognito.patternlockview.PatternLockView;

import java.util.List;

/**
 * Told when the user has drawn a lock pattern.
 */
public interface PatternListener {

    default void onPatternComplete(List<PatternLockView.Dot> pattern) {
        onPatternDetected(pattern);
    }

    default void onPatternDetected(List<PatternLockView.Dot> pattern) {
    }
}
