/*
 * Posts a ContactsUpdateEvent when run; MessageProccess reschedules one shared instance to
 * coalesce bursts.
 */
package com.pelbenix.messenger.task;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.ContactsUpdateEvent;

final class ContactsClearedTask implements Runnable {
    @Override
    public final void run() {
        SmsApp.getClientConfig().post(new ContactsUpdateEvent());
    }
}
