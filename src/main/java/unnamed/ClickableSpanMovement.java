/*
 * Movement method that lets clickable spans in a TextView react to touch without allowing free
 * text selection. A touch down on a span selects the span's full range as a highlight, a touch up
 * on a span fires its click, and a down or up that misses every span clears the selection.
 */
package unnamed;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.BaseMovementMethod;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.widget.TextView;

public final class ClickableSpanMovement extends BaseMovementMethod {
    private static ClickableSpanMovement instance;

    public static ClickableSpanMovement getInstance() {
        if (instance == null)
            instance = new ClickableSpanMovement();
        return instance;
    }

    @Override
    public final boolean onTouchEvent(TextView widget, Spannable buffer, MotionEvent event) {
        int action = event.getActionMasked();

        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_DOWN) {
            int x = (int) event.getX();
            int y = (int) event.getY();

            // Converts the touch from view coordinates to layout coordinates by removing padding
            // and adding scroll, so the character lookup matches the text actually under the
            // finger.
            x -= widget.getTotalPaddingLeft();
            y -= widget.getTotalPaddingTop();

            x += widget.getScrollX();
            y += widget.getScrollY();

            Layout layout = widget.getLayout();
            int line = layout.getLineForVertical(y);
            int off = layout.getOffsetForHorizontal(line, x);

            // A zero-width range at the touched offset returns every clickable span covering that
            // character; only the first one is used.
            ClickableSpan[] link = buffer.getSpans(off, off, ClickableSpan.class);

            if (link.length != 0) {
                if (action == MotionEvent.ACTION_UP) {
                    link[0].onClick(widget);
                } else if (action == MotionEvent.ACTION_DOWN) {
                    Selection.setSelection(buffer, buffer.getSpanStart(link[0]), buffer.getSpanEnd(link[0]));
                }

                // Consuming the event stops further handling of a span touch; move, cancel and
                // misses all return false.
                return true;
            }
            Selection.removeSelection(buffer);
        }

        return false;
    }

    @Override
    public final void initialize(TextView widget, Spannable text) {
        Selection.removeSelection(text);
    }

    @Override
    public final boolean canSelectArbitrarily() {
        // False keeps the user from placing a free selection, so only span highlights appear.
        return false;
    }
}
