/*
 * Each constant is the same int as the ProfileUpdateType constant it is set from, so values from
 * the two classes can be compared or passed interchangeably. The values run from 0 to 4.
 */
package unnamed;

/**
 * The profile field being changed; the values are those of ProfileUpdateType.
 */
public final class ProfileField {
    public static final int NAME_AND_AVATAR = ProfileUpdateType.UPDATE_NICKNAME;
    public static final int AVATAR = ProfileUpdateType.UPDATE_AVATAR;
    public static final int NAME = ProfileUpdateType.UPDATE_ALL;
    public static final int STATUS = ProfileUpdateType.UPDATE_ABOUT;
    public static final int USERNAME = ProfileUpdateType.UPDATE_USERNAME;

    private ProfileField() {
    }
}
