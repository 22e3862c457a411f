/*
 * Stand-in for CommonsWare cwac-loaderex's SQLiteCursorLoader (support-library flavour), which Maven Central does
 * not serve: a support AsyncTaskLoader that runs the given raw query with its arguments on the given
 * SQLiteOpenHelper's database in the background and hands the cursor to the loader callbacks, closing the cursors it
 * replaces.
 */
package com.commonsware.cwac.loaderex.acl;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.v4.content.AsyncTaskLoader;

/** Loads the result of one raw SQL query. */
public class SQLiteCursorLoader extends AsyncTaskLoader<Cursor> {

    private final SQLiteOpenHelper helper;
    private final String rawQuery;
    private final String[] args;
    private Cursor cursor;

    public SQLiteCursorLoader(Context context, SQLiteOpenHelper helper, String rawQuery, String[] args) {
        super(context);
        this.helper = helper;
        this.rawQuery = rawQuery;
        this.args = args;
    }

    @Override
    public Cursor loadInBackground() {
        Cursor result = helper.getReadableDatabase().rawQuery(rawQuery, args);
        if (result != null) {
            // Runs the query now, on this thread, instead of on the first access on the main thread.
            result.getCount();
        }
        return result;
    }

    @Override
    public void deliverResult(Cursor data) {
        if (isReset()) {
            if (data != null) {
                data.close();
            }
            return;
        }
        Cursor old = cursor;
        cursor = data;
        if (isStarted()) {
            super.deliverResult(data);
        }
        if (old != null && old != data && !old.isClosed()) {
            old.close();
        }
    }

    @Override
    protected void onStartLoading() {
        if (cursor != null) {
            deliverResult(cursor);
        }
        if (takeContentChanged() || cursor == null) {
            forceLoad();
        }
    }

    @Override
    protected void onStopLoading() {
        cancelLoad();
    }

    @Override
    public void onCanceled(Cursor data) {
        if (data != null && !data.isClosed()) {
            data.close();
        }
    }

    @Override
    protected void onReset() {
        super.onReset();
        onStopLoading();
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        cursor = null;
    }
}
