/*
 * Reports whether an active network exists and is connected, through the application context's
 * connectivity service; a missing service counts as no connection.
 */
package com.elderex.sdk.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Whether the device has a network connection.
 */
public class Network {

    private final Context context;

    public Network(Context context) {
        this.context = context.getApplicationContext();
    }

    public boolean networkConnectionIsAvailable() {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
