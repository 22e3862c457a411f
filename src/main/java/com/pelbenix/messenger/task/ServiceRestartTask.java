/*
 * Starts the stored intent through the application context when run, which lets DownloadService
 * retry its download after a delay on the main handler.
 */
package com.pelbenix.messenger.task;

import android.content.Intent;

import com.pelbenix.messenger.app.SmsApp;

final class ServiceRestartTask implements Runnable {
    final DownloadService service;
    final Intent intent;

    ServiceRestartTask(DownloadService download, Intent intent) {
        this.service = download;
        this.intent = intent;
    }

    @Override
    public final void run() {
        SmsApp.appContext.startService(intent);
    }
}
