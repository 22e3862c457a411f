package com.pelbenix.messenger.customtabs.shared;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * Empty service that only hands out one shared binder to whoever binds to it.
 */
public class KeepAliveService extends Service {
    /**
     * One static Binder is shared by every client. It carries no methods, so binding only keeps a
     * connection open.
     */
    private static final Binder binder = new Binder();
    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }
}
