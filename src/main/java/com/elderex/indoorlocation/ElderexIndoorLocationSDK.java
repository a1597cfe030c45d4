/*
 * Exposes the SDK through a thin wrapper over one implementation object held in the static _SDK.
 * getSharedInstance must run before any other instance method, since each of them dereferences
 * _SDK. That first call also binds the indoor location service and registers a connectivity
 * receiver, which release undoes. setNamespace either reuses cached data, when the same namespace
 * is stored in preferences with allDataFetched set, or stores the new namespace and starts a fetch
 * from the network or from assets. The remaining methods write user data and flags that the
 * implementation and its manager read.
 */
package com.elderex.indoorlocation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.elderex.indoorlocation.implementation.ElderexIndoorLocationSDK.SuccessReport;
import com.elderex.indoorlocation.implementation.content.resource.Application;
import com.elderex.indoorlocation.implementation.content.resource.Map;
import com.elderex.indoorlocation.implementation.content.resource.Venue;
import com.elderex.indoorlocation.implementation.service.ElderexIndoorLocationService;
import com.elderex.indoorlocation.obfuscated.ApplicationFetcher;
import com.elderex.indoorlocation.obfuscated.FileStorage;
import com.elderex.indoorlocation.obfuscated.MapFileLocator;
import com.elderex.indoorlocation.obfuscated.MotionMonitor;

import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 *  The Elderex Indoor IndoorLocation SDK (version 132).
 */
public class ElderexIndoorLocationSDK {
    /**
     * Null until the first getSharedInstance call; every wrapper instance shares this one object.
     */
    private static com.elderex.indoorlocation.implementation.ElderexIndoorLocationSDK _SDK = null;
    /**
     * Only the first call creates the implementation, binds and registers. Later calls with any
     * other context return the same objects.
     */
    private static ElderexIndoorLocationSDK _INSTANCE = null;

    /**
     * @param applicationContext Application context.
     * @return a reference to the ElderexIndoorLocationSDK.
     */
    public synchronized static ElderexIndoorLocationSDK getSharedInstance(Context applicationContext)
    {
        if(_SDK == null) {
            synchronized(ElderexIndoorLocationSDK.class) {
                if (_SDK == null) {
                    // The application context is used, so the binding and the receiver belong to
                    // the process-wide context rather than to the caller's component.
                    _SDK = new com.elderex.indoorlocation.implementation.ElderexIndoorLocationSDK(applicationContext.getApplicationContext());

                    // bind the indoor location service unless it is already bound
                    Context context = applicationContext.getApplicationContext();
                    if (!_SDK.serviceBound) {
                        context.bindService(new Intent(context, ElderexIndoorLocationService.class),
                                _SDK.serviceConnection, Context.BIND_AUTO_CREATE);
                    }
                    // Registered once, together with the binding; release unregisters it.
                    _SDK.registerConnectivityReceiver();
                }
            }
        }

        if(_INSTANCE == null) {
            synchronized(ElderexIndoorLocationSDK.class) {
                if (_INSTANCE == null) {
                    _INSTANCE = new ElderexIndoorLocationSDK();
                }
            }
        }

        return _INSTANCE;
    }

    /**
     * An instance built directly still uses the static _SDK, so it works only after
     * getSharedInstance has run.
     */
    public ElderexIndoorLocationSDK(){}

    /**
     * @return the version of the ElderexIndoorLocationSDK in X.Y.Z format.
     */
    public static String getVersion()
    {
        return "2.11.3";
    }

    /**
     * @return the version of the ElderexIndoorLocationSDK as an integer.
     */
    public static int getVersionCode()
    {
        return 132;
    }

    /**
     * @return  a reference to ElderexIndoorLocationManager.
     */
    public ElderexIndoorLocationManager getIndoorLocationManager()
    {
        // Returns the implementation's manager field as is; setUserInformation creates a manager
        // when that field is null.
        return _SDK.manager;
    }

