package com.elderex.sdk.obfuscated;

import android.content.Context;
import android.support.v4.app.NotificationManagerCompat;

import org.json.JSONObject;

/**
 * A request to the SDK's server: a GET, or a POST of {@link #body} when it is set. The
 * {@link #namespace}, when set, is added to the query.
 */
public class SdkRequest {

    public final String url;
    public final JsonResponseListener listener;
    public String namespace;
    public JSONObject body;

    public SdkRequest(String url, JsonResponseListener listener) {
        this.url = url;
        this.listener = listener;
    }

    public static boolean isNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /** The name with its first letter in upper case. */
    public static String formatName(String name) {
        if (name == null || name.isEmpty()) return "";
        return Character.toUpperCase(name.charAt(0)) + name.substring(1);
    }
}
