/*
 * Installs a default uncaught-exception handler that writes a crash report and then passes the
 * crash to whichever handler was installed before it. The report is built only after init has
 * stored the application and the report handler, and only when that handler agrees to send. Each
 * report holds the thread name, the stack trace and the handler's lines, and is saved in its own
 * file in the app's files directory. Handled exceptions go the same way through a background task.
 */
package unnamed;

import android.app.Application;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Crash reporter: on an uncaught exception it writes a report (the stack trace plus the lines the
 * app's handler builds) to the app's files directory, then lets the previous handler end the process.
 */
public final class CrashReporter {

    private static final String TAG = "CrashReporter";
    private static Application application;
    private static CrashReportHandler reportHandler;

    private CrashReporter() {
    }

    /**
     * Stores the application and handler before installing the new default handler, so a crash
     * arriving straight after install already finds them set.
     */
    public static synchronized void init(Application app, Object key, CrashReportHandler handler) {
        application = app;
        reportHandler = handler;
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler((thread, throwable) -> {
            // The report is written first because the previous handler usually ends the process,
            // and nothing would run after it.
            writeReport(thread, throwable);
            if (previous != null) {
                previous.uncaughtException(thread, throwable);
            }
        });
    }

    /** A handled exception the app reports is written up like a crash, on a worker thread. */
    public static void logException(Throwable e) {
        Log.w(TAG, "handled exception", e);
        // Only Exception instances are queued for a report; an Error passed here is only logged.
        if (e instanceof Exception) {
            AppUtils.runInBackground(new ErrorReportTask((Exception) e));
        }
    }

    static void writeReport(Thread thread, Throwable throwable) {
        // Skips the report before init has run, and whenever the app's handler declines to send.
        if (application == null || reportHandler == null || !reportHandler.shouldSend()) {
            return;
        }
        StringWriter text = new StringWriter();
        PrintWriter out = new PrintWriter(text);
        out.println("thread: " + (thread == null ? "?" : thread.getName()));
        throwable.printStackTrace(out);
        out.println(reportHandler.buildReport());
        out.flush();
        // The current time in milliseconds makes each name, such as crash_<millis>.txt, unique for
        // reports written at different moments.
        File file = new File(application.getFilesDir(), "crash_" + System.currentTimeMillis() + ".txt");
        try (FileWriter writer = new FileWriter(file)) {
            writer.write(text.toString());
        } catch (IOException e) {
            Log.e(TAG, "cannot write crash report", e);
        }
    }
}
