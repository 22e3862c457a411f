/*
 * Static helpers for Robolectric screen tests. They search a view tree depth-first by text, class
 * or drawable resource, dump texts for failure messages, tap and send raw touches, and drain or
 * poll the main looper. Searches return the first match in pre-order (a parent before its
 * children, children in index order) or null. tap and waitFor step the main looper themselves, so
 * callers see the effects of the click or of background work.
 */
package unnamed;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import java.util.function.BooleanSupplier;

/** View-tree look-ups, taps and main-looper steps the screen tests share. */
public class Views {

    /**
     * contentEquals compares the characters of any CharSequence, so styled text matches its plain
     * string. Hidden views are searched too.
     */
    public static TextView text(View root, String label) {
        if (root instanceof TextView && label.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = text(((ViewGroup) root).getChildAt(i), label);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Like text, but skips views that are not VISIBLE and everything under them. */
    public static TextView visibleText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = visibleText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Returns the root itself when it has the type, so a search that starts at such a view never
     * reaches its descendants. Subclasses of the type match as well.
     */
    public static <T extends View> T find(View root, Class<T> type) {
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Each TextView's text followed by a newline, in pre-order. Hidden views and TextView
     * subclasses such as Button are included.
     */
    public static String texts(View view) {
        StringBuilder out = new StringBuilder();
        if (view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Like texts, but skips views that are not VISIBLE and everything under them. */
    public static String visibleTexts(View view) {
        StringBuilder out = new StringBuilder();
        // Visibility is checked per view. A VISIBLE child of a hidden parent is never reached,
        // because the loop below stops at that parent.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view instanceof ViewGroup && view.getVisibility() == View.VISIBLE
                && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(visibleTexts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }

    /** Clicks the visible text, or its nearest ancestor that listens for clicks. */
    public static void tap(View root, String text) {
        View view = visibleText(root, text);
        // On failure, the message lists every visible text under root to help locate the label.
        assertNotNull("no " + text + " in " + visibleTexts(root), view);
        // Climbs parents until one has a click listener. If no ancestor listens, the climb reaches
        // a null or non-View parent and throws instead of asserting.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Drains the main looper so that work posted by the click runs before the caller checks
        // the screen.
        idle();
    }

    public static View withDrawable(View root, int drawable) {
        // Compares the resource id that Robolectric's shadow recorded when the drawable was
        // created; an ImageView with no drawable never matches.
        if (root instanceof ImageView && ((ImageView) root).getDrawable() != null
                && shadowOf(((ImageView) root).getDrawable()).getCreatedFromResId() == drawable) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = withDrawable(((ViewGroup) root).getChildAt(i), drawable);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    public static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Builds a one-pointer event at view-local x and y, with down time and event time both set
        // to now and meta state 0. Dispatch is synchronous, so this method does not idle the
        // looper.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    /**
     * The fragment must be added, must have created its view, and that view must be attached under
     * a parent.
     */
    public static void assertShown(Fragment fragment) {
        assertNotNull(fragment);
        assertTrue(fragment.isAdded());
        assertNotNull(fragment.getView());
        assertNotNull(fragment.getView().getParent());
    }

    public static void idle() {
        // Runs the tasks already due on the main looper; delayed posts that are not yet due stay
        // queued.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void waitFor(BooleanSupplier condition) {
        // Uses a wall-clock deadline, unlike TestAccounts.await, which counts rounds. The
        // condition is checked after each drain and before the deadline test, and the 20 ms sleep
        // gives background threads time to post results.
        long end = System.currentTimeMillis() + ServerSession.WAIT_MS;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns an interruption into a test failure, because the method does not declare
                // InterruptedException.
                throw new AssertionError(e);
            }
        }
    }

    /** Whether the words stand out from what the view under them draws just past their end. */
    public static boolean reads(View under, TextView words) {
        // Renders under into an off-screen bitmap of its own size. It must already be laid out,
        // since a zero width or height makes createBitmap throw.
        android.graphics.Bitmap drawn = android.graphics.Bitmap.createBitmap(under.getWidth(), under.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
        under.draw(new android.graphics.Canvas(drawn));
        int[] at = new int[2];
        int[] origin = new int[2];
        // The two window positions give the offset of the words inside under's bitmap.
        words.getLocationInWindow(at);
        under.getLocationInWindow(origin);
        // Samples one pixel 2 px past the end of the first line's glyphs, at half the text height.
        // For example, words at window x 40 inside under at x 10, with left padding 8 and a 100 px
        // line, sample x = 40 - 10 + 8 + 100 + 2 = 140.
        int behind = drawn.getPixel(at[0] - origin[0] + words.getTotalPaddingLeft() + (int) words.getLayout().getLineWidth(0) + 2,
                at[1] - origin[1] + words.getHeight() / 2);
        // Color.luminance runs from 0 for black to 1 for white. White text of 1.0 over a grey of
        // 0.3 differs by 0.7 and passes; over a grey of 0.7 it differs by only 0.3 and fails.
        return Math.abs(android.graphics.Color.luminance(behind) - android.graphics.Color.luminance(words.getCurrentTextColor())) > 0.4f;
    }
}
