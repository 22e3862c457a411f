/*
 * Imports the device's contacts into local storage as a background intent job. It returns at once
 * without contact read permission and does nothing while the SYS_CONTACT_IMPORTED preference is
 * true. Otherwise it saves what AppUtils.readDeviceContacts() returns and then starts a contact
 * sync.
 */
package com.pelbenix.messenger.task;

import android.Manifest;
import android.app.IntentService;
import android.content.Intent;

import com.pelbenix.messenger.app.SmsApp;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.ChatDatabase;
import unnamed.LogDispatcher;
import unnamed.PermissionHelper;

public class ContactImport extends IntentService {

    public ContactImport() {
        super("ContactImport");
        LogDispatcher.log("gap1","ContactImport");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        String[] permission = {
                Manifest.permission.READ_CONTACTS
        };
        // Returning here comes before the timer starts, so no finish time is logged.
        if (!PermissionHelper.hasPermissions(SmsApp.appContext, permission)) {
            return;
        }


        long startTime = System.currentTimeMillis();
        try {
            if (!AppPrefs.getInstance().getBoolean("SYS_CONTACT_IMPORTED", false)) {
                LogDispatcher.log("gap1","ContactImport start ");

                ChatDatabase.saveContacts(AppUtils.readDeviceContacts());

                AppUtils.syncContacts(null);
            }


        } catch (Exception e) {
            // A failure in reading, saving or syncing is reported and swallowed, so the elapsed
            // time below is still logged.
            AppUtils.reportError();
        }
        LogDispatcher.log("gap1","ContactImport finished time :" + (System.currentTimeMillis()-startTime));
    }
}
