/*
 * Counts contacts by querying the contacts provider for the _ID column only and reading the
 * cursor's row count, then writes enabled and count under "contacts". It finishes synchronously
 * and ignores the callback.
 */
package com.ts.common.internal.core.collection.impl;

import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;

import com.ts.common.api.core.collection.Collector;
import com.ts.common.api.core.collection.Information;
import com.ts.common.internal.core.logger.Log;

import java.util.Map;

import javax.inject.Inject;

/**
 * Synchronous collector of the number of contacts on the device. Without the contacts
 * permission it reports enabled=false.
 */
public class ContactsCollector extends CollectorBase {

    private final static String TAG = Log.getLogTag(ContactsCollector.class);

    private final static String ENABLED_KEY = "enabled";
    private final static String COUNT_KEY = "count";

    private ContentResolver mContentResolver;

    @Inject
    public ContactsCollector(ContentResolver contentResolver) {
        this.mContentResolver = contentResolver;
    }

    @Override
    public boolean update(Information destination, Collector.CollectorCallback callback, Map<String, Object> context) {
        // Only _ID is projected because nothing but the row count is used; try-with-resources
        // closes the cursor and skips closing when it is null.
        try (Cursor cursor = mContentResolver.query(ContactsContract.Contacts.CONTENT_URI,
                new String[]{ContactsContract.Contacts._ID}, null, null, null)) {
            destination.put(getID(), ENABLED_KEY, true);
            // A null cursor is reported as enabled with count 0, the same as an empty contact
            // list.
            destination.put(getID(), COUNT_KEY, cursor == null ? 0 : cursor.getCount());
        } catch (SecurityException e) {
            Log.d(TAG, "READ_CONTACTS is not granted, skipping update.");
            destination.put(getID(), ENABLED_KEY, false);
        }
        return true;
    }

    @Override
    public String toString() {
        return ContactsCollector.class.getSimpleName();
    }

    @Override
    public String getID() {
        return "contacts";
    }
}
