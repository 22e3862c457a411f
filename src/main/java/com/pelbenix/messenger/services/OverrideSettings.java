/*
 * Carries one public, nullable NotificationCompat.Extender, which stays null until a caller
 * assigns it.
 */
package com.pelbenix.messenger.services;

import android.support.v4.app.NotificationCompat;

/**
 * Changes a push notification before it is shown: the extender is applied to its builder.
 */
public class OverrideSettings {

    public NotificationCompat.Extender extender;

    public OverrideSettings() {
    }
}
