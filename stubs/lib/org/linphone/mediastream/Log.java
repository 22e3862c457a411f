/*
 * Stand-in for Linphone's org.linphone.mediastream.Log (mediastreamer2 Java side), which Maven Central does not
 * serve: the SIP classes log through its varargs methods; the parts are joined (a Throwable adds its stack trace)
 * and written to android.util.Log under the tag "Linphone".
 */
package org.linphone.mediastream;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Varargs logging for the SIP classes. */
public final class Log {

    private static final String TAG = "Linphone";

    private Log() {
    }

    public static void d(Object... parts) {
        android.util.Log.d(TAG, join(parts));
    }

    public static void i(Object... parts) {
        android.util.Log.i(TAG, join(parts));
    }

    public static void e(Object... parts) {
        android.util.Log.e(TAG, join(parts));
    }

    private static String join(Object... parts) {
        StringBuilder text = new StringBuilder();
        Throwable error = null;
        for (Object part : parts) {
            if (part instanceof Throwable && error == null) {
                error = (Throwable) part;
                continue;
            }
            if (text.length() > 0) {
                text.append(' ');
            }
            text.append(part);
        }
        if (error != null) {
            StringWriter trace = new StringWriter();
            error.printStackTrace(new PrintWriter(trace));
            if (text.length() > 0) {
                text.append('\n');
            }
            text.append(trace);
        }
        return text.toString();
    }
}
