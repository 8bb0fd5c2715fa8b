package com.ts.common.internal.core.storage;

import android.content.Context;
import android.util.Base64;

import com.ts.common.api.core.common.PreferencesStorage;
import com.ts.common.internal.core.web.data.controlflow.authentication.AuthenticationMethodType;

/**
 * One user's data from before the current storage layout, in a preferences file named after the
 * user. Its "bound" flag is what the legacy global storage looks for when it rebuilds the known
 * usernames. Read once for migration, then cleared.
 */
@Deprecated
public class LegacyPreferencesUserStorageService extends PreferencesStorage {

    private static final String PREF_BOUND = "bound";
    private static final String PREF_DEVICE_ID = ".pref.device_id";
    private static final String PREF_FINGERPRINT_SIGNATURE_ALIAS = ".pref.fingerprint.signature_alias";
    private static final String PREF_AUTH_DATA_SUFFIX = ".auth_data";
    private static final String PREF_ENC_ALIAS_SUFFIX = ".enc_alias";
    private static final String PREF_SALT_SUFFIX = ".salt";

    public LegacyPreferencesUserStorageService(Context context, String username) {
        super(context, username);
    }

    public boolean isBound() {
        return getBoolPref(PREF_BOUND);
    }

    public String getDeviceId() {
        return getStringPref(PREF_DEVICE_ID);
    }

    public String getFingerprintSignatureAlias() {
        return getStringPref(PREF_FINGERPRINT_SIGNATURE_ALIAS);
    }

    public boolean hasAuthData(AuthenticationMethodType type) {
        return containsPref(methodPref(type, PREF_AUTH_DATA_SUFFIX));
    }

    public String getEncAlias(AuthenticationMethodType type) {
        return getStringPref(methodPref(type, PREF_ENC_ALIAS_SUFFIX));
    }

    /**
     * @return the salt kept in Base64, or null when there is none.
     */
    public byte[] getStoredSalt(AuthenticationMethodType type) {
        String salt = getStringPref(methodPref(type, PREF_SALT_SUFFIX));
        return salt == null ? null : Base64.decode(salt, Base64.NO_WRAP);
    }

    public void clearAll() {
        clearAllPrefs();
    }

    private static String methodPref(AuthenticationMethodType type, String suffix) {
        return ".pref." + type.methodName() + suffix;
    }
}
