/*
 * Stores strings in the private "session" SharedPreferences file; apply writes to disk in the
 * background, yet a read right after a save in the same process already sees the new value.
 */
package com.ixrolia.driver.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Values kept between screens and runs. A value never saved reads "".
 */
public class SessionSave {

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences("session", Context.MODE_PRIVATE);
    }

    public static void saveSession(String key, String value, Context context) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static String getSession(String key, Context context) {
        return preferences(context).getString(key, "");
    }
}
