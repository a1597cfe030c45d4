package com.elderex.indoorlocation.obfuscated;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.elderex.indoorlocation.implementation.content.resource.Application;
import com.elderex.indoorlocation.implementation.content.resource.Map;
import com.elderex.indoorlocation.implementation.content.resource.Venue;

import java.io.IOException;

import org.json.JSONObject;

/**
 * Performs fetching, saving and deleting of application file.
 */
public final class ApplicationFetcher
{
    /**
     * Prefix of every request URL; both the application path and each map configuration path are
     * appended to it.
     */
    public static String baseUrl = "https://api.location-platform.example";

    /**
     * Selects which of the two paths getApplicationPath returns; when true, the path carries the
     * only_rectified query parameter.
     */
    public static boolean onlyRectified = true;

    public static String getBaseUrl()
    {
        return baseUrl;
    }

    /**
     * One name serves the internal copy, the assets lookup and clearCache; namespace "abc" gives
     * "application-abc.json".
     */
    public static String getApplicationFileName(String namespace)
    {
        return "application-" + namespace + ".json";
    }

    /**
     * Both variants already contain "?", so every parameter ApiClient.UrlBuilder adds later is
     * joined with "&".
     */
    public static String getApplicationPath()
    {
        return (onlyRectified) ? "/u_applications/init_indoor_location.json?only_rectified=" + onlyRectified :
                "/u_applications/init_indoor_location.json?";
    }

    /**
     * Clears any application-specific data saved on the device by this sdk.
     * @param context Context of the app
     * @param application {@link com.elderex.indoorlocation.implementation.content.resource.Application} object to retrieve the maps hashes to be
     *                    deleted.
     */
    public static void clearCache(Context context, Application application)
    {
        // A null application deletes nothing, not even an application file.
        if (application != null)
        {
            // Each map has three files keyed by its uuid: the map JSON, the overlay PNG and the
            // beacon table. Null venues and null maps are skipped.
            for (Venue venue : application.u_venues)
            {
                if(venue != null && venue.u_maps != null)
                    for(Map map : venue.u_maps)
                    {
                        if (map != null)
                        {
                            FileStorage.deleteInternalFile(context, "map-" + map.uuid + ".json",
                                    "elderex_indoor_location");
                            FileStorage.deleteInternalFile(context, "overlay-" + map.uuid + ".png",
                                    "elderex_indoor_location");
                            FileStorage.deleteInternalFile(context, "beacons-" + map.uuid + ".json",
                                    "elderex_indoor_location");
                        }
                    }
            }
            // The application file goes last, after all per-map files of its venues.
            FileStorage.deleteInternalFile(context, getApplicationFileName(
                    application.namespace_uid), "elderex_indoor_location");
        }
    }

    /**
     * Counts the maps of this application and returns the number of them.
     * @param application Application object of this app to calculate the numbers of maps for
     * @return - #number of maps of this application
     */
    static int countMaps(Application application)
    {
        // Sums the maps of every venue. A venue with an empty or no map list adds zero, so 2 venues
        // with 3 and 0 maps give 3.
        int count = 0;
        for(Venue venue : application.u_venues)
        {
            count += venue.u_maps != null ? venue.u_maps.size() : 0;
        }
        return count;
    }

