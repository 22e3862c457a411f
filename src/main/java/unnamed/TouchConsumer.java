/*
 * One shared touch listener that always reports touches as consumed, by delegating to
 * MessageActionDialog.consumeTouch.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class TouchConsumer implements View.OnTouchListener {
    static final View.OnTouchListener instance = new TouchConsumer();

    private TouchConsumer() {
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return MessageActionDialog.consumeTouch();
    }
}
