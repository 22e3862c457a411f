/*
 * A plain handler that SipManager binds to the main looper for the register path.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;

final class RegisterServiceHandler extends Handler {
    RegisterServiceHandler(Looper looper) {
        super(looper);
    }
}
