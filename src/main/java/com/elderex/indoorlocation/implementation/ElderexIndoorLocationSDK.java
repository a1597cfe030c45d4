/*
 * Holds the SDK's process-wide state and drives content loading. It keeps the loaded Application
 * in a static field, owns the location manager, and tracks whether a full download is running or
 * done through the `fetching` flag and the `allDataFetched` preference. A first run goes through
 * fetchAllData, whose MapDownloadCallback counts finished maps and then calls start2. start2 loads
 * the stored application, rebuilds beacon data and asks ApplicationUpdater for an incremental
 * update. The updater reports back through the MapUpdateListener methods, which delete removed map
 * files, persist the new application and restart the manager if its current map changed, while a
 * connectivity receiver re-enters either path when the network returns.
 */
package com.elderex.indoorlocation.implementation;

import android.content.ComponentName;
import android.content.Context;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.elderex.indoorlocation.ElderexResultListener;
import com.elderex.indoorlocation.ElderexUser;
import com.elderex.indoorlocation.implementation.content.resource.Application;
import com.elderex.indoorlocation.implementation.content.resource.Map;
import com.elderex.indoorlocation.implementation.service.ElderexIndoorLocationService;
import com.elderex.indoorlocation.obfuscated.ApiRequest;
import com.elderex.indoorlocation.obfuscated.ApplicationCallback;
import com.elderex.indoorlocation.obfuscated.ApplicationFetcher;
import com.elderex.indoorlocation.obfuscated.ApplicationLoader;
import com.elderex.indoorlocation.obfuscated.ApplicationUpdater;
import com.elderex.indoorlocation.obfuscated.ConnectivityReceiver;
import com.elderex.indoorlocation.obfuscated.FileStorage;
import com.elderex.indoorlocation.obfuscated.LooperThread;
import com.elderex.indoorlocation.obfuscated.MapFetcher;
import com.elderex.indoorlocation.obfuscated.UuidProvider;
import com.elderex.log.LogsManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.UUID;

/**
 * Implements the updater's listener so ApplicationUpdater calls back into this object; the
 * constructor also publishes itself as the static instance returned by getInstance and
 * peekInstance.
 */
public final class ElderexIndoorLocationSDK implements ApplicationUpdater.MapUpdateListener {
    private ApplicationUpdater fetcher;
    public ElderexIndoorLocationManager manager;
    /**
     * Overwritten by each constructor call, so the most recently built SDK is the one returned.
     */
    private static ElderexIndoorLocationSDK instance = null;
    public ConnectivityReceiver connectivityReceiver;
    public Context context;
    private ElderexIndoorLocationService service;
    /**
     * Written only by the serviceConnection callbacks, together with service.
     */
    public boolean serviceBound = false;

    public class User implements ElderexUser {

        @Override
        public String getId() {
            return null;
        }

        @Override
        public Collection<String> getTags() {
            return null;
        }

        @Override
        public String getGender() {
            return null;
        }

        @Override
        public double getHeight() {
            return 0;
        }

        @Override
        public java.util.Map<String, String> getProperties() {
            return null;
        }
    }

    /**
     * Shared by every SDK instance; null until a stored application is loaded or a download
     * reports one, and set back to null when a download fails.
     */
    public static Application application = null;
    /**
     * Counts maps finished by the current full download; reset in fetchAllData and on error, and
     * compared against the callback's expected map count.
     */
    public int loadedMapCount = 0;
    public boolean forceRefresh = false;
    /**
     * Keeps fetchAllData from starting a second full download; cleared when a download completes
     * or fails, and when a map update errors.
     */
    public boolean fetching = false;
    public ElderexResultListener resultListener;
    public boolean online = false;
    public boolean loadingFromAssets = false;
    /**
     * The application request in flight, cancelled when a load from assets starts.
     */
    public static ApiRequest currentRequest;
    /**
     * Result of the last incremental update; false makes a reconnect fetch again even when the
     * last update is less than a day old.
     */
    private boolean fetchSucceeded = false;
    public SharedPreferences preferences;
    public MapDownloadCallback mapCallback;