    /**
     * Release the ElderexIndoorLocationSDK.
     */
    public void release()
    {
        // Android throws IllegalArgumentException for a receiver that is not registered. A second
        // release is therefore logged, not thrown. If unbindService throws, the unregister step
        // below is skipped.
        try {
            Context context = _SDK.context;
            if (_SDK.serviceBound) {
                context.unbindService(_SDK.serviceConnection);
            }
            _SDK.context.unregisterReceiver(_SDK.connectivityReceiver);
        } catch (IllegalArgumentException e) {
            Log.e("ElderexIndoorLocationSDK", e.getMessage());
        }
    }

    /**
     * @param namespace namespace name for the application to be used.
     * @param resultListener interface to receive result
     */
    public void setNamespace(String namespace, ElderexResultListener resultListener) {
        _SDK.resultListener = resultListener;
        // Cache test: the namespace matches the stored one ignoring case and allDataFetched is
        // true. For example, stored "Demo" and a call with "demo" reuse the data with no fetch.
        if (namespace.equalsIgnoreCase(_SDK.preferences.getString("namespace", ""))
                && _SDK.preferences.getBoolean("allDataFetched", false)) {
            _SDK.setDataReady(true);
            _SDK.applyNamespace();
            // runs on the main thread
            new Handler(Looper.getMainLooper()).post(new SuccessReport(_SDK));
        } else {
            // The namespace is stored even when it is empty, which clears the previous one. An
            // empty namespace then starts no fetch.
            SharedPreferences.Editor editor = _SDK.preferences.edit();
            editor.putString("namespace", namespace);
            editor.apply();
            if (!namespace.equalsIgnoreCase("")) {
                _SDK.fetchAllData();
                _SDK.applyNamespace();
            }
        }
    }

    /**
     * @param namespace namespace name for the application to be used.
     * @param assetsDirName name of the assets directory which contains necessary data.
     * @param resultListener interface to receive result
     */
    public void setNamespace(String namespace, String assetsDirName, ElderexResultListener resultListener) {
        _SDK.resultListener = resultListener;
        // Same cache test as the other overload, but a hit here posts no SuccessReport.
        if (namespace.equalsIgnoreCase(_SDK.preferences.getString("namespace", ""))
                && _SDK.preferences.getBoolean("allDataFetched", false)) {
            _SDK.setDataReady(true);
            _SDK.applyNamespace();
        } else {
            SharedPreferences.Editor editor = _SDK.preferences.edit();
            editor.putString("namespace", namespace);
            editor.apply();
            if (!namespace.equalsIgnoreCase("")) {
                _SDK.loadingFromAssets = true;
                // While a fetch is running no second one starts, but the namespace written above
                // is still applied below.
                if (!_SDK.fetching) {
                    _SDK.fetching = true;
                    SharedPreferences.Editor fetchEditor = _SDK.preferences.edit();
                    // Cleared first, so the cache test in both overloads fails until the flag is
                    // set true again.
                    fetchEditor.putBoolean("allDataFetched", false);
                    fetchEditor.apply();
                    // A pending request from an earlier namespace is cancelled before the asset
                    // load begins.
                    if (com.elderex.indoorlocation.implementation.ElderexIndoorLocationSDK.currentRequest != null) {
                        ApplicationFetcher.cancel(_SDK.context,
                                com.elderex.indoorlocation.implementation.ElderexIndoorLocationSDK.currentRequest);
                    }
                    // The loaded-map count and the callback are reset so that counting starts
                    // fresh for this load.
                    _SDK.loadedMapCount = 0;
                    _SDK.mapCallback = _SDK.defaultMapCallback;
                    // The namespace is read back from preferences, which is the value stored just
                    // above.
                    ApplicationFetcher.fetchApplicationFromAssets(_SDK.context, assetsDirName,
                            _SDK.preferences.getString("namespace", ""), _SDK.forceRefresh,
                            _SDK.mapCallback);
                }
                _SDK.applyNamespace();
            }
        }
    }

