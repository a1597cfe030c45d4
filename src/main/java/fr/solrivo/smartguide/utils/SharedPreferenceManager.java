/*
 * Single process-wide wrapper around one private SharedPreferences file, named by
 * InitConfig.SHARED_PREFERENCE_BUNDLE, for reading and writing string values. The first
 * getInstance call creates it, and contexts passed to later calls are ignored.
 */
package fr.solrivo.smartguide.utils;

import android.content.Context;
import android.content.SharedPreferences;

import fr.solrivo.commonlib.application.InitConfig;

public class SharedPreferenceManager {
    protected static SharedPreferenceManager singleInstance = null;
    protected SharedPreferences sharedPreferences;
    protected Context context;

    protected SharedPreferenceManager(Context context) {

        // Keeping the application context rather than the caller's keeps the long-lived instance
        // from holding a shorter-lived context.
        this.context = context.getApplicationContext();
        if (sharedPreferences == null) {
            sharedPreferences = context.getSharedPreferences(InitConfig.SHARED_PREFERENCE_BUNDLE, Context.MODE_PRIVATE);
        }
    }

    public static SharedPreferenceManager getInstance(Context context) {
        if (singleInstance == null) {
            singleInstance = new SharedPreferenceManager(context);
        }

        return singleInstance;
    }

    public String getSharedPreferenceString(String key) {
        // A missing key gives null.
        return (sharedPreferences != null ? sharedPreferences.getString(key, null) : null);
    }

    public void putSharedPreferenceString(String key, String value) {
        // The preferences are fetched again before each write. apply() updates the in-memory
        // values at once and writes to disk in the background, so a read straight after sees the
        // new value.
        sharedPreferences = context.getSharedPreferences(InitConfig.SHARED_PREFERENCE_BUNDLE, Context.MODE_PRIVATE);

        SharedPreferences.Editor sharedPreferenceEditor = sharedPreferences.edit();
        sharedPreferenceEditor.putString(key, value).apply();
    }
}
