/*
 * Sets up process-wide state when the app process starts and keeps it in static fields that other
 * code reads. On start it launches Flurry analytics with a user id, builds the main AppSession
 * from bundled assets, and uses a RAM check to decide whether the Torsatra map may be used.
 * getNewSession parses the structure, description and language-specific content JSON, and it sets
 * the app language as a side effect. Room availability is read first from shared preferences;
 * otherwise it comes from a bundled asset while a background GET refreshes the stored copy for
 * later calls. Activity resume and pause switch a static foreground flag.
 */
package fr.solrivo.smartguide.application;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.flurry.android.FlurryAgent;
import com.flurry.android.FlurryAgentListener;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;

import fr.solrivo.commonlib.application.InitConfig;
import fr.solrivo.commonlib.data.config.AppDescription;
import fr.solrivo.commonlib.data.structure.AppStructure;
import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.commonlib.utils.Utils;
import fr.solrivo.commonlib.utils.enumeration.FilePath;
import fr.solrivo.lib_sma_packagemanager.package_manager.SMAPackageManager;
import fr.solrivo.smartguide.billing.IabHelper;
import fr.solrivo.smartguide.billing.Inventory;
import fr.solrivo.smartguide.data.content.AppContent;
import fr.solrivo.smartguide.data.content.room.RoomAvailability;
import fr.solrivo.smartguide.geofence.GeofenceManager;
import fr.solrivo.smartguide.utils.LanguageUtils;
import fr.solrivo.smartguide.utils.SharedPref;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * This class is the first to be executed by the application.
 * It instantiates informations useful for the applications.
 * <p>
 * Application context and session store needs to be unique.
 */

public class MainApp extends MultiDexApplication implements Application.ActivityLifecycleCallbacks {
    private static String TAG = "MainApp";

    // Cache memory
    public static boolean oneBillingCall = false;
    public static boolean isSetup = false;
    public static boolean mapStartLoading = false;
    public static long startTimeMilli = 0;
    /**
     * onCreate overwrites this with 1000, so 3000 only holds until the application object has been
     * created.
     */
    public static long maxWaitingTime = 3000;
    /**
     * Written by onActivityResumed and onActivityPaused and read through isAppInForeground(), so
     * it reflects whichever activity was last resumed or paused.
     */
    static boolean isAppInForeground = false;

    /**
     * Created in onCreate with the main session at position 0. getSession searches by each
     * session's idx while setSession replaces by list position, so the two address the same
     * session only while idx equals position.
     */
    public static List<AppSession> appSessionList;
    public static IabHelper mHelper;
    public static Inventory inventory;
    public static List<String> tags = new ArrayList<>();

    public static boolean hasEnoughMemoryForTorsatraMap = true;
    /**
     * Compared in onCreate against getRAMMemory's result, in bytes; 1500000000 is about 1.5 GB.
     */
    public static long MEMORY_RAM_THRESHOLD_TORSATRA = 1500000000; // in octet
    /**
     * Filled by getRoomAvailability from the stored JSON; once it is non-null it is returned
     * without reading the bundled asset.
     */
    protected static RoomAvailability roomAvailability;
    public static String URL_TEMPLATE = "cdn.guide-publisher.example";
    public static String VERSION_NAME = "m11Yj65PyTbc7UF8448m";
    /**
     * Preference key shared by the writer setRemoteRoomAvailability and the reader
     * getRoomAvailability.
     */
    public static String SHARED_PREF_ROOM_AVAILABILITY = "room availability";

    // Index of the main session
    public int mainSessionIdx = 0;

