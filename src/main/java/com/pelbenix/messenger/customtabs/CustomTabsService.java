package com.pelbenix.messenger.customtabs;

import android.app.Service;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.util.ArrayMap;

import java.util.Map;
import java.util.NoSuchElementException;

import unnamed.ServiceStub;
import unnamed.SessionToken;

/**
 * Base for a custom tabs provider. Subclasses implement the abstract hooks, and the stub forwards
 * remote calls to them.
 */
public abstract class CustomTabsService extends Service {
    private ServiceStub stub = new CustomTabsService$1(this);

    /**
     * Keyed by the client callback's binder. Every access synchronizes on this map, here and in
     * the stub.
     */
    final Map<IBinder, IBinder.DeathRecipient> deathRecipients =
            new ArrayMap<IBinder, IBinder.DeathRecipient>();

    protected abstract boolean warmup();

    protected abstract boolean newSession();

    protected abstract boolean mayLaunchUrl();

    protected abstract Bundle extraCommand();

    protected abstract boolean updateVisuals();

    /**
     * Unregisters the given session and housekeeps the internal reference to it.
     *
     * @param sessionToken The {@link SessionToken} of the session that's being
     *                     unregistered.
     * @return Whether the unregistration was succesful, or the session was already unregistered.
     */
    protected final boolean unregisterSession(SessionToken sessionToken) {
        try {
            synchronized (deathRecipients) {
                IBinder key = sessionToken.getBinder();
                // unlinkToDeath throws NoSuchElementException when no recipient is linked for this
                // binder. In that case the map entry is not removed, and false is returned.
                key.unlinkToDeath(deathRecipients.get(key), 0);
                deathRecipients.remove(key);
            }
            return true;
        } catch (NoSuchElementException e) {
            return false; //session didn't exist in first place
        }
    }
}
