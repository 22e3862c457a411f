/*
 * Filled once when the class loads, with each slot indexed by a GroupAction value minus one. Unset
 * slots keep 0, which GroupEditor's switch sends to its default branch.
 */
package unnamed;

// Maps each GroupAction value to its case number in GroupEditor's constructor switch
final class GroupActionSwitchMap {
    static final int[] cases = new int[GroupAction.values().length];

    static {
        // Separate try blocks let a missing constant skip only its own slot.
        try {
            cases[GroupAction.UPLOAD_AVATAR - 1] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            cases[GroupAction.CLEAR_AVATAR - 1] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            cases[GroupAction.RENAME - 1] = 3;
        } catch (NoSuchFieldError e) {}
        try {
            cases[GroupAction.RENAME_WITH_AVATAR - 1] = 4;
        } catch (NoSuchFieldError e) {}
        try {
            cases[GroupAction.SET_DESCRIPTION - 1] = 5;
        } catch (NoSuchFieldError e) {}
    }
}
