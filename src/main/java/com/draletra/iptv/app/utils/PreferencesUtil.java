/*
 * Wraps one private SharedPreferences file. Each getInstance call makes a new wrapper, but all of
 * them read and write the same file.
 */
package com.draletra.iptv.app.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtil {
    private static final String PREFS_NAME = "iptv_preferences";
    public static final int TYPE_STRING = 0;
    public static final int TYPE_BOOLEAN = 1;

    private final SharedPreferences preferences;

    private PreferencesUtil(Context context) {
        preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static PreferencesUtil getInstance(Context context) {
        // The application context keeps the wrapper from holding on to an activity.
        return new PreferencesUtil(context.getApplicationContext());
    }

    public String getString(String key) {
        // Missing keys read as "" here and false below, never null.
        return preferences.getString(key, "");
    }

    public boolean getBoolean(String key) {
        return preferences.getBoolean(key, false);
    }

    /** type: TYPE_STRING (0) or TYPE_BOOLEAN (1) */
    public void saveData(String key, String value, int type) {
        SharedPreferences.Editor editor = preferences.edit();
        // Any type but TYPE_BOOLEAN is stored as a string. For booleans only "true", in any case,
        // gives true.
        if (type == TYPE_BOOLEAN) {
            editor.putBoolean(key, Boolean.parseBoolean(value));
        } else {
            editor.putString(key, value);
        }
        editor.apply();
    }
}
