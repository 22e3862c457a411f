/*
 * Serves contacts from a static list of rows, each holding a raw contact id, a name and a number,
 * shared by every instance and seeded by tests through add. A query returns one cursor row per
 * entry that has a number, filling each requested column from that entry. A raw-contacts insert
 * adds an empty entry, and a data insert then sets that entry's name or number. Delete, update and
 * getType change nothing. Because the list is static, its entries outlive a single provider
 * instance.
 */
package unnamed;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.ArrayList;
import java.util.List;

/**
 * The device phone book for tests (Robolectric has no contacts provider): raw contacts with a
 * name and one number, read as ContactsContract phone rows and written by data inserts.
 */
public class PhoneBookProvider extends ContentProvider {
    /**
     * Each entry is {id as text, name, number}. Ids are 1-based list positions, and insert looks
     * an entry up by position, so removing entries would break that lookup.
     */
    public static final List<String[]> rows = new ArrayList<>();

    public static void add(String name, String number) {
        // The id is the next 1-based position: with two rows already present, the new one gets id
        // 3.
        rows.add(new String[]{String.valueOf(rows.size() + 1), name, number});
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // With no projection, the cursor has three columns: raw contact id, display name and
        // number.
        String[] columns = projection != null ? projection : new String[]{ContactsContract.CommonDataKinds.Phone.RAW_CONTACT_ID,
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        MatrixCursor cursor = new MatrixCursor(columns);
        for (String[] row : rows) {
            // Raw contacts made by insert that have not yet been given a number are left out of
            // the results.
            if (row[2] == null) {
                continue;
            }
            Object[] values = new Object[columns.length];
            for (int i = 0; i < columns.length; i++) {
                String column = columns[i];
                if (column.equals(ContactsContract.CommonDataKinds.Phone.NUMBER)) {
                    values[i] = row[2];
                } else if (column.equals(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) {
                    values[i] = row[1];
                } else {
                    // Every requested column other than number and display name gets the raw
                    // contact id, parsed to a long.
                    values[i] = Long.parseLong(row[0]);
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A raw-contacts insert appends an empty entry and returns a URI ending in its id, which
        // equals the new list size.
        if (uri.toString().startsWith(ContactsContract.RawContacts.CONTENT_URI.toString())) {
            rows.add(new String[]{String.valueOf(rows.size() + 1), null, null});
            return Uri.withAppendedPath(ContactsContract.RawContacts.CONTENT_URI, String.valueOf(rows.size()));
        }
        // Any other insert is treated as a data row whose RAW_CONTACT_ID picks the entry (id 3 is
        // index 2). An id past the list throws IndexOutOfBoundsException.
        int raw = values.getAsInteger(ContactsContract.Data.RAW_CONTACT_ID);
        String[] row = rows.get(raw - 1);
        String mime = values.getAsString(ContactsContract.Data.MIMETYPE);
        if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mime)) {
            row[2] = values.getAsString(ContactsContract.CommonDataKinds.Phone.NUMBER);
        } else if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mime)) {
            String name = values.getAsString(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME);
            // Falls back to the given name when no display name is supplied. Data rows of other
            // mime types change nothing but still get a URI back.
            if (name == null) {
                name = values.getAsString(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
            }
            row[1] = name;
        }
        return Uri.withAppendedPath(ContactsContract.Data.CONTENT_URI, String.valueOf(raw));
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
