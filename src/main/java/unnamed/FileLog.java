package unnamed;

import android.content.Context;

import com.pelbenix.messenger.app.SmsApp;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log that also appends each line to a file in the app's files directory, for upload traces.
 */
public final class FileLog {

    private static final String FILE_NAME = "app_log.txt";

    private FileLog() {
    }

    public static synchronized void flog(String tag, String message) {
        LogDispatcher.log(tag, message);
        Context context = SmsApp.appContext;
        if (context == null) {
            return;
        }
        // A new formatter is made on each call because SimpleDateFormat is not thread-safe; the
        // lock on flog also keeps file lines from interleaving.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        try (FileWriter writer = new FileWriter(new File(context.getFilesDir(), FILE_NAME), true)) {
            writer.write(time + " " + tag + ": " + message + "\n");
        } catch (IOException e) {
            android.util.Log.e("FileLog", "cannot write log file", e);
        }
    }
}
