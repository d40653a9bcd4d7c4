/*
 * Opens the private "user" preferences file through the app context and writes booleans to any
 * file with an asynchronous apply.
 */
package common;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The user's flags (scope admin, merchant).
 */
public class SharedPreferencesHelper {

    public static SharedPreferences getUserSp() {
        return MyApplication.mContext.getSharedPreferences("user", Context.MODE_PRIVATE);
    }

    public static void setPreference(SharedPreferences sp, String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }
}
