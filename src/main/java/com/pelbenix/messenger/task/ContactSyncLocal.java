/*
 * Compares the contacts on the device with those stored locally and applies the difference, but
 * only when the NEED_CONTACT_LOCAL_SYNC preference is true and the user's own contact is known. It
 * builds a map keyed by phone number from the contacts provider and compares it with
 * ChatDatabase.getContactMap() to find added, renamed and vanished numbers. It writes the added
 * and renamed entries and clears the local-sync flag. If anything differed, it sets
 * NEED_CONTACT_REMOTE_SYNC, reloads contacts and posts a ContactsUpdateEvent. A granted permission
 * request with code 100 starts the service again.
 */
package com.pelbenix.messenger.task;

import android.Manifest;
import android.app.IntentService;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.pelbenix.messenger.app.SmsApp;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AppPrefs;
import unnamed.AppUtils;
import unnamed.ChatDatabase;
import unnamed.ContactEntry;
import unnamed.ContactsUpdateEvent;
import unnamed.LogDispatcher;
import unnamed.PermissionCallbacks;
import unnamed.PermissionHelper;

public class ContactSyncLocal extends IntentService implements PermissionCallbacks {

    boolean syncStarted = false;
    public ContactSyncLocal() {
        super("ContactSyncLocal");
        LogDispatcher.log("gap1","ContactSyncLocal");
    }

    @Override
    public void onRequestPermissionsResult(int i, @NonNull String[] strings, @NonNull int[] ints) {
        // Passes the raw result to PermissionHelper, with this object as the callbacks target.
        PermissionHelper.onResult(i, strings, ints, this);
    }

    @Override
    public final void onPermissionGranted(int requestCode) {
       // Only request code 100 acts: it starts this service again through the application context,
       // so the sync can run now that contacts are readable. Any other code is ignored.
       switch (requestCode) {
            case 100:
                SmsApp.appContext.startService(new Intent(SmsApp.appContext, ContactSyncLocal.class));
                break;

            default:
                break;
        }
    }


