/*
 * Keeps app-wide strings and the set of known usernames in the "global" preferences file. On
 * construction, if that file is empty, entries are migrated from the older file name, and then the
 * last logged username is loaded into a pending field. getKnownUsernames falls back to scanning
 * the app's shared_prefs directory for per-user files marked as bound, and stores any names it
 * finds in the set preference.
 */
package com.ts.common.internal.core.storage;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ts.common.api.core.common.PreferencesStorage;
import com.ts.common.api.core.storage.GlobalStorageService;
import com.ts.common.internal.core.logger.Log;

import java.io.File;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

@Deprecated
public class LegacyPreferencesGlobalStorageService extends PreferencesStorage implements GlobalStorageService {

  private static final String TAG = Log.getLogTag(LegacyPreferencesGlobalStorageService.class);

  private static final String PREFS_GLOBAL_OLD_FILE_NAME =
          "com.ts.common.internal.core.storage.PreferencesGlobalStorageService";
  private static final String PREFS_GLOBAL_FILE_NAME = "global";

  private static final String PREF_KNOWN_USERNAMES = ".pref.known_usernames";
  private static final String PREF_LAST_USERNAME = ".pref.last_username";

  /**
   * Loaded from the last logged username at construction, replaced by setCurrentUsername and
   * cleared by clearAll.
   */
  private String mPendingUsername;

  @Inject
  public LegacyPreferencesGlobalStorageService(Context context) {
    super(context, PREFS_GLOBAL_FILE_NAME);
    // Migration runs only while the new file has no entries, so after the first write the old file
    // is not read again.
    if (isEmpty()) {
      migrate(PREFS_GLOBAL_OLD_FILE_NAME);
    }
    // Reads after migration, so a value held only in the old file is still picked up.
    mPendingUsername = getLastLoggedUsername();
  }

  @Override
  public void clearAll() {
    clearAllPrefs();
    mPendingUsername = null;
  }

  public Map<String, ?> getAll() {
    return getPreferences().getAll();
  }

  public String getLastLoggedUsername() {
    return getStringPref(PREF_LAST_USERNAME);
  }

  public void setCurrentUsername(final String username) {
    mPendingUsername = username;
  }

  /**
   * An empty stored set triggers the directory scan. An empty scan result is not stored, so the
   * scan repeats on each call until at least one bound user is found.
   */
  public Set<String> getKnownUsernames() {
    Set<String> knownUsers = getStringSetPref(PREF_KNOWN_USERNAMES);
    if (knownUsers.isEmpty()) {
      Log.d(TAG, "No known usernames in preferences, checking individual files");
      knownUsers = getLegacyKnownUsernames();
      if (!knownUsers.isEmpty()) {
        setStringSetPref(PREF_KNOWN_USERNAMES, knownUsers);
      }
    }
    return knownUsers;
  }

  @Override
  public void writeString(String key, String value) {
    setStringPref(key, value);
  }

  @Override
  public String readString(String key) {
    return getStringPref(key);
  }

  @Override
  public void removeString(String key) {
    removeStringPref(key);
  }

  /**
   * Storage is written only when the name is present; removing an absent name changes nothing.
   */
  public void removeKnownUsername(final String username) {
    Set<String> knownUsers = getStringSetPref(PREF_KNOWN_USERNAMES);
    if (knownUsers.contains(username)) {
      knownUsers.remove(username);
      setStringSetPref(PREF_KNOWN_USERNAMES, knownUsers);
    }
  }

  private Set<String> getLegacyKnownUsernames() {
    Set<String> legacyKnownUsernames = new HashSet<>();
    ApplicationInfo appInfo = mContext.getApplicationInfo();
    File prefsDir = new File(appInfo.dataDir, "shared_prefs");
    if (prefsDir.exists() && prefsDir.isDirectory()) {
      // Each file name loses ".xml" and then the "com.ts.prefs.user." prefix, for example
      // "com.ts.prefs.user.user1.xml" becomes "user1". Names without the prefix are kept whole and
      // are still checked.
      for (String suspect : prefsDir.list()) {
        Log.d(TAG, "Inspecting preferences file " + suspect);
        if (suspect.endsWith(".xml")) {
          suspect = suspect.substring(0, suspect.length() - 4);
          Log.d(TAG, "Suspect ends with xml, normalized to " + suspect);
        }
        if (suspect.startsWith("com.ts.prefs.user.")) {
          suspect = suspect.substring("com.ts.prefs.user.".length(), suspect.length());
          Log.d(TAG, "Suspect starts with prefix, normalized to " + suspect);
        }
        // A name counts as a known user only when its preferences hold bound set to true; a
        // missing key defaults to false.
        Boolean bound = mContext.getSharedPreferences(suspect, Context.MODE_PRIVATE)
                .getBoolean("bound", false);
        if (bound) {
          Log.d(TAG, "Suspect is a bound user: " + suspect);
          legacyKnownUsernames.add(suspect);
        }
      }
    }
    return legacyKnownUsernames;
  }

}
