/*
 * A plain handler that SipManager binds to the main looper for the call path.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

final class CallServiceHandler extends Handler {
    CallServiceHandler(Looper looper) {
        super(looper);
    }
}
