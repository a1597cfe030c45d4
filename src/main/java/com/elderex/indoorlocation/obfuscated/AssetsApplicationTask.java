package com.elderex.indoorlocation.obfuscated;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;
import com.elderex.indoorlocation.implementation.content.resource.Application;

import java.io.IOException;
import java.io.InputStream;

/**
 * Loads the application from an assets folder, mirrors it into internal storage and starts copying
 * its maps on a looper thread.
 */
final class AssetsApplicationTask implements Runnable
{
    private Context context;
    private String namespace;
    private String folder;

    final ApplicationCallback listener;

    private boolean fetchOverlays;

    /**
     * Prepares AssetsApplicationTask to be run, but does not do actual work.
     * @param context Context of the current app.
     * @param namespace namespace of the current app.
     * @param folder Assets subdirectory of all map files.
     * @param listener SDK listener notified of the loading progress.
     * @param fetchOverlays If overlays should also be fetched.
     */
    AssetsApplicationTask(Context context, String namespace, String folder,
                       ApplicationCallback listener, boolean fetchOverlays)
    {
        this.context = context;
        this.namespace = namespace;
        this.folder = folder;
        this.listener = listener;
        this.fetchOverlays = fetchOverlays;
    }

    @Override
    public void run()
    {
        InputStream inputStream = null;
        try
        {
            // The asset is looked up under getApplicationFileName(namespace) inside folder, e.g.
            // "application-abc.json".
            inputStream = FileStorage.openAsset(context, ApplicationFetcher.getApplicationFileName(namespace), folder);

            Application application = LoganSquare.parse(inputStream, Application.class);
            // A null parse result is reported through onError and no maps are copied.
            if (application == null)
            {
                Log.e("AcmeApplicationFetcher","Application object is null. Application data files that should be in the assets folder are corrupted or missing.");
                listener.onError("Application object is null. Application " +
                        "data files that should be in the assets folder are corrupted or missing.");
            }
            else
            {
                // The internal copy is named after the parsed namespace_uid, which AssetsMapsTask
                // uses to read it back; this may differ from the namespace used to find the asset.
                FileStorage.writeInternalString(context, application.toString(),
                        ApplicationFetcher.getApplicationFileName(application.namespace_uid),
                        "elderex_indoor_location");
                listener.onMapCount(ApplicationFetcher.countMaps(application));
                listener.onApplicationLoaded(application);

                // Looper thread with its own handler for the map copying task.
                LooperThread looper = new LooperThread("fetchAndSaveMapsFromAssetsDirectory");
                looper.start();
                // Binds the copy task and its one-second retries to the looper thread.
                looper.handler = new Handler(looper.getLooper());

                // fetch and save all maps
                AssetsMapsTask task = new AssetsMapsTask(context, application.namespace_uid,
                        folder, fetchOverlays, new AssetsMapCallback(this), looper);
                looper.handler.post(task);
            }
        }
        catch (IOException e)
        {
            // An I/O failure is logged and reported to the listener.
            e.printStackTrace();
            listener.onError("Application data files in the assets folder could not be read: " + e.getMessage());
        }
        finally
        {
            if (inputStream != null)
            {
                try
                {
                    inputStream.close();
                }
                catch (IOException ignored)
                {
                }
            }
        }
    }
}
