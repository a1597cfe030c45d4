package com.elderex.indoorlocation.obfuscated;

import android.content.Context;

import com.elderex.indoorlocation.implementation.content.resource.Application;
import com.elderex.indoorlocation.implementation.content.resource.Map;
import com.elderex.indoorlocation.implementation.content.resource.Venue;

/**
 * Runs on its looper thread; reads the application back from internal storage and starts one map
 * fetch per map.
 */
final class ApplicationMapsTask implements Runnable
{
    private Context context;
    private String namespace;
    private boolean fetchOverlays;
    private ApplicationMapCallback mapCallback;
    private LooperThread looper;

    /**
     * Prepares map fetching and saving task, but does not do actual work. For this,
     * post this task to the corresponding looper thread.
     * @param context of the app that should handle this task
     * @param namespace of the account this application belongs to
     * @param fetchOverlays if map overlays should also be fetched and saved
     * @param mapCallback callback to handle occuring errors
     * @param looper {@link com.elderex.indoorlocation.obfuscated.LooperThread} that is responsible
     *               for this task.
     */
    ApplicationMapsTask(Context context, String namespace, boolean fetchOverlays,
                        ApplicationMapCallback mapCallback, LooperThread looper)
    {
        this.context = context;
        this.namespace = namespace;
        this.fetchOverlays = fetchOverlays;
        this.mapCallback = mapCallback;
        this.looper = looper;
    }

    @Override
    public void run()
    {
        // make sure venue files are written.
        // Reads the file written by ApplicationFetchListener, not the in-memory object.
        Application application = ApplicationLoader.loadApplication(context, namespace);

        // If data is already there, fetch maps.
        if(application != null && application.u_venues != null)
        {
            // Each fetchMap starts its own thread, so maps are requested concurrently; the looper
            // is stopped once all are started.
            for (Venue venue : application.u_venues)
            {
                if(venue.u_maps != null)
                {
                    for (Map map : venue.u_maps)
                    {
                        MapFetcher.fetchMap(context, fetchOverlays,
                                map.uuid, mapCallback);
                    }
                }
            }
            // Stop fetching maps.
            looper.quitSafely();
        }
        // If data still unavailable, wait and retry.
        else
        {
            // Without venues the same task is reposted every 1000 ms, with no limit on attempts.
            looper.task = this;
            looper.handler.postDelayed(looper.task, 1000L);
        }
    }
}
