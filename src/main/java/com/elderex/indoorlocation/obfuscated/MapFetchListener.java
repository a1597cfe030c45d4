/*
 * Receives the JSON of one map uuid and, while the shared FetchCallback is active, saves it on a
 * new thread through MapSaveTask, which reads these fields. A fetch failure is logged and reported
 * to the callback together with the URL.
 */
package com.elderex.indoorlocation.obfuscated;

import android.content.Context;
import android.util.Log;

import com.android.volley.VolleyError;

import org.json.JSONObject;

final class MapFetchListener implements MapListener
{
    final ApplicationFetcher.ApplicationFetchListener.FetchCallback callback;
    final boolean fetchOverlays;
    final Context context;
    final String uuid;

    MapFetchListener(ApplicationFetcher.ApplicationFetchListener.FetchCallback callback,
                     Context context,
                     String uuid,
                     boolean fetchOverlays)
    {
        this.callback = callback;
        this.context = context;
        this.uuid = uuid;
        this.fetchOverlays = fetchOverlays;
    }

    @Override
    public void onMapResponse(JSONObject response)
    {
        // After any map reports an error, the callback turns inactive, and later responses are
        // dropped without being saved.
        if (callback.isActive())
            new Thread(new MapSaveTask(this, response)).start();
    }

    @Override
    public void onMapError(VolleyError error, String url)
    {
        Log.e("AcmeMapFetcher", "Map fetching error. Cannot fetch url: " + url, error);
        callback.onError(uuid, "Map fetching error. Cannot fetch url: " + url);
    }
}
