/*
 * Immutable pair of a user id and an optional SIP user name, produced by NumberResolver's lookups.
 */
package unnamed;

import android.text.TextUtils;

/**
 * A contact found for a number, able to give the SIP address to call.
 */
public class ContactMatch {
    public final int userId;
    public final String sipUsername;

    public ContactMatch(int userId, String sipUsername) {
        this.userId = userId;
        this.sipUsername = sipUsername;
    }

    /**
     * The contact's SIP user, or the number given when the contact has none.
     */
    public String normalize(String number) {
        // Example: sipUsername null or "" with number "1234" returns "1234"; sipUsername "bob"
        // returns "bob" whatever the number.
        return TextUtils.isEmpty(sipUsername) ? number : sipUsername;
    }
}
