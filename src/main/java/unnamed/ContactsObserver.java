/*
 * Declares the phone-book observer used by the call service. There is one Observer, built when the
 * class loads and returned by getInstance. A phone-book change moves the contact reload onto the
 * database thread. findContact reduces a caller's SIP address to its user part and asks
 * NumberResolver for the match.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import org.linphone.core.LinphoneAddress;

/**
 * Watches the phone book for the call service and finds the contact of a caller.
 */
public interface ContactsObserver {

    /**
     * The observer registered on the phone book; a change reloads the stored contacts.
     */
    final class Observer extends ContentObserver {
        static final Observer INSTANCE = new Observer();

        private Observer() {
            // A main-looper Handler means onChange is delivered on the main thread.
            super(new Handler(Looper.getMainLooper()));
        }

        @Override
        public void onChange(boolean selfChange) {
            // The reload is posted with no delay to the database thread, keeping database work off
            // the main thread.
            ControllerThreads.dbThread.post(ChatDatabase::refreshContacts, 0L);
        }

        public ContactMatch findContact(LinphoneAddress address) {
            if (address == null) {
                return null;
            }
            // Example: "sip:1234@host" loses "sip:" and everything from '@', leaving "1234". A
            // null address returns null before the lookup.
            String user = address.asStringUriOnly();
            if (user.startsWith("sip:")) {
                user = user.substring(4);
            }
            int at = user.indexOf('@');
            if (at >= 0) {
                user = user.substring(0, at);
            }
            return NumberResolver.getInstance().find(user);
        }
    }

    static Observer getInstance() {
        return Observer.INSTANCE;
    }
}
