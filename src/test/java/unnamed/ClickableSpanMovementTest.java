/*
 * Checks ClickableSpanMovement on a one-line TextView whose first four characters are a
 * ClickableSpan. A touch-down on the link selects it and a touch-up clicks it. A touch-up on plain
 * text neither clicks nor is consumed, and it clears the selection. Events go straight to the
 * movement's onTouchEvent, not through the view, so its return value can be asserted.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.text.Selection;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A link in a message text fires on touch-up and is highlighted on touch-down; other text is not consumed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ClickableSpanMovementTest {

    @Test
    public void tapOnLinkClicksItAndTapElsewhereDoesNot() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TextView text = new TextView(activity);
        final int[] clicks = {0};
        SpannableString s = new SpannableString("link and plain text that follows it");
        s.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                clicks[0]++;
            }
        }, 0, 4, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        text.setText(s, TextView.BufferType.SPANNABLE);
        text.setMovementMethod(ClickableSpanMovement.getInstance());
        activity.setContentView(text);
        // A width of 2000 px keeps the whole text on one line, so y 5 hits that line and x picks a
        // character directly.
        text.measure(View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        text.layout(0, 0, 2000, 200);

        assertTrue(touch(text, MotionEvent.ACTION_DOWN, 1));
        // A selection ending at 4, the span's end, is how the link is highlighted on touch-down.
        assertEquals(4, Selection.getSelectionEnd(text.getText()));
        assertTrue(touch(text, MotionEvent.ACTION_UP, 1));
        assertEquals(1, clicks[0]);

        // The x position of character 20 is well inside the plain text after the link.
        float far = text.getLayout().getPrimaryHorizontal(20);
        assertFalse(touch(text, MotionEvent.ACTION_UP, far));
        assertEquals(1, clicks[0]);
        assertEquals(-1, Selection.getSelectionEnd(text.getText()));
    }

    private static boolean touch(TextView text, int action, float x) {
        long t = SystemClock.uptimeMillis();
        // Down time and event time are equal, y 5 stays on the first line, and the meta state is
        // 0.
        MotionEvent e = MotionEvent.obtain(t, t, action, x, 5, 0);
        return ClickableSpanMovement.getInstance().onTouchEvent(text, (android.text.Spannable) text.getText(), e);
    }
}
