/*
 * Touch listener that feeds a view's events into an Android GestureDetector and turns the detected
 * gestures into GestureCallback calls. It wraps either a plain GestureCallback or, through the
 * BaseCellListener constructors, an internal adapter. That adapter also remembers the touched view
 * so a tap can be reported together with it. singleTapImmediate decides whether a single tap fires
 * on finger-up or only after a double tap has been ruled out.
 */
package unnamed;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public final class GestureListener implements View.OnTouchListener {

    GestureDetector detector;
    GestureCallback listener;
    /**
     * When true, the tap is reported from onSingleTapUp, so a double tap yields onSingleTap and
     * then onDoubleTap. When false, it is reported from onSingleTapConfirmed after the double-tap
     * timeout, so a double tap yields only onDoubleTap.
     */
    boolean singleTapImmediate = true;

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (cellCallback != null) {
            // The touched view is recorded before the detector runs because an immediate tap
            // callback fires inside onTouchEvent and reads it. Confirmed taps fire later and see
            // whichever view was touched last.
            cellCallback.touchedView = v;
        }
        // The result of the ACTION_DOWN event comes from onDown. Returning true there keeps the
        // rest of the gesture flowing to this listener.
        return detector.onTouchEvent(event);
    }

    public GestureListener(Context context, GestureCallback listener) {
        this.listener = listener;
        initDetector(context);
    }

    public GestureListener(Context context, boolean singleTapImmediate, GestureCallback listener) {
        this.listener = listener;
        this.singleTapImmediate = singleTapImmediate;
        initDetector(context);
    }

    public GestureListener(Context context, BaseCellListener cellListener) {
        // Cell listeners default to immediate single taps.
        this(context, true, cellListener);
    }

    /** Maps the gestures onto a message cell listener: a tap is its click, of the touched view too. */
    public GestureListener(Context context, boolean singleTapImmediate, BaseCellListener cellListener) {
        this.singleTapImmediate = singleTapImmediate;
        this.cellCallback = new CellCallback(cellListener);
        // Routing the detector through the adapter is what turns gestures into cell listener
        // calls. cellCallback is set only by these cell constructors, and only then is touchedView
        // tracked.
        this.listener = cellCallback;
        initDetector(context);
    }

    private CellCallback cellCallback;

    private static final class CellCallback implements GestureCallback {
        final BaseCellListener cellListener;
        View touchedView;

        CellCallback(BaseCellListener cellListener) {
            this.cellListener = cellListener;
        }

        @Override
        public void onSingleTap() {
            // onClick() always fires first. The view-taking overload follows only when onTouch has
            // already recorded a view.
            cellListener.onClick();
            if (touchedView != null) {
                cellListener.onClick(touchedView);
            }
        }

        @Override
        public void onLongPress() {
            cellListener.onLongClick();
        }

        @Override
        public void onDoubleTap() {
            cellListener.onDoubleTap();
        }
    }

    private void initDetector(Context context) {
        detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public final boolean onDown(MotionEvent e) {
                // If this returned false, the view would stop receiving the gesture's later
                // events, and no tap, long press or double tap would be detected.
                return true;
            }

            @Override
            public final boolean onSingleTapUp(MotionEvent e) {
                if (listener != null && singleTapImmediate) {
                    listener.onSingleTap();
                }
                // The base method returns false, so the tap is not reported as consumed.
                return super.onSingleTapUp(e);
            }

            @Override
            public final boolean onDoubleTap(MotionEvent e) {
                if (listener != null) {
                    listener.onDoubleTap();
                }
                // Returning true marks the double tap as handled.
                return true;
            }

            @Override
            public final void onLongPress(MotionEvent e) {
                super.onLongPress(e);
                if (listener != null) {
                    listener.onLongPress();
                }

            }

            @Override
            public final boolean onSingleTapConfirmed(MotionEvent e) {
                // This is the delayed path: it fires only when no second tap followed, and only
                // when immediate taps are off.
                if (listener != null && !singleTapImmediate) {
                    listener.onSingleTap();
                }
                return true;
            }
        });
    }
}
