/*
 * Gathers owner identity data into one Information record under this collector's ID. The profile
 * display name comes through the content resolver, and the account names come through the account
 * manager. Each value passes through the Encryptor's nhash before it is stored, and the name and
 * the e-mail list are gathered independently of each other.
 */
package com.ts.common.internal.core.collection.impl;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.util.Patterns;

import com.ts.common.api.core.collection.Collector;
import com.ts.common.api.core.collection.Information;
import com.ts.common.api.core.encryption.Encryptor;
import com.ts.common.internal.core.logger.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Synchronous collector of the device owner's details, as hashes only: the name on the owner's
 * profile card and the e-mail addresses of the accounts.
 */
public class OwnerDetailsCollector extends CollectorBase {

    private final static String TAG = Log.getLogTag(OwnerDetailsCollector.class);

    private final static String NAME_KEY = "name";
    private final static String EMAILS_KEY = "emails";

    private AccountManager mAccountManager;
    private ContentResolver mContentResolver;
    private Encryptor mEncryptor;

    @Inject
    public OwnerDetailsCollector(AccountManager accountManager, ContentResolver contentResolver, Encryptor encryptor) {
        this.mAccountManager = accountManager;
        this.mContentResolver = contentResolver;
        this.mEncryptor = encryptor;
    }

    @Override
    public boolean update(Information destination, Collector.CollectorCallback callback, Map<String, Object> context) {
        // Try-with-resources accepts a null cursor and closes a real one even if reading throws. A
        // missing READ_CONTACTS permission skips only the name key.
        try (Cursor cursor = mContentResolver.query(ContactsContract.Profile.CONTENT_URI,
                new String[]{ContactsContract.Profile.DISPLAY_NAME}, null, null, null)) {
            // Only the first profile row is used. A null display name leaves the name key unset
            // instead of storing a hash of null.
            if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null) {
                destination.put(getID(), NAME_KEY, mEncryptor.nhash(cursor.getString(0)));
            }
        } catch (SecurityException e) {
            Log.d(TAG, "READ_CONTACTS is not granted, owner name skipped.");
        }

        List<String> emails = new ArrayList<>();
        for (Account account : mAccountManager.getAccounts()) {
            // Account names that do not match the e-mail pattern are dropped. If no account
            // matches, an empty list is still stored under emails.
            if (Patterns.EMAIL_ADDRESS.matcher(account.name).matches()) {
                emails.add(mEncryptor.nhash(account.name));
            }
        }
        destination.put(getID(), EMAILS_KEY, emails);
        return true;
    }

    @Override
    public String toString() {
        return OwnerDetailsCollector.class.getSimpleName();
    }

    @Override
    public String getID() {
        return "owner_details";
    }
}
