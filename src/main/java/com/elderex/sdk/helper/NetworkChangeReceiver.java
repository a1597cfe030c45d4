package com.elderex.sdk.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elderex.sdk.implementation.ElderexSDK$3;
import com.elderex.sdk.util.Network;

/**
 * When the network comes back, fetches the application limits and registers the user where that
 * did not succeed yet.
 */
public class NetworkChangeReceiver extends BroadcastReceiver {

    private final com.elderex.sdk.implementation.ElderexSDK sdk;

    public NetworkChangeReceiver(com.elderex.sdk.implementation.ElderexSDK sdk) {
        this.sdk = sdk;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (new Network(context).networkConnectionIsAvailable()) new ElderexSDK$3(sdk).run();
    }
}
