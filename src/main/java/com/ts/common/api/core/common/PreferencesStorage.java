/*
 * Gives subclasses typed reads and writes over one private SharedPreferences file, named at
 * construction, plus a migration that moves another file's contents in. The file is opened again
 * on each call. Every write goes through apply(), so the in-memory values change at once and reach
 * disk in the background.
 */
package com.ts.common.api.core.common;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Base of the classes that keep their values in one private SharedPreferences file.
 */
public class PreferencesStorage {

    protected Context mContext;

    private final String mFileName;

    public PreferencesStorage(Context context, String fileName) {
        mContext = context;
        mFileName = fileName;
    }

    /**
     * Not cached, but within a process Android returns the same instance for the same file name,
     * so repeated lookups stay cheap.
     */
    protected SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(mFileName, Context.MODE_PRIVATE);
    }

    public boolean isEmpty() {
        return getPreferences().getAll().isEmpty();
    }

    /**
     * Copies every value of the old file into this one, then empties the old file.
     */
    @SuppressWarnings("unchecked")
    protected void migrate(String oldFileName) {
        SharedPreferences old = mContext.getSharedPreferences(oldFileName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = getPreferences().edit();
        // The six branches cover every value type SharedPreferences can store; the Set cast is
        // unchecked because getAll reports raw sets.
        for (Map.Entry<String, ?> entry : old.getAll().entrySet()) {
            Object value = entry.getValue();
            if (value instanceof String) {
                editor.putString(entry.getKey(), (String) value);
            } else if (value instanceof Boolean) {
                editor.putBoolean(entry.getKey(), (Boolean) value);
            } else if (value instanceof Integer) {
                editor.putInt(entry.getKey(), (Integer) value);
            } else if (value instanceof Long) {
                editor.putLong(entry.getKey(), (Long) value);
            } else if (value instanceof Float) {
                editor.putFloat(entry.getKey(), (Float) value);
            } else if (value instanceof Set) {
                editor.putStringSet(entry.getKey(), (Set<String>) value);
            }
        }
        // oldFileName must differ from this file's name: with the same name, the clear below would
        // wipe the values that were just copied, since both editors act on one file.
        editor.apply();
        old.edit().clear().apply();
    }

    protected void clearAllPrefs() {
        getPreferences().edit().clear().apply();
    }

    protected void clearPref(String key) {
        getPreferences().edit().remove(key).apply();
    }

    protected String getStringPref(String key) {
        // Null when the key is absent; a value of another type under the key makes getString throw
        // ClassCastException.
        return getPreferences().getString(key, null);
    }

    protected void setStringPref(String key, String value) {
        getPreferences().edit().putString(key, value).apply();
    }

    protected void removeStringPref(String key) {
        clearPref(key);
    }

    /**
     * @return a modifiable copy, empty when the key is absent.
     */
    protected Set<String> getStringSetPref(String key) {
        // Copied because the set getStringSet returns must not be modified; the copy can be edited
        // and passed back to setStringSetPref.
        return new HashSet<>(getPreferences().getStringSet(key, Collections.<String>emptySet()));
    }

    protected void setStringSetPref(String key, Set<String> value) {
        getPreferences().edit().putStringSet(key, value).apply();
    }

    protected boolean getBoolPref(String key) {
        // An absent key reads as false, the same as a stored false; containsPref tells the two
        // apart.
        return getPreferences().getBoolean(key, false);
    }

    protected void setBoolPref(String key, boolean value) {
        getPreferences().edit().putBoolean(key, value).apply();
    }

    protected boolean containsPref(String key) {
        return getPreferences().contains(key);
    }
}
