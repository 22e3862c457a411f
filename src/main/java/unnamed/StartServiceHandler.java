/*
 * A plain handler that SipManager binds to the main looper for the start path.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

final class StartServiceHandler extends Handler {
    StartServiceHandler(Looper looper) {
        super(looper);
    }
}
