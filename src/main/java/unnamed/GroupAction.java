/*
 * Plain int constants used like an enum; values() hands out the five distinct codes.
 */
package unnamed;

/**
 * The edits GroupEditor sends for a group or channel. Values start at 1; the names that mean
 * the same edit share a value.
 */
public final class GroupAction {
    public static final int UPLOAD_AVATAR = 1;
    public static final int CLEAR_AVATAR = 2;
    public static final int RENAME = 3;
    public static final int RENAME_WITH_AVATAR = 4;
    public static final int SET_DESCRIPTION = 5;

    /**
     * Aliases add no new codes, so VALUES lists each number once; EDIT and DESCRIPTION both equal
     * 5.
     */
    public static final int SET_AVATAR = UPLOAD_AVATAR;
    public static final int REMOVE_AVATAR = CLEAR_AVATAR;
    public static final int UPDATE_TITLE = RENAME;
    public static final int DESCRIPTION = SET_DESCRIPTION;
    public static final int EDIT = SET_DESCRIPTION;

    private static final Object[] VALUES = {UPLOAD_AVATAR, CLEAR_AVATAR, RENAME, RENAME_WITH_AVATAR, SET_DESCRIPTION};

    private GroupAction() {
    }

    public static Object[] values() {
        // A clone, so callers cannot change the shared array.
        return VALUES.clone();
    }
}