    /**
     * Exports data to external storage. Make sure the android.permission.WRITE_EXTERNAL_STORAGE permission is granted.
     */
    public void exportApplicationDataToExternalStorage() {
        // Without the permission, only an error is logged and nothing is written.
        if (_SDK.context.checkCallingOrSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE")
                == PackageManager.PERMISSION_GRANTED) {
            Application application = com.elderex.indoorlocation.implementation.ElderexIndoorLocationSDK.getApplication();
            // Null venues and null maps are skipped; each map is written as "map-<uuid>.json".
            for (Venue venue : application.u_venues) {
                if (venue != null) {
                    for (Map map : venue.u_maps) {
                        if (map != null) {
                            FileStorage.writeExternalString(MapFileLocator.loadMap(_SDK.context, map.uuid).toString(),
                                    "map-" + map.uuid + ".json", "elderex_indoor_location");
                            // Overlay PNGs are copied only while overlay fetching is enabled
                            // through setMapOverlayFetchingEnabled.
                            if (_SDK.forceRefresh) {
                                FileStorage.writeExternalStream(
                                        FileStorage.openInternalFile(_SDK.context, "overlay-" + map.uuid + ".png", "elderex_indoor_location"),
                                        "overlay-" + map.uuid + ".png", "elderex_indoor_location");
                            }
                        }
                    }
                }
            }
            // The application description is written after all map files, under the name derived
            // from the stored namespace.
            FileStorage.writeExternalString(application.toString(),
                    ApplicationFetcher.getApplicationFileName(_SDK.preferences.getString("namespace", "")),
                    "elderex_indoor_location");
        } else {
            Log.e("ElderexIndoorLocationSDK",
                    "Cannot export data. android.permission.WRITE_EXTERNAL_STORAGE not granted.");
        }
    }

    /**
     * @param enable if true, the map overlays are fetched together with the maps.
     */
    public void setMapOverlayFetchingEnabled(boolean enable) {
        // The same flag is passed to the asset fetch and checked by the export.
        _SDK.forceRefresh = enable;
    }

    /**
     * Sets the user information.
     * @param userInfo User information.
     * @see ElderexUser
     */
    public void setUserInformation(ElderexUser userInfo) {
        // A null user resets the stored user data to an empty JSON object.
        if (userInfo == null) {
            SharedPreferences.Editor editor = _SDK.preferences.edit();
            editor.putString("user.data", "{}");
            editor.apply();
        } else {
            try {
                JSONObject object = new JSONObject();
                // Tags and properties are added only when non-null and non-empty, so an empty tag
                // list leaves the "tags" key out.
                object.put("uuid", _SDK.getUuid2());
                object.put("ext_id", userInfo.getId());
                object.put("user_height", userInfo.getHeight());
                object.put("user_gender", userInfo.getGender());
                Collection<String> tags = userInfo.getTags();
                if (tags != null && tags.size() > 0) {
                    object.put("tags", new JSONArray(tags));
                }
                java.util.Map<String, String> properties = userInfo.getProperties();
                if (properties != null && properties.size() > 0) {
                    object.put("properties", new JSONObject(properties));
                }
                String userData = object.toString();
                SharedPreferences.Editor editor = _SDK.preferences.edit();
                editor.putString("user.data", userData);
                editor.apply();
                // A manager is created here when absent. The gender and height reach the motion
                // monitor only when a position provider exists; otherwise they live only in
                // preferences.
                if (_SDK.manager == null) {
                    _SDK.manager =
                            new com.elderex.indoorlocation.implementation.ElderexIndoorLocationManager(_SDK.context);
                }
                com.elderex.indoorlocation.implementation.ElderexIndoorLocationManager manager = _SDK.manager;
                String gender = userInfo.getGender();
                double height = userInfo.getHeight();
                if (manager.positionProvider != null) {
                    MotionMonitor motionMonitor = manager.positionProvider.motionMonitor;
                    motionMonitor.gender = gender;
                    motionMonitor.userHeight = height;
                }
            } catch (Exception e) {
                // Any failure, including one in the manager update after the data was saved,
                // replaces the stored user data with "{}".
                SharedPreferences.Editor editor = _SDK.preferences.edit();
                editor.putString("user.data", "{}");
                editor.apply();
            }
        }
    }

    /**
     * @param fetchRectifiedMapsOnly if true, then only rectified maps will be downloaded.
     * 
     */
    public void fetchRectifiedMapsOnly(boolean fetchRectifiedMapsOnly) 
    {
        com.elderex.indoorlocation.implementation.ElderexIndoorLocationSDK.setLogging(fetchRectifiedMapsOnly);
    }
}
