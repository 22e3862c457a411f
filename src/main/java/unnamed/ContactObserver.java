/*
 * Content observer that, on any change notification, logs it and sets the NEED_CONTACT_LOCAL_SYNC
 * preference to true.
 */
package unnamed;

import android.database.ContentObserver;
import android.os.Handler;

public final class ContactObserver extends ContentObserver {

	public ContactObserver(Handler handler) {
		super(handler);
	}

	@Override
	public final void onChange(boolean selfChange) {
		super.onChange(selfChange);
		LogDispatcher.log("gap1", "ContactObserver - onChange ");
		AppPreferences.getInstance();
		AppPreferences.put("NEED_CONTACT_LOCAL_SYNC", true);
	}
}