    /**
     * Keeps the service from the LocalBinder; any other binder type makes the cast throw.
     */
    public ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder binder) {
            service = ((ElderexIndoorLocationService.LocalBinder) binder).service;
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            service = null;
            serviceBound = false;
        }
    };

    /**
     * Reused by every fetchAllData call, so its map count carries over between downloads until
     * onMapCount or onError resets it.
     */
    public MapDownloadCallback defaultMapCallback = new MapDownloadCallback(this);

    public ElderexIndoorLocationSDK(Context context)
    {
        this.context = context;
        // Holds the namespace, the allDataFetched flag and the last_content_update_time that the
        // fetch logic reads.
        preferences = context.getSharedPreferences("com.elderex.indoorlocation.PREFERENCE_ELDEREX", Context.MODE_PRIVATE);

        instance = this;
        if(manager == null)
            manager = new ElderexIndoorLocationManager(context);

        // Log files are capped by the 10 MB value passed to LogsManager.
        long maxFileSizeMB = 10;
        LogsManager.start(context, maxFileSizeMB);
    }

    public static boolean isRotatingAdvertisement() {
        // Requires a loaded application; with a null application this throws NullPointerException.
        return application.anti_hacking_protocol.equals("rotating_advertisement");
    }

    public void registerConnectivityReceiver() {
        connectivityReceiver = new ConnectivityReceiver(new ConnectivityReceiver.ConnectivityListener() {
            @Override
            public void onConnectivityChanged(boolean isConnected)
            {
                // Once everything is downloaded and an update time is recorded, a reconnect runs
                // an incremental update if that time is older than 86,400,000 ms (24 hours) or the
                // last update failed. For example, an update 25 hours ago triggers
                // fetchContent(true), while one 2 hours ago triggers it only if fetchSucceeded is
                // false. Without a completed download, reconnecting restarts the full download,
                // and with data fetched but a zero update time nothing happens.
                if(isConnected && preferences.getBoolean("allDataFetched", false) &&
                        preferences.getLong("last_content_update_time", 0) != 0 &&
                        (preferences.getLong("last_content_update_time", 0) < System.currentTimeMillis() - 86400000 || !fetchSucceeded))
                    ElderexIndoorLocationSDK.this.fetchContent(true);
                else if(isConnected && !preferences.getBoolean("allDataFetched", false))
                    ElderexIndoorLocationSDK.this.fetchAllData();
            }
        });
        // Registered on the stored context for connectivity-change broadcasts.
        context.registerReceiver(connectivityReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * Returns the internal instance only when the public SDK class reports a shared instance for
     * this context; otherwise returns null.
     */
    public static ElderexIndoorLocationSDK getInstance(Context context)
    {
        if(com.elderex.indoorlocation.ElderexIndoorLocationSDK.getSharedInstance(context) == null)
        {
            return null;
        } else {
            return instance;
        }
    }

    /**
     * Returns the instance without going through the public SDK class, so it is null before any
     * constructor call.
     */
    protected static ElderexIndoorLocationSDK peekInstance()
    {
        return instance;
    }

    @Override
    public void onApplicationUpdated(Application application) {
        this.application = application;
        FileStorage.writeInternalString(context, application.toString(), ApplicationFetcher.getApplicationFileName(application.namespace_uid), "elderex_indoor_location");
    }

    @Override
    public void onMapRemoved(String uuid) {
        removeMapFiles(uuid);
    }

    /**
     * Deletes the map JSON, the overlay image and the beacon JSON for one map uuid, then drops
     * that uuid from the manager's beacon lookup table when the table exists.
     */
    private void removeMapFiles(String uuid) {
        FileStorage.deleteInternalFile(context, "map-" + uuid + ".json", "elderex_indoor_location");
        FileStorage.deleteInternalFile(context, "overlay-" + uuid + ".png", "elderex_indoor_location");
        FileStorage.deleteInternalFile(context, "beacons-" + uuid + ".json", "elderex_indoor_location");

        // remove map data from internal logic
        if(manager == null)
            manager = new ElderexIndoorLocationManager(context);
        if(manager.beaconLookUpTable != null)
            manager.beaconLookUpTable.remove(uuid);
    }

    @Override
    public void onMapsRemoved(List<Map> maps) {
        for(Map map : maps)
            removeMapFiles(map.uuid);
    }

    @Override
    public void onMapUpdated(String uuid) {
        // Fetches one changed map. Each completion moves its uuid from updatedMapUuids to
        // pendingUpdates, and only the completion that empties updatedMapUuids applies the whole
        // update.
        MapFetcher.fetchMap(context, forceRefresh, uuid, new ApplicationFetcher.ApplicationFetchListener.FetchCallback() {
            @Override
            public boolean isActive() {
                return true;
            }

            @Override
            public void onComplete(String uuid) {
                ApplicationUpdater updater = fetcher;
                if(updater.pendingUpdates == null)
                    updater.pendingUpdates = new ArrayList<>();
                // a map no longer pending belongs to an update that was already aborted
                if(!updater.updatedMapUuids.remove(uuid))
                    return;
                updater.pendingUpdates.add(uuid);
                // once every pending map is fetched, apply the whole update
                if(updater.updatedMapUuids.size() == 0)
                {
                    // Removed maps are deleted only here, so an update that fails part way deletes
                    // no map files.
                    for(String removedUuid : updater.removedMapUuids)
                    {
                        if(updater.sdk != null)
                            updater.sdk.onMapRemoved(removedUuid);
                    }
                    updater.removedMapUuids.clear();
                    updater.application = updater.newApplication;
                    if(updater.sdk != null)
                    {
                        updater.sdk.onApplicationUpdated(updater.newApplication);
                        updater.sdk.onUpdateFinished(true, updater.pendingUpdates);
                    }
                    updater.pendingUpdates.clear();
                }
            }

            @Override
            public void onError(String uuid, String reason) {
                // Releases the fetching flag and reports failure with the maps collected so far,
                // then empties that list.
                fetching = false;
                ApplicationUpdater updater = fetcher;
                Log.e(ApplicationUpdater.logTag, "Failed to fetch an update for map " + uuid);
                updater.updatedMapUuids.clear();
                if(updater.pendingUpdates == null)
                    updater.pendingUpdates = new ArrayList<>();
                if(updater.sdk != null)
                    updater.sdk.onUpdateFinished(false, updater.pendingUpdates);
                updater.pendingUpdates.clear();
            }
        });
    }

    @Override
    public void onUpdateFinished(boolean successful, ArrayList<String> updatedMaps) {
        fetchSucceeded = successful;

        if(fetchSucceeded && resultListener != null)
            resultListener.success();

        // Acts only when some maps changed: it rebuilds the beacon table, reloads the map list on
        // a new thread, and restarts the manager if it is running on one of the changed maps.
        if(updatedMaps != null && updatedMaps.size() > 0)
        {
            if(manager == null)
            {
                manager = new ElderexIndoorLocationManager(context);
            }
            manager.buildBeaconLookUpTable();
            if(manager == null)
            {
                manager = new ElderexIndoorLocationManager(context);
            }
            new Thread(new ElderexIndoorLocationManager.MapListLoader(manager)).start();
            if(manager == null)
            {
                manager = new ElderexIndoorLocationManager(context);
            }
            ElderexIndoorLocationManager manager = this.manager;

            // For example, with updatedMaps [a, b] and the manager started on map b, the manager
            // is stopped with restartAfterContentUpdate set. RestartWhenStopped is then posted
            // onto a fresh LooperThread, so the waiting does not block the calling thread.
            if(manager.started && manager.positionProvider.map != null && updatedMaps.contains(manager.positionProvider.map.getUuid()))
            {
                manager.restartAfterContentUpdate = true;
                manager.stop();
                final LooperThread looperStopper = new LooperThread("waitManagerStopper");
                looperStopper.start();
                looperStopper.handler = new Handler(looperStopper.getLooper());
                looperStopper.handler.post(new ElderexIndoorLocationManager.RestartWhenStopped(manager, looperStopper));
            }
        }
    }


    public void fetchAllData()
    {
        // Ignored while a download runs, so repeated calls start at most one download.
        if(!fetching) {
            fetching = true;
            SharedPreferences.Editor editor = preferences.edit();
            // Cleared first, so a download that fails or is cut short leaves the content marked
            // incomplete, and a reconnect starts it again.
            editor.putBoolean("allDataFetched", false);
            editor.apply();

            // With an application already loaded, its cached content and the manager's map data
            // are discarded before downloading again.
            if (application != null) {
                ApplicationFetcher.clearCache(context, application);
                if (manager == null) {
                    manager = new ElderexIndoorLocationManager(context);
                }
                manager.clearMapData();
            }

            loadedMapCount = 0;
            mapCallback = defaultMapCallback;
            // An unset namespace is passed as an empty string.
            ApplicationFetcher.fetchApplication(context, preferences.getString("namespace", ""), forceRefresh, mapCallback);
        }
    }

    /**
     * Marks the content of the stored namespace as loaded, or not.
     */
    public void setDataReady(boolean ready)
    {
        preferences.edit().putBoolean("allDataFetched", ready).apply();
    }

    /**
     * Loads the stored content of the current namespace once it has been fully fetched; while a
     * fetch runs, its completion loads it.
     */
    public void applyNamespace()
    {
        if (preferences.getBoolean("allDataFetched", false))
        {
            start2(online);
        }
    }

    public void start2(boolean fetchMapData)
    {
        // Reloads the application for the stored namespace from storage, replacing the static one;
        // null means nothing is stored yet.
        application = ApplicationLoader.loadApplication(context, preferences.getString("namespace", ""));
        if(application != null)
        {
            if(manager == null)
            {
                manager = new ElderexIndoorLocationManager(context);
            }
            manager.buildBeaconLookUpTable();
            if(manager == null)
            {
                manager = new ElderexIndoorLocationManager(context);
            }
            // The map list is loaded in the background only when the manager has none yet.
            if(manager.maps == null)
            {
                new Thread(new ElderexIndoorLocationManager.MapListLoader(manager)).start();
            }
            long lastUpdateTime = preferences.getLong("last_content_update_time", 0);
            // Skips the update when the recorded time is less than 2000 ms old; a time that was
            // never set is 0, which always passes.
            if (System.currentTimeMillis() - lastUpdateTime > 2000)
                fetchContent(fetchMapData);
        } else {
            // With nothing stored, the full download runs, and its callback calls start2 again
            // once all maps are in.
            fetchAllData();
        }
    }

    private void fetchContent(boolean fetchMapData) {
        // Created on first use and then reused, so its pending-update sets persist across calls.
        if(fetcher == null)
            fetcher = new ApplicationUpdater(context, this);
        fetcher.scheduleUpdate(fetchMapData, application);
    }

    public static Application getApplication(){
        return application;
    }

    public static String getProximityUuid()
    {
        // Requires a loaded application, as isRotatingAdvertisement does; returns the secure uuid
        // only for the rotating_advertisement protocol.
        boolean rotatingAdvertisement = application.anti_hacking_protocol.equals("rotating_advertisement");
        return rotatingAdvertisement ? application.secure_proximity_uuid : application.normal_proximity_uuid;
    }

    public static void setLogging(boolean enabled)
    {
        // The flag is static on ApplicationFetcher, so this affects every SDK instance.
        ApplicationFetcher.onlyRectified = enabled;
    }

    private static String readFile(File file) throws IOException {

        RandomAccessFile uuidFile = new RandomAccessFile(file, "r");
        // Reads the whole file into memory; the length is cast to int and the bytes are decoded
        // with the platform default charset.
        byte[] bytes = new byte[(int)uuidFile.length()];
        uuidFile.readFully(bytes);
        uuidFile.close();

        return new String(bytes);
    }

    /**
     * Returns the device id in order of preference: an existing file first, then a non-empty id
     * from UuidProvider, and otherwise a random UUID written to the file and read back, so later
     * calls return the same value. Any I/O failure surfaces as a RuntimeException.
     */
    public String getUuid2()
    {
        File fileUuidFile = new File(context.getFilesDir(), "UUID_FILE_NAME");
        try {
            if(fileUuidFile.exists())
            {
                return readFile(fileUuidFile);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        if(!UuidProvider.isInitialized())
            UuidProvider.initialize(context);

        String uuid = UuidProvider.getStoredUuid();
        if(uuid != null && !uuid.equals(""))
        {
            return uuid;
        } else {
            try {
                if(!fileUuidFile.exists())
                {
                    FileOutputStream fileOuputStream =
                            new FileOutputStream(fileUuidFile);
                    fileOuputStream.write((UUID.randomUUID().toString()).getBytes());
                    fileOuputStream.close();
                }

                return readFile(fileUuidFile);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Receives the results of one full download: the application, the number of maps, one
     * completion per map, and any error.
     */
    public static final class MapDownloadCallback implements ApplicationCallback
    {
        final ElderexIndoorLocationSDK sdk;
        /**
         * Expected number of maps for the current download, as given by onMapCount.
         */
        private int mapCount;

        MapDownloadCallback(ElderexIndoorLocationSDK sdk)
        {
            this.sdk = sdk;
            mapCount = 0;
        }

        @Override
        public void onApplicationLoaded(Application application) {
            sdk.application = application;
        }

        @Override
        public void onMapCount(int mapCount) {
            this.mapCount = mapCount;
        }

        /**
         * Synchronized so that incrementing the count and checking it happen as one step. With
         * mapCount 3, the third call loads the content through start2, sets allDataFetched, clears
         * fetching and posts success on the main thread. A zero count, meaning it was never set or
         * was reset, is reported as an error.
         */
        @Override
        public synchronized void onComplete() {
            if(mapCount != 0)
            {
                sdk.loadedMapCount++;
                if(sdk.loadedMapCount == mapCount)
                {
                    sdk.start2(sdk.online);
                    SharedPreferences.Editor editor = sdk.preferences.edit();
                    editor.putBoolean("allDataFetched", true);
                    editor.apply();
                    sdk.fetching = false;

                    new Handler(Looper.getMainLooper()).post(new SuccessReport(sdk));
                }
            } else {
                onError("Internal error. Indoor maps number became 0 at the time of receiving `mapDataSavedAndReady` callback.");
            }
        }

        /**
         * Resets the download state so a later fetchAllData starts from zero, and reports the
         * message on the main thread. The cache is cleared while sdk.application still refers to
         * it, before the application is dropped.
         */
        @Override
        public void onError(final String message) {
            ApplicationFetcher.clearCache(sdk.context, sdk.application);
            sdk.application = null;
            sdk.loadedMapCount = 0;
            mapCount = 0;
            sdk.fetching = false;
            sdk.mapCallback = null;

            final MapDownloadCallback callback = this;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    if(callback.sdk.resultListener != null)
                        callback.sdk.resultListener.error(message);
                }
            });
        }
    }

    /**
     * Posted to the main looper, so the listener's success callback runs on the main thread.
     */
    public static final class SuccessReport
    implements Runnable
    {
        private ElderexIndoorLocationSDK sdk;

        public SuccessReport(ElderexIndoorLocationSDK sdk)
        {
            this.sdk = sdk;
        }

        @Override
        public void run() {
            if(sdk.resultListener != null)
                sdk.resultListener.success();
        }
    }
}