    @Override
    public void onCreate() {
        super.onCreate();
        // Registered first so that resume and pause of the very first activity already update
        // isAppInForeground.
        registerActivityLifecycleCallbacks(this);
        Log.e(TAG, "fabric is initialized");

        // Logging is enabled and the listener only logs session start; build is called on every
        // launch so analytics starts before any activity runs.
        FlurryAgent.Builder f = new FlurryAgent.Builder()
                .withLogEnabled(true).withListener(new FlurryAgentListener() {
                    @Override
                    public void onSessionStarted() {
                        Log.e(TAG, "Flurry Session started");
                    }
                });
        f.build(this, "FLURRY_API_KEY"); // always at the app launch

        String androidId;
        // ANDROID_ID can be null; then the id becomes "random" plus a number from 0 to 999999,
        // e.g. "random42", and it changes on each launch.
        androidId = Settings.System.getString(super.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (androidId != null) {
            FlurryAgent.setUserId(androidId);
        } else {
            int ran = new Random().nextInt(1000000);
            FlurryAgent.setUserId("random" + ran);
        }

        // maximum waiting time before the GUI execution
        maxWaitingTime = 1000;

        // instantiate session list
        appSessionList = new ArrayList<>();
        // The main session uses the ASSETS root, an empty package name and idx mainSessionIdx (0),
        // so getSession(0) and setSession(0, ...) reach it.
        appSessionList.add(getNewSession(FilePath.ASSETS, mainSessionIdx, "", this));

        // Memory
        long freeRamMemorySize = getRAMMemory(getApplicationContext());
        Log.e(TAG, "RAM = " + freeRamMemorySize);
        Log.e(TAG, "RAM THRESHOLD = " + MEMORY_RAM_THRESHOLD_TORSATRA);
        // Example: a device reporting 1000000000 bytes is below 1500000000, so the flag becomes
        // false. The else branch sets true explicitly because the field is static.
        if (freeRamMemorySize < MEMORY_RAM_THRESHOLD_TORSATRA) {
            hasEnoughMemoryForTorsatraMap = false;
            Log.e(TAG, "RAM MEMORY THRESHOLD TOO HIGH FOR THIS PHONE");
        } else {
            hasEnoughMemoryForTorsatraMap = true;
        }

        // Geofence around the museum, only registered when the test value is 0
        int valToTestGeofence = 1;
        switch (valToTestGeofence) {
            case 0:
                GeofenceManager geofenceManager = new GeofenceManager(this);
                geofenceManager.addGeofenceEnter("Enter Museum", 48.8607960, 2.3365200, 268);
                geofenceManager.start(new ResultCallback<Status>() {
                    @Override
                    public void onResult(@NonNull Status status) {
                    }
                });
                break;
            default:
                break;
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
        // Closes the Flurry session opened by build in onCreate.
        FlurryAgent.onEndSession(this); // always last call at the end of the app
    }

    /**
     * Sends an asynchronous GET through SMAPackageManager and returns at once. On a 2xx response
     * the raw body is stored unparsed under SHARED_PREF_ROOM_AVAILABILITY, and the next
     * getRoomAvailability call parses it. A failure or a non-2xx response only logs, so any stored
     * value stays as it was.
     */
    public static void setRemoteRoomAvailability(final Context context) {
        SMAPackageManager sMAPackageManager = SMAPackageManager.getInstance(context);

        sMAPackageManager.startGETRequest("http://" + URL_TEMPLATE + "/V1/" + VERSION_NAME + "_roomAvailability.json", new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "fail to get room availability json from url");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    Log.e(TAG, "fail to get room availability json from url");
                    // Closes the response on this path because its body is never read here.
                    response.close();
                    return;
                }
                Log.e(TAG, "success to get room availability json from url");
                // string() reads the whole body and closes it; the result may be null-checked
                // nowhere, so an empty body is stored as an empty string.
                final String right_track_object = response.body().string();
                SharedPref.init(context);
                SharedPref.write(SHARED_PREF_ROOM_AVAILABILITY, right_track_object);
            }
        });
    }

    /**
     * Lookup order: stored remote JSON parsed into the cached field, then the cached field itself,
     * then the bundled asset. If no JSON is stored but the field was set earlier, the field is
     * returned. The asset path also fires setRemoteRoomAvailability so that a later call can use
     * the remote copy.
     */
    public static RoomAvailability getRoomAvailability(final Context context) {
        // remote
        SharedPref.init(context);
        String json = SharedPref.read(SHARED_PREF_ROOM_AVAILABILITY, null);
        if (json != null) {
            roomAvailability = (RoomAvailability) Utils.parseJsonString(json, RoomAvailability.class);
        }
        if (roomAvailability != null) {
            return roomAvailability;
        }

        // asset and set remote
        setRemoteRoomAvailability(context);
        Class<RoomAvailability> roomAvailabilityClass = RoomAvailability.class;
        AssetManager asset = new fr.solrivo.commonlib.utils.AssetManager(FilePath.ASSETS, "", context);
        // The asset result is returned without being cached, so while no JSON is stored each call
        // re-reads the asset and sends another request.
        return (RoomAvailability) Utils.parseJson("room_availability.json", roomAvailabilityClass, asset);
    }

    /**
     * Parses app_structure.json, resolves the language, then parses the content file named after
     * that language, so the language step must come before the content parse. Example: a supported
     * phone language "fr" loads app_content_fr.json, while an unsupported one loads
     * app_content_en.json. Every call overwrites LanguageUtils.currentLanguage and
     * InitConfig.CURRENT_LANGUAGE globally.
     */
    public static AppSession getNewSession(FilePath root, int idSession, String packageName, Context context) {
        Class<AppStructure> structureClass;
        structureClass = AppStructure.class;
        AssetManager asset = new fr.solrivo.commonlib.utils.AssetManager(root, packageName, context);
        AppStructure structure = (AppStructure) Utils.parseJson("app_structure.json", structureClass, asset);

        // Load app in the language corresponding to the phone language if it is supported
        String languageSystem = LanguageUtils.getAppLanguage(context);
        if (LanguageUtils.isSupported(languageSystem, context)) {
            LanguageUtils.currentLanguage = LanguageUtils.getAppLanguage(context);
            InitConfig.CURRENT_LANGUAGE = LanguageUtils.currentLanguage;
        } else {
            // load default app (english language)
            LanguageUtils.currentLanguage = "en";
            InitConfig.CURRENT_LANGUAGE = "en";
        }
        // Applies the chosen language to the context's configuration before content is loaded for
        // it.
        LanguageUtils.changeAppLanguage(context, LanguageUtils.currentLanguage);

        // Load the content in the current language
        Log.e(TAG, "AppContent file : " + "app_content_" + LanguageUtils.currentLanguage + ".json");
        AppContent content = (AppContent) Utils.parseJson("app_content_" + LanguageUtils.currentLanguage + ".json",
                AppContent.class, asset);
        AppDescription description = (AppDescription) Utils.parseJson("app_description.json",
                AppDescription.class, asset);

        return new AppSession(idSession, context, structure, description, content, root, packageName);
    }

    /**
     * Linear search by idx rather than by list position; returns null when no session has that
     * idx.
     */
    public static AppSession getSession(int requestedIdx) {
        for (AppSession session : appSessionList) {
            if (session.idx == requestedIdx) {
                return session;
            }
        }
        return null;
    }

    /**
     * Replaces by list position, so List.set throws IndexOutOfBoundsException when requestedIdx is
     * not an existing position.
     */
    public static void setSession(int requestedIdx, AppSession appSession) {
        appSessionList.set(requestedIdx, appSession);
    }

    /**
     * Returns MemoryInfo.totalMem, the total RAM the kernel can access, in bytes.
     */
    public static long getRAMMemory(Context context) {
        ActivityManager actManager = (ActivityManager) context.getSystemService(ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();

        actManager.getMemoryInfo(memInfo);
        return memInfo.totalMem;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

    }

    @Override
    public void onActivityStarted(Activity activity) {

    }

    @Override
    public void onActivityResumed(Activity activity) {
        // Set on every resume and cleared on every pause, so the flag is true only while some
        // activity is resumed.
        this.isAppInForeground = true;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        this.isAppInForeground = false;

    }

    @Override
    public void onActivityStopped(Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(Activity activity) {

    }

    public static boolean isAppInForeground() {
        return isAppInForeground;
    }

}
