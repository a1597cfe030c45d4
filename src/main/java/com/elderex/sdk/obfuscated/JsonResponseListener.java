package com.elderex.sdk.obfuscated;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Receives the JSON answer of an {@link SdkRequest}, or its error.
 */
public interface JsonResponseListener {

    void onSuccess(JSONObject response) throws Exception;

    void onError(VolleyError error, String url);
}
