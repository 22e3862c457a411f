/*
 * Watches layout passes of an activity's content view and calls a KeyboardListener when the hidden
 * part of the screen crosses 200 dp in either direction. attach keeps one helper per listener in a
 * static map and replaces any earlier helper. Each helper removes its own observers and its map
 * entry when the content view leaves its window.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

import java.util.HashMap;

public final class KeyboardVisibilityHelper implements ViewTreeObserver.OnGlobalLayoutListener {

    private static final int DEFAULT_KEYBOARD_DIP_THRESHOLD = 200;

    /**
     * Null until the first layout pass, so the first measurement is always reported.
     */
    private Boolean keyboardVisible = null;
    private KeyboardListener listener;
    private View contentView;
    private View.OnAttachStateChangeListener detachWatcher;

    private float density = 1;

    private KeyboardVisibilityHelper(Activity activity, KeyboardListener listener) {
        this.listener = listener;
        ViewGroup parentView = (ViewGroup) activity.findViewById(android.R.id.content);
        contentView = parentView.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        contentView.addOnAttachStateChangeListener(detachWatcher = new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                detach();
                // The entry is removed only if it still points at this helper, so a newer helper
                // attached for the same listener is kept.
                if (instances.get(listener) == KeyboardVisibilityHelper.this) {
                    instances.remove(listener);
                }
            }
        });
        density = activity.getResources().getDisplayMetrics().density;
    }

    /**
     * Detect keyboard visibility
     */
    @Override
    public void onGlobalLayout() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        int heightDiff = contentView.getRootView().getHeight() - (rect.bottom - rect.top);
        // Pixels are converted to dp before the comparison. At density 3, a 900 px gap is 300 dp
        // and counts as visible, while 450 px is 150 dp and does not.
        boolean isVisible = (heightDiff / density) > DEFAULT_KEYBOARD_DIP_THRESHOLD;
        if (listener != null && (keyboardVisible == null || isVisible != keyboardVisible)) {
            keyboardVisible = isVisible;
            listener.onVisibilityChanged();
        }
    }

    private static HashMap<KeyboardListener, KeyboardVisibilityHelper> instances = new HashMap<>();

    public static void attach(Activity activity, KeyboardListener listener) {
        // The old helper is detached first so it stops firing alongside the new one.
        if (instances.containsKey(listener)) {
            KeyboardVisibilityHelper helper = instances.get(listener);
            helper.detach();
            instances.remove(listener);
        }
        KeyboardVisibilityHelper helper = new KeyboardVisibilityHelper(activity, listener);
        instances.put(listener, helper);
    }

    private void detach() {
        // With listener cleared, any later onGlobalLayout call does nothing.
        listener = null;
        contentView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        contentView.removeOnAttachStateChangeListener(detachWatcher);
    }
}
