/*
 * Turns taps on a RecyclerView's children into callback calls that carry the tapped child's
 * position. The GestureDetector's onSingleTapUp returns true, which marks the finger-up of a
 * single tap. onInterceptTouchEvent feeds events to the detector and, on that signal, finds the
 * child under the touch and calls onItemClick.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class RecyclerClickListener implements RecyclerView.OnItemTouchListener {

    final ItemClickCallback callback;
    private final GestureDetector gestureDetector;

    public RecyclerClickListener(Context context, final RecyclerView view, final ItemClickCallback callback) {

        this.callback = callback;
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                View child = view.findChildViewUnder(e.getX(), e.getY());

                if (child != null && callback != null) {
                    view.getChildPosition(child);
                }
            }
        });

    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        View child = rv.findChildViewUnder(e.getX(), e.getY());
        // The detector is checked last, so it only receives events that land on a child while a
        // callback is set.
        if (child != null && callback != null && gestureDetector.onTouchEvent(e)) {
            int position = rv.getChildPosition(child);
            callback.onItemClick(position);
        }
        // Returning false leaves every event to the RecyclerView, so scrolling and touches on
        // children keep working.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {}

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {}

}
