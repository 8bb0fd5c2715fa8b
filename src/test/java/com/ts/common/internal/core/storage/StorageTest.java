/*
 * Robolectric tests for two kinds of storage: the encrypted global key/value store built through
 * the dependency graph, and the legacy per-user and global preference readers used for migration.
 * Each test installs a fake Android keystore and uses the Robolectric application context. Storage
 * instances built separately share only their backing preference files, so a value written through
 * one is read back through another. The legacy tests write the old preference files directly and
 * then read them through the legacy services.
 */
package com.ts.common.internal.core.storage;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.util.Base64;


import com.ts.common.FakeAndroidKeyStore;
import com.ts.common.api.core.storage.GlobalStorageService;
import com.ts.common.internal.core.web.data.controlflow.authentication.AuthenticationMethodType;
import com.ts.common.internal.di.Dagger2Helper;
import com.ts.common.internal.di.modules.SystemServiceModule;
import com.ts.sdkhost.di.RootComponent;
import com.ts.sdkhost.di.RootModule;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class StorageTest {

    private Context context;

    @Before
    public void setUp() {
        // Installed before any component is built, so the master key generation in
        // newGlobalStorage has a keystore to work with.
        FakeAndroidKeyStore.install();
        context = RuntimeEnvironment.getApplication();
    }

    /** A component as TarsusHostImpl builds and prepares it. */
    private GlobalStorageService newGlobalStorage() {
        // A fresh component on each call, so the second instance in the first test reads from the
        // preference file and not from the first instance's memory.
        RootComponent component = Dagger2Helper.buildComponent(RootComponent.class, new RootModule(context), new SystemServiceModule());
        component.encryptor().generateMasterKeyIfNeeded();
        return component.globalStorageService();
    }

    @Test
    public void globalStorageKeepsEncryptedValuesAcrossInstancesUntilRemovedOrCleared() {
        GlobalStorageService storage = newGlobalStorage();
        storage.writeString("users", "{\"length\":0}");
        storage.writeString("per_user.alice.local_enrollments", "{}");

        GlobalStorageService again = newGlobalStorage();
        assertEquals("{\"length\":0}", again.readString("users"));
        // The raw entry for "users" in the "global_storage" file must differ from the plaintext
        // written at 53.
        assertNotEquals("{\"length\":0}", context.getSharedPreferences("global_storage", Context.MODE_PRIVATE).getString("users", null));

        // Removal through one instance is seen by the other, and only the named key goes; the
        // per-user entry survives.
        again.removeString("users");
        assertNull(storage.readString("users"));
        assertEquals("{}", storage.readString("per_user.alice.local_enrollments"));

        // clearAll drops every key, checked through a brand-new instance.
        again.clearAll();
        assertNull(newGlobalStorage().readString("per_user.alice.local_enrollments"));
    }

    @Test
    public void legacyUserIsReadFromTheOldGlobalFileAndClearedAfterMigration() {
        // The old global file keeps the known names as a string set under ".pref.known_usernames".
        context.getSharedPreferences("com.ts.common.internal.core.storage.PreferencesGlobalStorageService", Context.MODE_PRIVATE).edit()
                .putStringSet(".pref.known_usernames", Collections.singleton("alice")).commit();
        // The old per-user file is named after the user. Only PIN entries are written, so the
        // PATTERN queries below come back false and null. The salt is stored as unwrapped Base64,
        // which getStoredSalt decodes back to {1, 2, 3}.
        context.getSharedPreferences("alice", Context.MODE_PRIVATE).edit()
                .putBoolean("bound", true)
                .putString(".pref.device_id", "device-1")
                .putString(".pref.fingerprint.signature_alias", "fp-alias")
                .putString(".pref.pin.auth_data", "data")
                .putString(".pref.pin.enc_alias", "iv]ciphertext")
                .putString(".pref.pin.salt", Base64.encodeToString(new byte[]{1, 2, 3}, Base64.NO_WRAP))
                .commit();

        LegacyPreferencesGlobalStorageService global = new LegacyPreferencesGlobalStorageService(context);
        LegacyPreferencesUserStorageService user = new LegacyPreferencesUserStorageService(context, "alice");

        assertEquals(Collections.singleton("alice"), global.getKnownUsernames());
        assertTrue(user.isBound());
        assertFalse(user.isEmpty());
        assertEquals("device-1", user.getDeviceId());
        assertEquals("fp-alias", user.getFingerprintSignatureAlias());
        assertTrue(user.hasAuthData(AuthenticationMethodType.PIN));
        assertFalse(user.hasAuthData(AuthenticationMethodType.PATTERN));
        assertEquals("iv]ciphertext", user.getEncAlias(AuthenticationMethodType.PIN));
        assertArrayEquals(new byte[]{1, 2, 3}, user.getStoredSalt(AuthenticationMethodType.PIN));
        assertNull(user.getStoredSalt(AuthenticationMethodType.PATTERN));

        user.clearAll();
        global.removeKnownUsername("alice");
        assertTrue(user.isEmpty());
        // Re-read through a new instance, so the removal has reached the file.
        assertTrue(new LegacyPreferencesGlobalStorageService(context).getKnownUsernames().isEmpty());
    }

    @Test
    public void boundUsersAreFoundFromTheirOwnFilesWhenNoneAreKnown() {
        // Only bob has the "bound" flag; carol has a device id but no flag. With no known-names
        // set, discovery returns bob alone, so a user file counts only when it is bound.
        context.getSharedPreferences("bob", Context.MODE_PRIVATE).edit().putBoolean("bound", true).commit();
        context.getSharedPreferences("carol", Context.MODE_PRIVATE).edit().putString(".pref.device_id", "device-2").commit();

        Set<String> known = new LegacyPreferencesGlobalStorageService(context).getKnownUsernames();

        assertEquals(Collections.singleton("bob"), known);
    }
}
