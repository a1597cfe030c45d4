package com.elderex.indoorlocation.obfuscated;

import com.android.volley.VolleyError;

import org.json.JSONObject;

/**
 * Receives the JSON of one map, or its error.
 */
public interface MapListener {

    void onMapResponse(JSONObject response);

    void onMapError(VolleyError error, String url);
}
