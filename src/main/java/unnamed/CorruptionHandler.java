/*
 * Database error handler that, when SQLite reports corruption, deletes the sam.sqlite database and
 * resets the GROUP_IMPORTED preference to false.
 */
package unnamed;

import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;

import com.pelbenix.messenger.app.SmsApp;

final class CorruptionHandler implements DatabaseErrorHandler {

	@Override
	public final void onCorruption(SQLiteDatabase dbObj) {
		SmsApp.appContext.deleteDatabase("sam.sqlite");
		AppPreferences.getInstance();
		AppPreferences.put("GROUP_IMPORTED", false);
	}
	
}
