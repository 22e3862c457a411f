/*
 * Shows a toast with an app string resource; MessageController$18 posts it to the UI thread when a
 * file is too large to attach.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

final class MessageController$18$1 implements Runnable {
    final MessageController$18 this$18;

    MessageController$18$1(MessageController$18 this$18) {
        this.this$18 = this$18;
    }

    @Override
    public final void run() {
        AppUtils.showToast(SmsApp.getInstance().getString(2131689537));
    }
}
