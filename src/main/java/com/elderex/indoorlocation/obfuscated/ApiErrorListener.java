/*
 * Passes a Volley failure, with the full request URL, to the callback when one is set, then marks
 * the locator's request finished.
 */
package com.elderex.indoorlocation.obfuscated;

import com.android.volley.Response;
import com.android.volley.VolleyError;

final class ApiErrorListener implements Response.ErrorListener
{
    private JsonResponseCallback callback;
    private String url;
    private MapFileLocator locator;

    ApiErrorListener(JsonResponseCallback callback, String url, MapFileLocator locator)
    {
        this.callback = callback;
        this.url = url;
        this.locator = locator;
    }

    @Override
    public void onErrorResponse(VolleyError error)
    {
        if(callback != null)
            callback.onVolleyError(error, url);
        // Runs even without a callback, so every started request is marked finished.
        locator.requestFinished();
    }
}
