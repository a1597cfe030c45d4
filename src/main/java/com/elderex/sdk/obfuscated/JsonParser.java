/*
 * Turns the limits JSON into a response object whose three fields are kept as strings.
 */
package com.elderex.sdk.obfuscated;

import com.elderex.sdk.dto.GlobalLimitsResponse;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reads the server's application limits answer.
 */
public class JsonParser {

    public GlobalLimitsResponse parse(String json) throws JSONException {
        JSONObject object = new JSONObject(json);
        GlobalLimitsResponse response = new GlobalLimitsResponse();
        response.max_events = stringOrNull(object, "max_events");
        response.max_events_period = stringOrNull(object, "max_events_period");
        response.min_interval = stringOrNull(object, "min_interval");
        return response;
    }

    private static String stringOrNull(JSONObject object, String key) {
        // A missing key or a JSON null gives null; any other value, a number included, becomes its
        // string form, so 10 becomes "10".
        return object.isNull(key) ? null : object.optString(key);
    }
}
