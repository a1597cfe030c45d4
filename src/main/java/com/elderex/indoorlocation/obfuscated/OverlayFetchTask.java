/*
 * Runs on the looper thread started by MapOverlayTask. It downloads the overlay of the first uuid
 * through MapFetcher.fetchOverlay and reports onComplete or onError to that task's callback.
 */
package com.elderex.indoorlocation.obfuscated;

import android.util.Log;

final class OverlayFetchTask implements Runnable
{
    private MapFetcher.MapOverlayTask overlayTask;
    private String[] uuids;
    private LooperThread looper;

    OverlayFetchTask(MapFetcher.MapOverlayTask overlayTask, String[] uuids, LooperThread looper)
    {
        this.overlayTask = overlayTask;
        this.uuids = uuids;
        this.looper = looper;
    }

    @Override
    public void run()
    {
        String mapUuid = uuids[0];
        if (MapFetcher.fetchOverlay(overlayTask.context, mapUuid))
        {
            overlayTask.callback.onComplete(uuids[0]);
            // Only the success path quits the looper thread.
            looper.quitSafely();
        }
        else
        {
            Log.e("AcmeMapFetcher", "Map overlay fetching error. URL is null or a NullPointerException has been catched.");
            // The callback marks itself inactive, so later map responses are dropped.
            overlayTask.callback.onError(mapUuid,
                    "Map overlay fetching error. URL is null or a NullPointerException has been catched.");
        }
    }
}
