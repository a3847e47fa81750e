package com.norrivik.client.sociallink.MyLib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored user fields and settings, kept as strings in one preferences file.
 */
public class UtilitySharedPreferences {
    private static final String PREFS_NAME = "SocialLinkPrefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setPrefs(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).apply();
    }

    /**
     * Returns null when the key was never stored.
     */
    public static String getPrefs(Context context, String key) {
        return prefs(context).getString(key, null);
    }

    public static void clearPref(Context context) {
        prefs(context).edit().clear().apply();
    }
}
