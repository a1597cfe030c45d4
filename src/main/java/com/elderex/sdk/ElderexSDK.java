/*
 * Wraps the implementation singleton behind a facade. One facade is cached and rebuilt whenever
 * the implementation returned for the application context changes. Setting the namespace stores it
 * in the implementation's preferences, points the log batch poster at the namespace's log_multi
 * URL, and posts an ElderexSDK$3 to the implementation's handler. User information is merged into
 * the stored device data as JSON before registration is requested.
 */
package com.elderex.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import com.elderex.sdk.implementation.ElderexSDK$3;
import com.elderex.sdk.log.LogPostRequest;

import java.util.Collection;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Entry point of the Contextual Interactions SDK; every call goes to the shared
 * {@link com.elderex.sdk.implementation.ElderexSDK}.
 */
public class ElderexSDK {

    private static ElderexSDK sharedInstance;

    private final com.elderex.sdk.implementation.ElderexSDK implementation;

    private ElderexSDK(com.elderex.sdk.implementation.ElderexSDK implementation) {
        this.implementation = implementation;
    }

    public static synchronized ElderexSDK getSharedInstance(Context context) {
        com.elderex.sdk.implementation.ElderexSDK implementation =
                com.elderex.sdk.implementation.ElderexSDK.getInstance(context.getApplicationContext());
        // Compares by identity, so a different implementation instance replaces the cached facade
        // instead of a facade around the earlier one being returned.
        if (sharedInstance == null || sharedInstance.implementation != implementation) {
            sharedInstance = new ElderexSDK(implementation);
        }
        return sharedInstance;
    }

    public static String getVersion() {
        return "1.0.0";
    }

    public static int getVersionCode() {
        return 1;
    }

    /**
     * Sets the application namespace, points the log batches at it, then fetches the application
     * limits and registers the user where that is not done yet.
     */
    public void setNamespace(String namespace) {
        SharedPreferences.Editor editor = implementation.preferences.edit();
        editor.putString("namespace", namespace);
        // commit writes synchronously, so the namespace is on disk before the handler task posted
        // below runs.
        editor.commit();
        LogPostRequest.getInstance().setNamespace(namespace);
        // For example, with base URL B and namespace demo, batches go to
        // B/u_applications/demo/log_multi.
        LogPostRequest.getInstance().setBaseServerUrl(implementation.apiBaseUrl + "/u_applications/" + namespace + "/log_multi");
        // Runs later on the handler's thread, not within this call.
        implementation.handler.post(new ElderexSDK$3(implementation));
    }

    public ElderexBeaconManager getBeaconManager() {
        // Each call wraps the implementation's beacon manager in a new ElderexBeaconManager.
        return new ElderexBeaconManager(implementation.getBeaconManager());
    }

    /** Stores the user's id, tags and properties with the device data and registers the user. */
    public void setUserInformation(ElderexUser user, ElderexCompletionCallback completionCallback) {
        try {
            // Starts from the stored device data and adds the user fields to it. Tags and
            // properties are written only when non-null; otherwise the key keeps whatever value
            // getUserData supplied, if any.
            JSONObject data = new JSONObject(implementation.getUserData());
            data.put("ext_id", user.userId());
            Collection<String> tags = user.tags();
            if (tags != null) data.put("tags", new JSONArray(tags));
            Map<String, String> properties = user.properties();
            if (properties != null) data.put("properties", new JSONObject(properties));
            SharedPreferences.Editor editor = implementation.preferences.edit();
            editor.putString("user.data", data.toString());
            editor.commit();
        } catch (JSONException e) {
            // On an encoding failure nothing is stored and registration is not attempted.
            if (completionCallback != null) completionCallback.onError("Couldn't encode user information: " + e.getMessage());
            return;
        }
        implementation.ensureUserRegistered(completionCallback);
    }
}
