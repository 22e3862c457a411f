/*
 * Inflates every XML file found in the layout source folder, looking each one up by name in the
 * generated R.layout class. Failures are collected, so one run reports every broken layout. Each
 * is reported by its innermost cause, because inflation errors wrap the real exception. The count
 * check makes the test fail if only a few layouts are found.
 */
package com.pelbenix.messenger;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Every layout of the app (src/main/res/layout) inflates with the app's theme, custom views included. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LayoutsTest {

    @Test
    public void everyLayoutInflates() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).create().get();
        // Custom views read the app's context, which the app sets at its start (a plain application runs here).
        com.pelbenix.messenger.app.SmsApp.appContext = activity.getApplicationContext();
        activity.setTheme(R.style.AppTheme);
        LayoutInflater inflater = LayoutInflater.from(activity);
        FrameLayout parent = new FrameLayout(activity);
        List<String> failed = new ArrayList<>();
        int count = 0;
        // The path is relative to the working directory, so the test must run from the module
        // root; elsewhere listFiles returns null and the loop fails.
        File[] files = new File("src/main/res/layout").listFiles();
        for (File file : files) {
            String name = file.getName().replace(".xml", "");
            // Reflection on R.layout maps a file name to its id; a file with no matching field
            // throws NoSuchFieldException and ends the test.
            int id = R.layout.class.getField(name).getInt(null);
            count++;
            try {
                // attachToRoot false: the parent only supplies layout params, so the same parent
                // serves every layout.
                inflater.inflate(id, parent, false);
            } catch (RuntimeException e) {
                Throwable cause = e;
                // Walks to the innermost cause, which names the underlying error rather than the
                // inflater's wrapper.
                while (cause.getCause() != null) {
                    cause = cause.getCause();
                }
                failed.add(name + ": " + cause);
            }
        }
        assertTrue(count > 200);
        assertTrue(String.join("\n", failed), failed.isEmpty());
    }
}
