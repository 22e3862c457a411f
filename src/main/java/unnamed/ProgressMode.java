/*
 * Aliases of the button library's mode values, so callers can refer to them without importing the
 * button class.
 */
package unnamed;

import com.dd.processbutton.iml.ActionProcessButton;

/**
 * Progress modes of the process buttons.
 */
public final class ProgressMode {
    public static final ActionProcessButton.Mode ENDLESS = ActionProcessButton.Mode.ENDLESS;
    public static final ActionProcessButton.Mode PROGRESS = ActionProcessButton.Mode.PROGRESS;

    private ProgressMode() {
    }
}