    @Override
    public final void onPermissionsDenied(int i, List<String> list) {
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String[] permission = {
                    Manifest.permission.READ_CONTACTS
            };
            // No permission is requested here; without READ_CONTACTS the job just returns, before
            // the start time is taken.
            if (!PermissionHelper.hasPermissions(SmsApp.appContext, permission)) {
                return;
            }


            long startTime = System.currentTimeMillis();


            // Both conditions are needed because the own phone and name seed the device map. When
            // either fails, only the finish time is logged.
            if (AppPrefs.getInstance().getBoolean("NEED_CONTACT_LOCAL_SYNC", false) && SmsApp.myContact != null) {
                // Both maps are looked up by phone number below, so a stored and a device contact
                // are matched by that key alone.
                HashMap<String, ContactEntry> origList = ChatDatabase.getContactMap();
                HashMap<String, ContactEntry> newList = new HashMap<>();
                Cursor phones;

                final List<ContactEntry> addedList = new ArrayList<>();
                final List<ContactEntry> changedList = new ArrayList<>();
                // Starts as a copy of the stored map and loses each number also found on the
                // device. What is left is the stored numbers that the device no longer has.
                HashMap<String, ContactEntry> deletedList = new HashMap<>();




                ContentResolver cr = SmsApp.appContext.getContentResolver();
                // the user's own number is always part of the device list
                ContactEntry mine = new ContactEntry(SmsApp.myContact.phone, SmsApp.myContact.name);
                newList.put(SmsApp.myContact.phone, mine);

                String[] projection = new String[]{ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER};

                // Contacts are read in display-name order with only id, name and the has-phone
                // flag. A null cursor skips straight to the comparison, with only the own number
                // in newList.
                Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, ContactsContract.Contacts.DISPLAY_NAME + " ASC");
                if (cur != null) {
                    if (cur.moveToFirst()) {
                        do {
                            // get the contact's information
                            int hasPhone = Integer.parseInt(cur.getString(cur.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));

                            if (hasPhone > 0) {
                                int contactId = cur.getInt(cur.getColumnIndex(ContactsContract.Contacts._ID));
                                // One phone query per contact, filtered by its CONTACT_ID, returns
                                // every number stored for it. Each cursor is closed after its rows
                                // are read.
                                phones = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                        ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",
                                        new String[]{String.valueOf(contactId)}, null);

                                if (phones != null) {
                                    while (phones.moveToNext()) {
                                        String phoneNumber = AppUtils.normalizePhone(phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
                                        // Only non-empty numbers that start with "+" after
                                        // normalizePhone are kept. Because put replaces, a later
                                        // contact with the same number wins, and a device entry
                                        // with the own number replaces the seeded own entry.
                                        if (!TextUtils.isEmpty(phoneNumber) && phoneNumber.startsWith("+")) {
                                            ContactEntry newItem = new ContactEntry();
                                            newItem.phone = phoneNumber;
                                            newItem.name = cur.getString(cur.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                                            newList.put(phoneNumber, newItem);
                                        }
                                    }
                                    phones.close();
                                }
                            }

                        }
                        while (cur.moveToNext());
                    }
                    cur.close();
                }


                new StringBuilder(" origList : ")
                        .append(origList.size()).append(" , newList : ").append(newList.size());


                // Copying before the loop lets the loop remove matched numbers without changing
                // origList, which is still used for the membership test.
                deletedList.putAll(origList);
                // new synced contacts
                ContactEntry origItem;
                // A number that is not stored goes to addedList. A stored one is removed from
                // deletedList and goes to changedList if its name differs; TextUtils.equals treats
                // two nulls as equal. Example: stored {+1:"A", +2:"B"} and device {+1:"A2",
                // +3:"C"} give added [+3], changed [+1], deleted {+2}.
                for (String phone : newList.keySet()) {
                    if (!origList.containsKey(phone)) {
                        addedList.add(newList.get(phone));
                    } else {
                        final ContactEntry newItem = newList.get(phone);
                        origItem = deletedList.remove(phone);

                        if (!TextUtils.equals(newItem.name, origItem.name)) {
                            changedList.add(newItem);
                            new StringBuilder("origItem : ")
                                    .append(origItem.phone).append(",").append(origItem.name);
                            new StringBuilder("newItem : ")
                                    .append(newItem.phone).append(",").append(newItem.name);
                        }
                    }
                }


                new StringBuilder("<<<< addedList : ").append(addedList.size())
                        .append(" , deletedList : ").append(deletedList.size())
                        .append(" , changedList : ").append(changedList.size())
                        .append(" >>>>");


                if (!addedList.isEmpty()) {
                    for (ContactEntry contactEntry : addedList) {
                        // Entries with an empty phone are skipped. Device numbers already passed
                        // the non-empty test, so only the seeded own entry could be affected.
                        if (!TextUtils.isEmpty(contactEntry.phone)) {
                            ChatDatabase.addContact(contactEntry);
                        }
                    }
                }
                if (!changedList.isEmpty()) {
                    for (ContactEntry newItem : changedList) {
                        // Each renamed entry is written by its phone number and carries the device
                        // name.
                        ChatDatabase.updateContact(newItem.phone, newItem);
                    }
                }
                // Cleared after the writes even when nothing changed, so later runs skip the work
                // until the flag is set again. An exception before this point leaves the flag
                // true.
                AppPrefs.getInstance().put("NEED_CONTACT_LOCAL_SYNC", false);

                // Vanished numbers count here only, since no delete is written above. Any
                // non-empty set marks a remote sync as needed.
                if (!changedList.isEmpty() || !deletedList.isEmpty()|| !addedList.isEmpty()) {
                    AppPrefs.getInstance().put("NEED_CONTACT_REMOTE_SYNC", true);
                    // The remote sync starts now only when shouldSyncContacts() allows it;
                    // otherwise the remote flag is left true.
                    if (AppUtils.shouldSyncContacts()) {
                        AppUtils.syncContacts(null);
                    }
                    // refreshContacts is called before the event is posted through
                    // getClientConfig().
                    ChatDatabase.refreshContacts();
                    SmsApp.getClientConfig().post(new ContactsUpdateEvent());
                }
            }

            LogDispatcher.log("gap1","ContactSyncLocal finished time :" + (System.currentTimeMillis()-startTime));
        } catch (Exception e) {
            // Any exception, including a provider query failure, is logged only by class and
            // method name.
            AppUtils.logException(ContactSyncLocal.class, "onHandleIntent");
        }
    }



}
