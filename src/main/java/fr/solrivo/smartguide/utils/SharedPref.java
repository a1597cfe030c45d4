/*
 * Static string preferences over one SharedPreferenceManager; init must run before read or write,
 * which otherwise meet a null manager.
 */
package fr.solrivo.smartguide.utils;

import android.content.Context;

/**
 * Static key/value store over SharedPreferenceManager.
 */
public class SharedPref {
    private static SharedPreferenceManager manager;

    public static void init(Context context) {
        manager = SharedPreferenceManager.getInstance(context);
    }

    public static String read(String key, String defValue) {
        String value = manager.getSharedPreferenceString(key);
        // A null stored value falls back to defValue.
        return value != null ? value : defValue;
    }

    public static void write(String key, String value) {
        manager.putSharedPreferenceString(key, value);
    }
}
