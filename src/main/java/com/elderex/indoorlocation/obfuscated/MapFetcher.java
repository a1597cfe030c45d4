/*
 * Fetches a map's JSON by uuid through ApiClient and routes the result through MapResponseListener
 * to a MapFetchListener, whose MapSaveTask stores it. Overlay downloads go through MapOverlayTask,
 * which posts an OverlayFetchTask to a new looper thread, and that task calls fetchOverlay.
 * fetchOverlay checks connectivity and the MapFileLocator overlay URL, downloads with a
 * DownloadClient, and writes overlay-<uuid>.png. Instances only hold a density and a size.
 */
package com.elderex.indoorlocation.obfuscated;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;

import com.android.volley.VolleyError;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import org.json.JSONObject;

/**
 * This class loads and saves a map from given URL and saves it to the internal storage to be keept in
 * the cache of the application.
 */
public final class MapFetcher
{
    /**
     * Adapts the ApiClient callback interface to a MapListener, forwarding both the response and
     * the error.
     */
    static class MapResponseListener implements JsonResponseCallback
    {
        private MapListener listener;

        public MapResponseListener(MapFetchListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void onResponse(JSONObject response) throws Exception
        {
            listener.onMapResponse(response);
        }

        @Override
        public void onVolleyError(VolleyError error, String url)
        {
            error.printStackTrace();
            listener.onMapError(error, url);
        }
    }

    /**
     * Task for fetching a set map overlays
     */
    static class MapOverlayTask extends AsyncTask<String, Void, String>
    {
        Context context;
        ApplicationFetcher.ApplicationFetchListener.FetchCallback callback;

        /**
         * Runs on the executor passed to executeOnExecutor, but only starts a looper thread and
         * posts the download there. It returns null at once, so the overlay is fetched on the
         * looper thread, and only uuid[0] is used.
         */
        @Override
        protected String doInBackground(String... uuid)
        {
            // Looper thread with its own handler for the overlay download.
            LooperThread looper = new LooperThread("MapOverlayFetchWorker");
            looper.start();
            looper.handler = new Handler(looper.getLooper());
            
            OverlayFetchTask task = new OverlayFetchTask(this, uuid, looper);
            looper.handler.post(task);
            
            return null;
        }
        
        public MapOverlayTask(Context context, ApplicationFetcher.ApplicationFetchListener.FetchCallback callback)
        {
            this.context = context;
            this.callback = callback;
        }
    }

    /**
     * Fetch map of given uuid and notify the callback.
     */
    public static void fetchMap(final Context context, final boolean fetchOverlays, final String uuid,
                                final ApplicationFetcher.ApplicationFetchListener.FetchCallback cb)
    {

        final MapFetchListener fetchcb = new MapFetchListener(cb, context, uuid, fetchOverlays);
        // For uuid "abc" this is base + "/floor_map_configuration/abc.json", and send then appends
        // "?api_version=4".
        final String mapjsonurl = ApplicationFetcher.getBaseUrl() + "/floor_map_configuration" + "/" + uuid + ".json";

        // One thread per map builds the client and queues the request; the response arrives later
        // through the listeners.
        Thread fetchThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                ApiRequest request = new ApiRequest(mapjsonurl, new MapResponseListener(fetchcb));
                ApiClient client = new ApiClient(context);
                client.send(request);
            }
        });
        fetchThread.start();
    }

    /**
     * Returns true only when the PNG was written. It returns false with no connected network, no
     * overlay URL, a failed write, or any NullPointerException.
     */
    static boolean fetchOverlay(final Context context, final String mapUuid)
    {
        try
        {
            DownloadClient client = new DownloadClient(context);
            ConnectivityManager conn = (ConnectivityManager) client.context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = conn.getActiveNetworkInfo();
            boolean connected = networkInfo != null && networkInfo.isConnected();
            if (!connected)
                return false;
            if (MapFileLocator.getOverlayUrl(mapUuid) == null)
                return false;
            String url = MapFileLocator.getOverlayUrl(mapUuid);
            // Connection errors are only printed, and the method still goes on to openDownload.
            try
            {
                client.url = new URL(url);
                client.urlConnection = (HttpURLConnection) client.url.openConnection();
                client.urlConnection.connect();
            }
            catch (MalformedURLException e)
            {
                e.printStackTrace();
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            InputStream overlayStream = client.openDownload().stream;
            if (client.urlConnection != null)
                client.urlConnection.disconnect();
            client.urlConnection = null;
            client.url = null;
            if (FileStorage.writeInternalStream(context, overlayStream, "overlay-" + mapUuid + ".png", "elderex_indoor_location"))
                return true;
        }
        catch(NullPointerException e)
        {
            // falls through to return false
        }
        return false;
        
    }
    /**
     * Set by the constructor and not read elsewhere in this class.
     */
    private float density;
    public float width;
    public float height;
    
    public MapFetcher(float density, float width, float height)
    {
        this.density = density;
        this.width = width;
        this.height = height;
    }
}
