/*
 * Handler bound to the looper of the thread that creates it; messages are ignored, so only posted
 * runnables do work.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class LooperThread$1 extends Handler {
    final LooperThread thread;

    LooperThread$1(LooperThread looperThread) {
        super();
        thread = looperThread;
    }

    @Override
    public final void handleMessage(Message msg) {
    }
}
