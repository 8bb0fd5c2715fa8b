package com.ts.common.internal.core.storage;

import android.content.Context;

import com.ts.common.api.core.common.PreferencesStorage;
import com.ts.common.api.core.encryption.Encryptor;
import com.ts.common.api.core.storage.GlobalStorageService;

import java.nio.charset.StandardCharsets;

import javax.inject.Inject;

/**
 * Global storage whose values are kept encrypted with the encryptor's master key. Keys are kept
 * as they are. The file differs from the ones the legacy global storage reads and migrates from.
 */
public class PreferencesGlobalStorageService extends PreferencesStorage implements GlobalStorageService {

    private static final String PREFS_FILE_NAME = "global_storage";

    private final Encryptor mEncryptor;

    @Inject
    public PreferencesGlobalStorageService(Context context, Encryptor encryptor) {
        super(context, PREFS_FILE_NAME);
        mEncryptor = encryptor;
    }

    @Override
    public void writeString(String key, String value) {
        setStringPref(key, mEncryptor.encryptWithMasterKey(value));
    }

    @Override
    public String readString(String key) {
        String ciphertext = getStringPref(key);
        return ciphertext == null ? null : new String(mEncryptor.decryptWithMasterKey(ciphertext), StandardCharsets.UTF_8);
    }

    @Override
    public void removeString(String key) {
        removeStringPref(key);
    }

    @Override
    public void clearAll() {
        clearAllPrefs();
    }
}
