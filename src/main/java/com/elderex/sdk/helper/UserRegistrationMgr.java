/*
 * Application-wide singleton that builds a JSON body from the device id, namespace and stored user
 * JSON and hands it to RequestExecutor. The outcome is reported to an optional callback. The
 * result arrives later through the listener, and a body that fails to encode ends the call before
 * any request is made.
 */
package com.elderex.sdk.helper;

import android.content.Context;

import com.android.volley.VolleyError;
import com.elderex.sdk.ElderexCompletionCallback;
import com.elderex.sdk.obfuscated.JsonResponseListener;
import com.elderex.sdk.obfuscated.RequestExecutor;
import com.elderex.sdk.obfuscated.SdkRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers the device's user with the server: POSTs {udid, namespace, user} to the registration
 * URL and tells the callback how it went.
 */
public class UserRegistrationMgr {

    private static UserRegistrationMgr instance;

    private final Context context;

    private UserRegistrationMgr(Context context) {
        // Holding the application context keeps the static singleton from referencing an Activity.
        this.context = context.getApplicationContext();
    }

    public static synchronized UserRegistrationMgr getInstance(Context context) {
        // The context of the first call is kept, and later contexts are ignored.
        if (instance == null) instance = new UserRegistrationMgr(context);
        return instance;
    }

    public void registerUser(String url, String udid, String namespace, String userData, final ElderexCompletionCallback callback) {
        SdkRequest request = new SdkRequest(url, new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) {
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onError(VolleyError error, String url) {
                // With an HTTP response the message carries its status, for example "Could not
                // register user (HTTP 409)"; otherwise it carries the error's string form.
                String status = error.networkResponse != null ? "HTTP " + error.networkResponse.statusCode : String.valueOf(error);
                if (callback != null) callback.onError("Could not register user (" + status + ")");
            }
        });
        try {
            JSONObject body = new JSONObject();
            body.put("udid", udid);
            body.put("namespace", namespace);
            // userData must be the text of a JSON object; anything else throws JSONException and
            // takes the error path below.
            body.put("user", new JSONObject(userData));
            request.body = body;
        } catch (JSONException e) {
            if (callback != null) callback.onError("Could not register user: " + e.getMessage());
            return;
        }
        // Reached only once the body is complete.
        new RequestExecutor(context).execute(request);
    }
}
