/*
 * Casts Volley's response to a JSONObject, hands it to the callback if one is set, then marks the
 * locator's request finished.
 */
package com.elderex.indoorlocation.obfuscated;

import com.android.volley.Response;

import org.json.JSONObject;

final class ApiResponseListener implements Response.Listener
{
    private JsonResponseCallback callback;
    private MapFileLocator locator;

    ApiResponseListener(JsonResponseCallback callback, MapFileLocator locator)
    {
        this.callback = callback;
        this.locator = locator;
    }

    @Override
    public void onResponse(Object response)
    {
        JSONObject jsonObject = (JSONObject) response;
        if (callback != null) {
            // Exceptions from the callback are printed and swallowed, so requestFinished is still
            // reached.
            try{callback.onResponse(jsonObject);}
            catch (Exception e){e.printStackTrace();}
        }
        locator.requestFinished();
    }
}
