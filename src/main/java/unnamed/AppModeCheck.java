/*
 * Static checks that compare SmsApp.appStyle with 0, 1 or 2, each true only for its own value.
 */
package unnamed;

import com.pelbenix.messenger.app.SmsApp;

public final class AppModeCheck {

    public static boolean isModeZero() {
        return SmsApp.appStyle == 0;
    }

    public static boolean isModeOne() {
        return SmsApp.appStyle == 1;
    }

    public static boolean isModeTwo() {
        return SmsApp.appStyle == 2;
    }
}
