/*
 * Binder stub for the custom tabs service. Each incoming call is forwarded to the service's
 * abstract hook with the same name. newSession first links a death recipient to the client's
 * binder and records it in the service's map, so a dead client gets unregistered.
 */
package com.pelbenix.messenger.customtabs;

import android.net.Uri;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.List;

import unnamed.CustomTabsCallback;
import unnamed.ServiceStub;
import unnamed.SessionToken;

final class CustomTabsService$1 extends ServiceStub {
    final CustomTabsService service;

    CustomTabsService$1(CustomTabsService service) {
        this.service = service;
    }

    @Override
    public final boolean warmup(long flags) {
        return this.service.warmup();
    }

    @Override
    public final boolean newSession(final CustomTabsCallback callback) {
        final SessionToken session = new SessionToken(callback);
        try {
            CustomTabsService$1$1 recipient = new CustomTabsService$1$1(this, session);
            // Linking and recording happen under the map's lock, the same lock unregisterSession
            // takes, so a removal cannot interleave with a registration.
            synchronized (service.deathRecipients) {
                callback.asBinder().linkToDeath(recipient, 0);
                service.deathRecipients.put(callback.asBinder(), recipient);
            }
            return this.service.newSession();
        } catch (RemoteException e) {
            return false;
        }
    }

    @Override
    public final boolean mayLaunchUrl(CustomTabsCallback callback, Uri uri, Bundle bundle, List<Bundle> list) {
        SessionToken sessionToken = new SessionToken(callback);
        return this.service.mayLaunchUrl();
    }

    @Override
    public final android.os.Bundle extraCommand(String commandName, android.os.Bundle args) {
        return this.service.extraCommand();
    }

    @Override
    public final boolean updateVisuals(CustomTabsCallback callback, Bundle bundle) {
        SessionToken sessionToken = new SessionToken(callback);
        return this.service.updateVisuals();
    }
}
