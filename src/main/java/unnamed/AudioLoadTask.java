/*
 * Queries the external media store on a background thread for audio rows whose MIME type matches
 * the "mp3" extension, sorted by title, and appends one AudioFile per row to the activity's shared
 * audioFiles list. The activity's loading view is shown in onPreExecute and hidden in
 * onPostExecute. onPostExecute then builds an AudioListAdapter over the filled list and attaches
 * it to audioList, so the list is read only after the whole query has finished.
 */
package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.pelbenix.messenger.activity.AudioSelectActivity;
import com.pelbenix.messenger.app.SmsApp;

public final class AudioLoadTask extends AsyncTask<Object, Object, Void> {
    private final AudioSelectActivity activity;

    public AudioLoadTask(AudioSelectActivity activity) {
        this.activity = activity;
    }

    @Override protected final Void doInBackground(Object... integers) {
        String[] projection = {
                MediaStore.Audio.Media._ID,
                MediaStore.Audio.Media.ARTIST,
                MediaStore.Audio.Media.TITLE,
                MediaStore.Audio.Media.DATA,
                MediaStore.Audio.Media.DURATION,
                MediaStore.Audio.Media.ALBUM
        };

        Cursor cursor = null;
        try {
            final String filetype = "mp3";
            MimeTypeMap myMime = MimeTypeMap.getSingleton();
            final String mimeType = myMime.getMimeTypeFromExtension(filetype);

            // One placeholder, bound to the MIME type looked up for "mp3" from the platform's
            // extension map.
            String selection = MediaStore.Audio.Media.MIME_TYPE + "=?";

            cursor = SmsApp.appContext.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, projection, selection, new String[]{ mimeType }, MediaStore.Audio.Media.TITLE);

            // Column indexes 0 to 5 follow the order of the projection array, so reordering the
            // projection changes what each field receives.
            while(cursor.moveToNext()) {
                AudioFile file = new AudioFile();
                file.id = cursor.getInt(0);
                file.artist = cursor.getString(1);
                file.title = cursor.getString(2);
                file.path = cursor.getString(3);
                // The raw long is stored as its decimal text, for example 215000 becomes "215000".
                file.duration = String.valueOf(cursor.getLong(4));
                file.album = cursor.getString(5);
                activity.audioFiles.add(file);
            }

        } catch(Exception e)  {

        } finally {
            // The cursor stays null if the query itself threw, and otherwise is closed whether the
            // loop finished or an exception stopped it part way, keeping the rows already added.
            if (cursor != null)
                cursor.close();
        }

        return null;
    }

    protected final void onPreExecute() {
        super.onPreExecute();
        activity.loadingView.setVisibility(View.VISIBLE);
    }

    protected final void onPostExecute(Void result) {
        super.onPostExecute(result);
        activity.loadingView.setVisibility(View.GONE);
        activity.adapter = new AudioListAdapter(activity, activity.audioFiles);
        activity.audioList.setAdapter(activity.adapter);
    }
}
