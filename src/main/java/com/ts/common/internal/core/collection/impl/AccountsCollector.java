/*
 * Reads every account from AccountManager and builds one Collectable per account. They are written
 * as one list under key "accounts" in the "accounts" group, giving accounts.accounts as an array
 * in the JSON. It always finishes synchronously and never uses the callback.
 */
package com.ts.common.internal.core.collection.impl;

import android.accounts.Account;
import android.accounts.AccountManager;

import com.ts.common.api.core.collection.Collector;
import com.ts.common.api.core.collection.Information;
import com.ts.common.api.core.encryption.Encryptor;
import com.ts.common.internal.core.logger.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

/**
 * Synchronous collector of the accounts the app can see: each one's type, and its name only as a
 * hash.
 */
public class AccountsCollector extends CollectorBase {

    private final static String TAG = Log.getLogTag(AccountsCollector.class);

    private final static String ACCOUNTS_KEY = "accounts";
    private final static String TYPE_KEY = "type";
    private final static String NAME_KEY = "name";

    private AccountManager mAccountManager;
    private Encryptor mEncryptor;

    @Inject
    public AccountsCollector(AccountManager accountManager, Encryptor encryptor) {
        this.mAccountManager = accountManager;
        this.mEncryptor = encryptor;
    }

    @Override
    public boolean update(Information destination, Collector.CollectorCallback callback, Map<String, Object> context) {
        List<Collectable> accounts = new ArrayList<>();
        // With no accounts an empty list is still written, so the key is present either way.
        for (Account account : mAccountManager.getAccounts()) {
            Collectable entry = new Collectable();
            entry.put(TYPE_KEY, account.type);
            // Only the nhash of the name goes into the entry, never the name itself.
            entry.put(NAME_KEY, mEncryptor.nhash(account.name));
            accounts.add(entry);
        }
        destination.put(getID(), ACCOUNTS_KEY, accounts);
        Log.d(TAG, "accounts collection done: " + accounts.size());
        // Exceptions from the account or hash calls propagate to the caller, which logs them and
        // counts this collector as done.
        return true;
    }

    @Override
    public String toString() {
        return AccountsCollector.class.getSimpleName();
    }

    @Override
    public String getID() {
        return "accounts";
    }
}
