/*
 * Stand-in for OneSignal's Android SDK, which Maven Central does not serve (and which needs Google's push service):
 * OneSignal's setup (startInit ... init), the ids callback, and the clearing of pushes from the tray. There is no
 * push service here, so no ids ever become available and no push arrives; the tray calls act on the notifications
 * this stand-in shows (see NotificationExtenderService).
 */
package com.onesignal;

import android.app.NotificationManager;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/** Push service setup and tray control. */
public final class OneSignal {

    /** How a push that arrives while the app is in front is shown. */
    public enum OSInFocusDisplayOption {
        None
    }

    /** Told when the user opens a push. */
    public interface NotificationOpenedHandler {

        void notificationOpened(OSNotificationOpenResult result);
    }

    /** Told the push user id and registration id once they are known. */
    public interface IdsAvailableHandler {

        void idsAvailable(String userId, String registrationId);
    }

    /** Collects the settings of {@link #startInit(Context)}. */
    public static final class Builder {

        private final Context context;
        private OSInFocusDisplayOption displayOption;
        private NotificationOpenedHandler openedHandler;

        Builder(Context context) {
            this.context = context;
        }

        /**
         * Stored by init() but never read; in OneSignal's SDK it picks how pushes show while the
         * app is in front.
         */
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            displayOption = option;
            return this;
        }

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler handler) {
            openedHandler = handler;
            return this;
        }

        /** Whether to ask the user to install Google's services; there is nothing to ask for here. */
        public Builder disableGmsMissingPrompt(boolean disable) {
            return this;
        }

        /**
         * Only stores the settings; OneSignal's init also registers the device for pushes, which
         * never happens here.
         */
        public void init() {
            OneSignal.context = context.getApplicationContext();
            OneSignal.displayOption = displayOption;
            OneSignal.openedHandler = openedHandler;
        }
    }

    static Context context;
    static OSInFocusDisplayOption displayOption;
    static NotificationOpenedHandler openedHandler;
    private static final Set<Integer> shown = new LinkedHashSet<>();
    private static IdsAvailableHandler idsHandler;

    private OneSignal() {
    }

    public static Builder startInit(Context context) {
        return new Builder(context);
    }

    /** Keeps the handler for when the ids are known; without a push service they never are. */
    public static void idsAvailable(IdsAvailableHandler handler) {
        idsHandler = handler;
    }

    /**
     * Clears only the pushes shown since this process started, because their ids are kept in
     * memory; OneSignal's SDK clears all of its pushes from the tray.
     */
    public static void clearOneSignalNotifications() {
        Integer[] ids;
        synchronized (shown) {
            ids = shown.toArray(new Integer[0]);
            shown.clear();
        }
        for (Integer id : ids) {
            cancel(id);
        }
    }

    public static void cancelNotification(int id) {
        synchronized (shown) {
            shown.remove(id);
        }
        cancel(id);
    }

    static void shown(int id) {
        synchronized (shown) {
            shown.add(id);
        }
    }

    private static void cancel(int id) {
        if (context == null) {
            return;
        }
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(id);
        }
    }
}
