/*
 * Eager singleton. find scans every contact in SmsApp.contactsById and returns the first whose
 * name compares equal to the number under PhoneNumberUtils.compare, or null if none does.
 */
package unnamed;

import android.telephony.PhoneNumberUtils;

import com.pelbenix.messenger.app.SmsApp;

/**
 * Finds the contact that has a phone number.
 */
public final class NumberResolver {
    private static final NumberResolver instance = new NumberResolver();

    private NumberResolver() {
    }

    public static NumberResolver getInstance() {
        return instance;
    }

    public ContactMatch find(String number) {
        for (ChatInfo contact : SmsApp.contactsById.values()) {
            // Contacts with a null name are skipped; when several contacts match, the iteration
            // order of the map's values decides which one is returned.
            if (contact.name != null && PhoneNumberUtils.compare(contact.name, number)) {
                return new ContactMatch(contact.id, contact.username);
            }
        }
        return null;
    }
}
