/*
 * Caches the device's secure Android id in static state. initialize must run before getId returns
 * anything but null, and isInitialized lets callers check. Calling initialize again rereads the
 * id.
 */
package com.elderex.sdk.obfuscated;

import android.content.Context;
import android.provider.Settings;

/**
 * The device's Android id, read once.
 */
public final class DeviceIdentifier {

    private static boolean initialized;
    private static String id;

    private DeviceIdentifier() {
    }

    public static synchronized boolean isInitialized() {
        return initialized;
    }

    public static synchronized void initialize(Context context) {
        id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        initialized = true;
    }

    public static synchronized String getId() {
        return id;
    }
}
