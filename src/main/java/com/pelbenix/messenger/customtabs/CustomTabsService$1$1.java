/*
 * Death recipient for one custom tabs session; when the client's binder dies, it unregisters that
 * session from the owning service.
 */
package com.pelbenix.messenger.customtabs;

import android.os.IBinder;

import unnamed.SessionToken;

final class CustomTabsService$1$1 implements IBinder.DeathRecipient {
    final CustomTabsService$1 owner;
    final SessionToken session;

    CustomTabsService$1$1(CustomTabsService$1 owner, SessionToken session) {
        this.owner = owner;
        this.session = session;
    }

    @Override
    public final void binderDied() {
        owner.service.unregisterSession(this.session);
    }
}
