/*
 * Wraps one private SharedPreferences file per name for string values. Writes go through apply,
 * which updates memory at once and saves to disk in the background, so a read right after
 * putString already sees the new value.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String settings kept in the SharedPreferences file of the given name.
 */
public class Preference {
    private final SharedPreferences sp;

    public Preference(Context context, String fileName) {
        sp = context.getSharedPreferences(fileName, Context.MODE_PRIVATE);
    }

    /** The stored value, null when the key was never set. */
    public String getString(String key) {
        return sp.getString(key, null);
    }

    /** The stored value, fallback when the key was never set or is empty. */
    public String getString(String key, String fallback) {
        String value = getString(key);
        return value == null || value.isEmpty() ? fallback : value;
    }

    public void putString(String key, String value) {
        sp.edit().putString(key, value).apply();
    }
}