    /**
     * Fetch application with a given namespace from its URL.
     * @param context Context of app that should take care of the request
     * @param namespace of the application that the client wants to fetch.
     * @param fetchOverlays if this is true, all overlays will also be fetched and saved to file
     *                      during the session.
     * @param callback notified of the loaded application, the map count, completion and errors.
     */
    public static void fetchApplication(final Context context, final String namespace,
                                        final boolean fetchOverlays, final ApplicationCallback callback)
    {
        final ApplicationCallback listenerRef = callback;
        // Building and sending the request happens on a new thread, so this method returns at once
        // and every result arrives through the callback.
        Thread fetchThread = new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                ApplicationFetchListener listener =
                        new ApplicationFetchListener(context, fetchOverlays, listenerRef);
                // The result is only base URL plus path; ApiClient.send adds api_version and, when
                // set, namespace.
                String url = getBaseUrl() + getApplicationPath();
                ApiRequest request = new ApiRequest(url, listener);
                request.namespace = namespace;

                ApiClient client = new ApiClient(context);
                client.send(request);
            }
        }, "Acme application fetching thread");
        fetchThread.start();
    }

    /**
     * Cancels a request sent and not answered yet; its callback is not called.
     */
    public static void cancel(Context context, ApiRequest request)
    {
        ApiClient.cancel(request.url);
    }

    /**
     * Fetch application from assets database.
     * @param context Context of app that should take care of the request.
     * @param directoryName Directory in assets where all the json files are put in.
     * @param namespace Namespace of the manager account the application belongs to.
     * @param fetchOverlays Should overlays also be fetched and saved?
     * @param callback Callback to be notified of the loaded application, completion or an error.
     */
    public static void fetchApplicationFromAssets(final Context context, final String directoryName,
                                                  final String namespace,
                                                  final boolean fetchOverlays, final ApplicationCallback callback)
    {
        // Like fetchApplication, this returns at once; loading and copying run on the new thread
        // and later on a looper thread.
        Thread fetchThread = new Thread(
                new AssetsApplicationTask(context, namespace, directoryName, callback, fetchOverlays),
                "Acme application fetching thread");
        fetchThread.start();
    }

    /**
     * Receives the application JSON, stores it internally, reports it, then starts fetching each
     * of its maps.
     */
    public static final class ApplicationFetchListener implements JsonResponseCallback
    {
        /**
         * Per-map outcome. MapFetchListener checks isActive before saving a map response, so maps
         * arriving after a reported error are not saved.
         */
        public interface FetchCallback
        {
            void onComplete(String mapUuid);
            void onError(String mapUuid, String errorMessage);
            boolean isActive();
        }

        ApplicationCallback listener;
        Context context;
        boolean fetchOverlays;

        public ApplicationFetchListener(Context context, boolean fetchOverlays, ApplicationCallback listener)
        {
            this.listener = listener;
            this.context = context;
            this.fetchOverlays = fetchOverlays;
        }

        @Override
        public void onResponse(final JSONObject object) throws Exception
        {
            // Parse and save on a separate thread.
            Thread jsonParseThread = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // Parsing and writing run on their own thread, off the thread that
                        // delivered the response.
                        Application application = LoganSquare.parse(object.toString(), Application.class);
                        // Without a listener the parsed application is neither stored nor are its
                        // maps fetched.
                        if (listener != null)
                        {
                            // This write must precede ApplicationMapsTask, which reads the
                            // application back from this file rather than using the parsed object.
                            FileStorage.writeInternalString(context, application.toString(),
                                    getApplicationFileName(application.namespace_uid),
                                    "elderex_indoor_location");
                            // Order seen by the listener: map count, then the application, then
                            // one result per map.
                            listener.onMapCount(countMaps(application));
                            listener.onApplicationLoaded(application);

                            // Looper thread with its own handler for the map fetching task.
                            LooperThread looper = new LooperThread("fetchAndSaveMaps");
                            looper.start();

                            // The handler binds the task and its delayed retries to the looper
                            // thread.
                            looper.handler = new Handler(looper.getLooper());

                            // The final looper parameter means the task can stop themselves.
                            ApplicationMapsTask task = new ApplicationMapsTask(context,
                                    application.namespace_uid,
                                    fetchOverlays,
                                    new ApplicationMapCallback(listener), looper);
                            looper.handler.post(task);
                        }
                    }
                    catch (IOException e)
                    {
                        // A parse failure is logged and reported to the listener through onError.
                        e.printStackTrace();
                        if (listener != null)
                            listener.onError("Application parsing error: " + e.getMessage());
                    }
                }
            });
            jsonParseThread.start();
        }

        @Override
        public void onVolleyError(VolleyError error, String url)
        {
            // The URL in the message includes the query parameters added by ApiClient.
            Log.e("AcmeApplicationFetcher", "Application fetching error. Cannot fetch url: " + url, error);
            if (listener != null)
                listener.onError("Application fetching error. Cannot fetch url: " + url);
        }
    }
}
