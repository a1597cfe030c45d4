package com.elderex.indoorlocation.obfuscated;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Receives the JSON answer of an API request, or its error.
 */
public interface JsonResponseCallback {

    void onResponse(JSONObject response) throws Exception;

    void onVolleyError(VolleyError error, String url);
}
