/*
 * Gives the installation one random UUID string that survives restarts. It is read from private
 * SharedPreferences, or created and written there on first use. initialize must run before
 * getStoredUuid, which returns null until then.
 */
package com.elderex.indoorlocation.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Keeps one random identifier for this installation in the SDK's preferences.
 */
public class UuidProvider {

    static final String PREFS = "elderex_uuid_provider";
    static final String KEY = "uuid";

    private static String storedUuid;

    public static boolean isInitialized() {
        return storedUuid != null;
    }

    public static synchronized void initialize(Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        storedUuid = preferences.getString(KEY, null);
        if (storedUuid == null) {
            storedUuid = UUID.randomUUID().toString();
            // apply writes in the background, but the value is already cached in storedUuid, so
            // callers see it at once.
            preferences.edit().putString(KEY, storedUuid).apply();
        }
    }

    public static String getStoredUuid() {
        return storedUuid;
    }
}
