/*
 * Serves as the listener of a wallet request: a successful answer's "url" is opened with a view
 * intent limited to the wallet app's package, and errors are only logged. One shared instance
 * keeps the application context, and isAvailable checks whether that package is installed.
 */
package com.elderex.sdk.obfuscated;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Opens a wallet pass: the wallet URL answers with the pass address ("url"), which is handed to the
 * wallet app.
 */
public class SamsungWalletHelper implements JsonResponseListener {

    private static final String WALLET_PACKAGE = "com.samsung.android.spay";
    private static SamsungWalletHelper instance;

    private final Context context;

    private SamsungWalletHelper(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SamsungWalletHelper getInstance(Context context) {
        // The first caller's application context is kept; contexts passed later are ignored.
        if (instance == null) instance = new SamsungWalletHelper(context);
        return instance;
    }

    public static boolean isAvailable(Context context) {
        try {
            context.getPackageManager().getPackageInfo(WALLET_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public void onSuccess(JSONObject response) {
        String url = response.optString("url", null);
        // An answer without "url" opens nothing.
        if (url == null) return;
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.setPackage(WALLET_PACKAGE);
        // Needed because an activity is started from the application context, not from an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onError(VolleyError error, String url) {
        android.util.Log.w("elderex.SamsungWallet", "Could not open the wallet pass " + url, error);
    }
}
