/*
 * Plain int constants from 0 to 4 rather than an enum, so they can be stored, sent and compared as
 * ints.
 */
package unnamed;

/**
 * Which profile fields a UserProfileUpdater sends.
 */
public final class ProfileUpdateType {
    public static final int UPDATE_ALL = 0;
    public static final int UPDATE_AVATAR = 1;
    public static final int UPDATE_NICKNAME = 2;
    public static final int UPDATE_ABOUT = 3;
    public static final int UPDATE_USERNAME = 4;

    private ProfileUpdateType() {
    }
}
