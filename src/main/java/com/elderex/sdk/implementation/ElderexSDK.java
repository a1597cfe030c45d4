/*
 * Singleton core of the SDK. The constructor loads settings from private shared preferences,
 * starts the batch log loop and registers the user, either directly or after an advertising ID
 * refresh. It also schedules an hourly check of the location and notification permissions on a
 * Handler. Callers get the device identifier, user data JSON, lazily created geofence and beacon
 * managers, web page, deep link and Samsung Wallet launching, limit fetching, and an optional
 * debug log file. Nested and companion classes read and write its public fields and the same
 * preference keys. Logging calls methods of a reflectively loaded class, whose name the static
 * decode rebuilds from ENCODED.
 */
package com.elderex.sdk.implementation;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.elderex.sdk.ElderexCompletionCallback;
import com.elderex.sdk.ElderexUser;
import com.elderex.sdk.WebActivity;
import com.elderex.sdk.counter.GlobalLimitsCounter;
import com.elderex.sdk.dao.DbHelper;
import com.elderex.sdk.dto.GlobalLimitsResponse;
import com.elderex.sdk.helper.NetworkChangeReceiver;
import com.elderex.sdk.helper.UserRegistrationMgr;
import com.elderex.sdk.log.CollectLogData;
import com.elderex.sdk.log.LogItem;
import com.elderex.sdk.log.LogPermissionTypeEnum;
import com.elderex.sdk.log.LogPostRequest;
import com.elderex.sdk.log.LogState;
import com.elderex.sdk.log.LogTypeEnum;
import com.elderex.sdk.obfuscated.BeaconManager;
import com.elderex.sdk.obfuscated.DeviceIdentifier;
import com.elderex.sdk.obfuscated.GeofenceManager;
import com.elderex.sdk.obfuscated.JsonParser;
import com.elderex.sdk.obfuscated.JsonResponseListener;
import com.elderex.sdk.obfuscated.ReflectiveLoader;
import com.elderex.sdk.obfuscated.RequestExecutor;
import com.elderex.sdk.obfuscated.SamsungWalletHelper;
import com.elderex.sdk.obfuscated.SdkRequest;
import com.elderex.sdk.service.ElderexService;
import com.elderex.sdk.util.Network;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.RandomAccessFile;
import java.nio.charset.Charset;
import java.sql.Timestamp;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ElderexSDK {

    /**
     * Longer than the tables in the nested classes. The static decode picks its start index from
     * its first argument, and the constructor and invokeLogger pass first arguments one apart, so
     * their reads start 25 entries apart.
     */
    private static final byte[] ENCODED = {117, 51, 117, -108, -12, 2, 63, -71, 19, -19, 17, -17, 71, -69, 15, -7, 61,
            -65, 13, -4, -15, 2, 16, 2, -19, 15, 1, 54, -22, -12, 2, 63, -71, 19, -19, 17, -17, 71, -69, 15, -7, 61,
            -65, 13, -4, -15, 2, 16, 2, -19, 15, 1, 54, -21};
    private static int encodedKey = 152;

    /**
     * Parameter type lists for getMethod. They select the logger overload taking a tag and
     * message, a tag, message and throwable, or a tag, format string and argument array.
     */
    private static final Class<?>[] TAG_MESSAGE = {String.class, String.class};
    private static final Class<?>[] TAG_MESSAGE_ERROR = {String.class, String.class, Throwable.class};
    private static final Class<?>[] TAG_FORMAT_ARGS = {String.class, String.class, Object[].class};

    public GeofenceManager geofenceManager;
    public BeaconManager beaconManager;
    public boolean forceRefresh = false;
    public long requestTimeoutMillis = 30000;
    public String apiBaseUrl = "https://manager.elderex.com";
    public ElderexService service;
    public NetworkChangeReceiver networkReceiver;
    /**
     * Both limits are overwritten in the constructor from stored preferences when those keys
     * exist.
     */
    private int globalDailyNotifications = 0;
    private int maxDailyNotifications = 10;
    public int fetchPeriodSeconds = 3600;  // 1 hour by default
    public boolean fileLogEnabled = false;
    private static ElderexSDK instance = null;
    /**
     * Static guard that keeps fetchApplicationLimits from starting a second request. Only
     * LimitsCallback clears it, on success or on error.
     */
    private static boolean limitsFetching  = false;

    /**
     * Passes a null base URL, so the default or previously stored URL is used.
     */
    public static synchronized ElderexSDK getInstance(Context context) {
        return init(context, null);
    }

    /**
     * Only the first call builds the instance. Later calls return it and ignore their context and
     * baseUrl.
     */
    public static synchronized ElderexSDK init(Context context, String baseUrl) {
        if (instance == null) {
            synchronized (ElderexSDK.class) {
                if (instance == null) instance = new ElderexSDK(context, baseUrl);
            }
        }
        return instance;
    }

    /**
     * For code without a context. It throws a checked exception instead of creating the instance.
     */
    public static ElderexSDK requireInstance() throws Exception {
        if (instance == null)
            throw new Exception("ElderexSDK should be initialized with a context first.");
        return instance;
    }

    public static void setEventLogPeriod(Integer period) {
        LogPostRequest.getInstance().setEventLogPeriod(period);
    }

    /**
     * Reads the whole debug file line by line and rejoins the lines with "\n". Returns null when
     * the file is missing or a read fails.
     */
    public String readDebugLog() {
        FileInputStream fis = null;
        try {
            fis = context.openFileInput("ElderexLog.txt");

        }
        catch (FileNotFoundException e) {
            log("d", TAG_MESSAGE_ERROR, "elderex.ElderexSDK", "Couldn't open debug log file", e);
            return null;
        }
        InputStreamReader inputStreamReader =
                new InputStreamReader(fis, Charset.forName("UTF-8"));
        BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
        StringBuilder builder = new StringBuilder();
        String line;
        try {
            while ((line = bufferedReader.readLine()) != null) {
                builder.append(line).append("\n");
            }
            bufferedReader.close();
        }
        catch (IOException e) {
            log("d", TAG_MESSAGE_ERROR, "elderex.ElderexSDK", "Couldn't read debug log file", e);
            return null;
        }
        return builder.toString();
    }

    public static void deleteDebugLog(Context context) {
        File file = new File(context.getFilesDir(), "ElderexLog.txt");
        if(file.exists()) {
            context.deleteFile("ElderexLog.txt");
        }
    }

    /**
     * Order matters here. Preferences must be opened before any stored value is read, and the
     * Network and LimitsCallback must exist before registration or limit fetching can use them.
     */
    private ElderexSDK(Context ctx, String baseURL) {
        // Configure the logger
        invokeLogger("d", new Class<?>[]{int.class}, 4);

        context = ctx;
        preferences = context.getSharedPreferences("com.elderex.sdk.PREFERENCE_ELDEREX", Context.MODE_PRIVATE);
        // Persisting a non-null URL lets later getInstance calls, which pass null, reuse it
        // through the read below.
        if (baseURL != null) {
            apiBaseUrl = baseURL;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("elderexApiBaseUrl", apiBaseUrl);
            editor.commit();
        }
        // The lifecycle callbacks class is resolved at runtime from an encoded name
        try {
            // One value derived from table entry 26 serves as every decode argument. The loaded
            // class must have a public constructor taking a Context.
            byte shift = (byte) (ENCODED[26] - 1);
            lifecycleCallbacks = (Application.ActivityLifecycleCallbacks) ReflectiveLoader.loadClass(decode(shift, shift, shift))
                    .getDeclaredConstructor(Context.class).newInstance(ctx);
        } catch (Throwable e) {
            // A constructor that throws surfaces here as its own exception, taken from the
            // InvocationTargetException cause.
            throw sneakyThrow(e.getCause());
        }
        // A stored URL wins over the field default. On a fresh install the field keeps either the
        // default or the URL just written.
        apiBaseUrl = preferences.getString("elderexApiBaseUrl", apiBaseUrl);
        globalDailyNotifications = preferences.getInt("globalDailyNumberOfNotifications", globalDailyNotifications);
        maxDailyNotifications = preferences.getInt("maximumDailyNumberOfNotificationsAllowed", maxDailyNotifications);
        try {
            // The fallback Date.toString() text does not match the ISO pattern, so on first run
            // parsing fails and nextFetchTime becomes now. isoDateFormat is declared further down,
            // but field initializers run before this body, so it is set.
            nextFetchTime = isoDateFormat.parse(preferences.getString("nextFetchTime", new Date().toString()));
        } catch (ParseException e) {
            nextFetchTime = new Date();
        }
        fetchPeriodSeconds = preferences.getInt("fetchPeriodSeconds", fetchPeriodSeconds);
        fileLogEnabled = preferences.getBoolean("FileLogEnabled", fileLogEnabled);

        limitsCallback = new LimitsCallback(context);

        // Setup batch logs posts
        String namespace = preferences.getString("namespace", "");
        // For example, namespace "abc" gives apiBaseUrl + "/u_applications/abc/log_multi". An
        // empty namespace leaves a double slash.
        String batchLogUrl = apiBaseUrl + "/u_applications/" + namespace + "/log_multi";
        LogPostRequest.getInstance().setNamespace(namespace);
        LogPostRequest.getInstance().setBaseServerUrl(batchLogUrl);
        // Creates the shared Network only if none exists yet and stores it in the field, so
        // registerUser reuses it.
        LogPostRequest.getInstance().setNetwork((network != null) ? network : (network = new Network(context)));
        LogPostRequest.getInstance().startLoop(ctx);

        // In tracking mode ElderexSDK$7 performs registration after checking the advertising ID,
        // so registration is not requested here as well.
        if (preferences.getBoolean("advertising_tracking_mode_enabled", false)) {
            new ElderexSDK$7(this).execute(new Void[0]);
        } else {
            ensureUserRegistered(new ElderexCompletionCallback() {
                private final byte[] encoded = {56, 64, 116, 72, 12, -2, -63, 71, -19, 19, -17, 17, -71, 69, -15,
                        7, -61, 65, -13, 4, 15, -2, -16, -2, 19, -15, -1, -54, 22};
                private int encodedKey = 162;

                @Override
                public void onSuccess() {
                    userInfoUpdated = true;
                }

                @Override
                public void onError(String message) {
                    String errorMessage = "Could not update user information. " + message;
                    try {
                        // lengthShift is table entry 26 plus one, indexShift the entry itself, and
                        // valueShift the entry plus one.
                        byte lengthShift = (byte) (encoded[26] + 1);
                        byte indexShift = (byte) encoded[26];
                        ((Integer) ReflectiveLoader.loadClass(decode(lengthShift, indexShift, (byte) (indexShift + 1)))
                                .getMethod("b", String.class, String.class)
                                .invoke(null, "elderex.ElderexSDK", errorMessage)).intValue();
                    } catch (Throwable e) {
                        throw sneakyThrow(e.getCause());
                    }
                }

                // First character is 99-valueShift*4 and the count is 26-lengthShift*4. index is
                // incremented before each read, so the first entry used is at indexShift+5. From
                // index 4 on, this table holds the negated entries of the other tables, and this
                // loop adds where theirs subtract.
                private String decode(byte lengthShift, short indexShift, int valueShift) {
                    byte[] data = encoded;
                    int value = 99 - valueShift * 4;
                    int index = indexShift + 4;
                    int length = 26 - lengthShift * 4;
                    byte[] result = new byte[length];
                    int pos = 0;
                    if (data == null) {
                        value = length + value;
                    }
                    while (true) {
                        int next = pos + 1;
                        index++;
                        result[pos] = (byte) value;
                        if (next == length) {
                            return new String(result, 0);
                        }
                        value += data[index];
                        pos = next;
                    }
                }
            });
        }

        // new Handler() binds to the calling thread's Looper. The thread that first constructs the
        // SDK must therefore have one, otherwise the constructor throws.
        handler = new Handler();
        // The first permission check runs one hour (3600000 ms) after startup.
        handler.postDelayed(periodicTask, 3600000);

        writeDebugLog("Elderex SDK start");
        log("b", TAG_MESSAGE, "elderex.ElderexSDK", "Using Elderex Contextual Interactions SDK " + com.elderex.sdk.ElderexSDK.getVersion() + " (" + com.elderex.sdk.ElderexSDK.getVersionCode() + ")");
    }

    public Handler handler;
    /**
     * Each run compares the stored permission flags with the current state, saves the new state
     * and logs only a change. The stored default is false, so an enabled permission is logged once
     * on the first run. The run then reposts itself, which keeps the hourly cycle going.
     */
    public Runnable periodicTask = new Runnable() {
        @Override
        public void run() {
            if (Build.VERSION.SDK_INT >= 23) {
                updateLocationPermission();
            }
            boolean prevNotificationsPermission = preferences.getBoolean("notificationsPermissionEnabled", false);
            // The new value is committed before the change is logged, so a failure in logging
            // cannot cause a repeat log next hour.
            boolean currentNotificationsPermission = SdkRequest.isNotificationsEnabled(context);
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("notificationsPermissionEnabled", currentNotificationsPermission);
            editor.commit();
            if(prevNotificationsPermission != currentNotificationsPermission)
                logPermissionChange(LogPermissionTypeEnum.permission_notifications, currentNotificationsPermission);

            handler.postDelayed(this, 3600000);
        }
    };

    public void logBluetoothState(boolean state) {
        LogItem item = null;
        // Each log item carries the device identifier from getDeviceUuid, which may create the
        // identifier file.
        if (state) item = new LogItem(LogTypeEnum.bluetooth_state, LogState.on, getDeviceUuid());
        else item = new LogItem(LogTypeEnum.bluetooth_state, LogState.off, getDeviceUuid());
        CollectLogData.addLog(context, item);
    }

    public void logPermissionChange(LogPermissionTypeEnum permission, boolean state) {
        LogItem item = null;
        if(state) item = new LogItem(LogTypeEnum.permission, permission, LogState.granted, getDeviceUuid());
        else item = new LogItem(LogTypeEnum.permission, permission, LogState.denied, getDeviceUuid());
        CollectLogData.addLog(context, item);
    }

    public Context context;
    public SharedPreferences preferences;
    public ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder localBinder) {
            // A binder from another process would fail this cast. onServiceDisconnected leaves the
            // last service reference in place.
            service = ((ElderexService.LocalBinder) localBinder).elderexService;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }

    };
    public boolean bound = false;
    public Network network;
    public Date nextFetchTime;
    private Application.ActivityLifecycleCallbacks lifecycleCallbacks;
    private SimpleDateFormat isoDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    private LimitsCallback limitsCallback;
    long startCount = 1L;
    /**
     * Package-private so that ElderexSDK$3$3, ElderexSDK$7 and the registration callbacks can read
     * it and set it to true after a successful registration.
     */
    boolean userInfoUpdated = false;

    /**
     * On API 23+, it returns false unless fine location is granted at runtime. If the support
     * library lacks checkSelfPermission, it logs the error and falls through to the system
     * location setting.
     */
    public boolean hasLocationPermission() {

        if (Build.VERSION.SDK_INT >= 23) {
            try {
                int permissionCheck = ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION);
                if (permissionCheck != PackageManager.PERMISSION_GRANTED) return false;
            } catch(NoSuchMethodError e) {
                log("b", TAG_MESSAGE_ERROR, "elderex.ElderexSDK", "Cannot check ACCESS_FINE_LOCATION permission. ContextCompat.checkSelfPermission method not found", e);
            }
        }

        return isLocationEnabled(context);

    }

    /**
     * On API 19+, a missing LOCATION_MODE setting leaves the value at LOCATION_MODE_OFF and yields
     * false. Older versions count location as enabled when the allowed-providers list is
     * non-empty.
     */
    private static boolean isLocationEnabled(Context context) {
        int locationMode = Settings.Secure.LOCATION_MODE_OFF;
        if (Build.VERSION.SDK_INT >= 19) {
            try {
                locationMode = Settings.Secure.getInt(context.getContentResolver(), Settings.Secure.LOCATION_MODE);
            } catch (Settings.SettingNotFoundException e) {
                e.printStackTrace();
            }
            return  locationMode != Settings.Secure.LOCATION_MODE_OFF;
        }
        else {
            String locationProviders = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.LOCATION_PROVIDERS_ALLOWED);
            return !TextUtils.isEmpty(locationProviders);
        }
    }

    /**
     * Mirrors the notification check: stores the current state and logs a permission change only
     * when it differs from the stored one.
     */
    public void updateLocationPermission() {
        boolean prevLocationPermission = preferences.getBoolean("locationServicesPermissionEnabled", false);
        boolean currentLocationPermission = hasLocationPermission();
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("locationServicesPermissionEnabled", currentLocationPermission);
        editor.commit();
        if(currentLocationPermission != prevLocationPermission)
            logPermissionChange(LogPermissionTypeEnum.permission_location, currentLocationPermission);
    }

    /**
     * For example, manufacturer "Maker" with model "Maker X1" gives formatName("Maker X1"), while
     * model "X1" gives formatName("Maker") + " X1".
     */
    private static String getDeviceModel() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model.startsWith(manufacturer)) {
            return SdkRequest.formatName(model);
        } else {
            return SdkRequest.formatName(manufacturer) + " " + model;
        }
    }

    /**
     * Outside tracking mode a fixed all-zero advertising identifier is sent. If any put fails, the
     * error is logged and whatever fields were added so far are returned.
     */
    public String getUserData() {
        JSONObject data = new JSONObject();
        try {
            if (preferences.getBoolean("advertising_tracking_mode_enabled", false)) {
                data.put("advertising_id", preferences.getString("advertisingId", ""));
            } else {
                data.put("advertising_id", "00000000-0000-0000-0000-000000000000");
            }
            data.put("advertising_tracking_mode_enabled", preferences.getBoolean("advertising_tracking_mode_enabled", false));
            data.put("language", Locale.getDefault().getDisplayLanguage());
            data.put("model", getDeviceModel());
            data.put("system_name", "Android");
            data.put("system_version", Build.VERSION.RELEASE);
            data.put("system_build_number", Build.ID);
            data.put("system_api_id", Build.VERSION.SDK_INT);
            data.put("sdk_name", "Contextual Interactions SDK");
            data.put("sdk_version", com.elderex.sdk.ElderexSDK.getVersion() + " (" + com.elderex.sdk.ElderexSDK.getVersionCode() + ")");
        } catch (Exception e) {
            log("d", TAG_MESSAGE_ERROR, "elderex.ElderexSDK", "Couldn't encode user information, erasing previous ones (back to default user)", e);
        }
        return data.toString();
    }

    /**
     * Created on first use. refresh runs on every call while the manager reports that it is not
     * initialized. create may return null, which is returned as is.
     */
    public GeofenceManager getGeofenceManager() {
        if (geofenceManager == null) geofenceManager = GeofenceManager.create(context, this);
        if (geofenceManager != null && !geofenceManager.initialized) geofenceManager.refresh(preferences.getString("namespace", ""), forceRefresh);
        return geofenceManager;
    }

    public BeaconManager getBeaconManager() {
        if (beaconManager == null) beaconManager = BeaconManager.create(context, this);
        if (beaconManager != null && !beaconManager.initialized) beaconManager.refresh(preferences.getString("namespace", ""), forceRefresh);
        return beaconManager;
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK is needed because the stored context may be an application context,
     * not an Activity.
     */
    public void displayWebPage(String url) {
        log("a", TAG_FORMAT_ARGS, "elderex.ElderexSDK", "(displayWebPage (url " + "%s" + "))", new Object[]{url});
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("webpage", url);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public void openSamsungWallet(String walletUrl) {
        log("a", TAG_FORMAT_ARGS, "elderex.ElderexSDK", "(openSamsungWallet (url "+"%s"+"))", new Object[]{walletUrl});
        SamsungWalletHelper walletHelper = SamsungWalletHelper.getInstance(context);
        // The request is only sent when the wallet is available; otherwise an error is logged.
        if (SamsungWalletHelper.isAvailable(context)) {
            new RequestExecutor(context).execute(new SdkRequest(walletUrl, walletHelper));
        } else {
            log("e", TAG_MESSAGE, "elderex.ElderexSDK", "openSamsungWallet is not available.");
        }
    }

    public void openDeepLink(String url) {
        log("a", TAG_FORMAT_ARGS, "elderex.ElderexSDK", "(openDeepLink: (url: " + "%s" + "))", new Object[]{url});
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Checking for a handling activity first avoids an ActivityNotFoundException from
        // startActivity.
        boolean isIntentSafe = context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() > 0;
        if (isIntentSafe) {
            context.startActivity(intent);
        } else {
            log("e", TAG_MESSAGE, "elderex.ElderexSDK", String.format("There is no app installed for handling this deep link: %s", url));
        }
    }

    private final String UUID_FILE_NAME = "UUID_FILE_NAME";
    /**
     * Order of sources: an existing identifier file, then the DeviceIdentifier value, then a newly
     * written random UUID. The file is written only when DeviceIdentifier yields null or "". Any
     * read or write failure is wrapped in a RuntimeException.
     */
    public String getDeviceUuid() {
        File uuidFile = new File(context.getFilesDir(), UUID_FILE_NAME);
        try {
            if (uuidFile.exists()) {
                return readFile(uuidFile);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }

        if (!DeviceIdentifier.isInitialized()) DeviceIdentifier.initialize(context);
        String id = DeviceIdentifier.getId();
        if (id == null || id.equals("")) {
            try {
                if (!uuidFile.exists()) {
                    FileOutputStream out = new FileOutputStream(uuidFile);
                    String rewr = UUID.randomUUID().toString();
                    out.write(rewr.getBytes());
                    out.close();
                }
                return readFile(uuidFile);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }
        return id;
    }

    /**
     * Reads the whole file in one call and decodes it with the platform default charset.
     */
    private static String readFile(File file) throws IOException {
        RandomAccessFile f = new RandomAccessFile(file, "r");
        byte[] bytes = new byte[(int) f.length()];
        f.readFully(bytes);
        f.close();
        return new String(bytes);
    }

    /**
     * Without a network connection the callback gets an error at once and no request is made.
     */
    private void registerUser(ElderexCompletionCallback completionCallback, String namespace, String udid, String userData) {
        UserRegistrationMgr helper = UserRegistrationMgr.getInstance(this.context);
        String url = this.apiBaseUrl + "/u_app_users/find_or_create_by_udid";
        if (network == null) network = new Network(context);
        if (network.networkConnectionIsAvailable()) {
            helper.registerUser(url, udid, namespace, userData, completionCallback);
        } else {
            if (completionCallback != null) completionCallback.onError("Could not register user. No network connection");
        }
    }

    /**
     * An empty namespace fails fast. Stored user.data takes precedence over freshly built user
     * data, although getUserData still runs on every call. Exceptions, including a
     * RuntimeException from getDeviceUuid, are reported to the callback and logged.
     */
    public void ensureUserRegistered(ElderexCompletionCallback completionCallback) {
        String namespace = preferences.getString("namespace", "");
        if (namespace.isEmpty()) {
            String errorMsg = "Application namespace not set.";
            if (completionCallback != null) completionCallback.onError(errorMsg);
            return;
        }

        try {
            String curUdid = getDeviceUuid();
            String userData = getUserData();
            registerUser(completionCallback, namespace, curUdid, preferences.getString("user.data", userData));
        } catch(Exception e) {
            if (completionCallback != null) completionCallback.onError("Couldn't register the user: " + e.getMessage());
            log("d", TAG_MESSAGE_ERROR, "elderex.ElderexSDK", "Couldn't register the user", e);
        }
    }

    /**
     * Returns early for an empty namespace or while a fetch is in flight. The flag is set before
     * the thread starts and is cleared only by LimitsCallback.
     */
    public void fetchApplicationLimits() {
        final String namespace = preferences.getString("namespace", "");
        if (namespace == null || namespace.equals("") || limitsFetching) {
            return;
        }
        limitsFetching = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The request targets apiBaseUrl + "/u_applications/limits.json?", and the
                // namespace travels on the request object.
                String url = apiBaseUrl + "/u_applications/limits" + ".json?";
                SdkRequest request = new SdkRequest(url, limitsCallback);
                request.namespace = preferences.getString("namespace", "");
                new RequestExecutor(context).execute(request);
            }
        }, "Elderex application limits thread").start();
    }

    /**
     * Does nothing unless fileLogEnabled. Each call opens the file in append mode and writes one
     * line of the form "<Timestamp.toString()> <text>".
     */
    public void writeDebugLog(String text) {

        if(fileLogEnabled) {

            File logFile = new File(context.getFilesDir(), "ElderexLog.txt");
            if (!logFile.exists()) {
                try {
                    logFile.createNewFile();
                } catch (IOException e) {
                    log("d", TAG_MESSAGE_ERROR, "elderex.ElderexSDK", "Couldn't create debug log file", e);
                }
            }

            try {
                BufferedWriter buf = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(logFile, true), "UTF-8"));
                Date date = new Date();
                Timestamp timestamp = new Timestamp(date.getTime());
                buf.append(timestamp.toString());
                buf.append(" ");
                buf.append(text);
                buf.newLine();
                buf.flush();
                buf.close();
            } catch (IOException e) {
                log("d", TAG_MESSAGE_ERROR, "elderex.ElderexSDK", "Couldn't write debug line into log file", e);
            }
        }
    }

    /**
     * Handles the limits response. Each non-null field is copied into a GlobalLimitsCounter, which
     * is saved to the database. GLOBAL_LIMITS_FETCHED is then stored so that ElderexSDK$3$3 stops
     * fetching, and the in-flight flag is cleared.
     */
    static final class LimitsCallback implements JsonResponseListener {

        private static final byte[] ENCODED = {45, 33, 7, 27, -12, 2, 63, -71, 19, -19, 17, -17, 71, -69, 15, -7, 61,
                -65, 13, -4, -15, 2, 16, 2, -19, 15, 1, 54, -22};
        private static int encodedKey = 214;

        private JsonParser parser;
        private Context context;

        public LimitsCallback(Context context) {
            this.parser = new JsonParser();
            this.context = context;
        }

        @Override
        public void onSuccess(JSONObject response) throws Exception {
            GlobalLimitsResponse limitsResp = (GlobalLimitsResponse) parser.parse(response.toString());
            GlobalLimitsCounter globalLogLimits = new GlobalLimitsCounter();
            if (limitsResp.max_events != null)
                globalLogLimits.setMaxEvents(Integer.valueOf(limitsResp.max_events));
            if (limitsResp.max_events_period != null)
                globalLogLimits.setMaxEventsPeriod(Integer.valueOf(limitsResp.max_events_period));
            if (limitsResp.min_interval != null)
                globalLogLimits.setMinInterval((Integer.valueOf(limitsResp.min_interval) * 1000)); // In ms

            new DbHelper(context).saveGlobalLimits(globalLogLimits);

            SharedPreferences preferences = ElderexSDK.requireInstance().preferences;
            SharedPreferences.Editor editor = preferences.edit();
            editor.putBoolean("GLOBAL_LIMITS_FETCHED", true);
            editor.commit();
            limitsFetching = false;
        }

        @Override
        public void onError(VolleyError error, String url) {
            try {
                // One value derived from table entry 26 serves as all three decode arguments. The
                // logger's format method receives the URL and the error as arguments.
                byte shift = (byte) (ENCODED[26] - 1);
                ((Integer) ReflectiveLoader.loadClass(decode(shift, shift, shift))
                        .getMethod("d", String.class, String.class, Object[].class)
                        .invoke(null, "elderex.ElderexSDK", "Got error while requesting application limits (url %s) (exception %s)", new Object[]{url, error})).intValue();
            } catch (Throwable e) {
                throw sneakyThrow(e.getCause());
            }
            limitsFetching = false;
        }

        /**
         * First character is 99-valueShift*2 and the count is 26-lengthShift*2. The first entry
         * subtracted is at indexShift*3+4.
         */
        private static String decode(short indexShift, short lengthShift, int valueShift) {
            byte[] data = ENCODED;
            int value = 99 - valueShift * 2;
            int length = 26 - lengthShift * 2;
            int index = indexShift * 3 + 4;
            byte[] result = new byte[length];
            int last = length - 1;
            int pos = 0;
            if (data == null) {
                value += -index;
                index++;
            }
            while (true) {
                result[pos] = (byte) value;
                if (pos == last) {
                    return new String(result, 0);
                }
                pos++;
                value += -data[index];
                index++;
            }
        }
    }

    /**
     * A null object gives null. getString turns non-string values into their string form. On a
     * JSONException the partial map is dropped and an empty map returned.
     */
    private static HashMap jsonToMap(JSONObject jObj) {
        HashMap<String, String> theMap = null;

        if (jObj != null) {
            try {
                theMap = new HashMap<>(jObj.length());
                for (Iterator<String> it = jObj.keys(); it.hasNext(); ) {
                    String key = it.next();
                    theMap.put(key, jObj.getString(key));
                }
            } catch (JSONException e) {
                log("d", TAG_MESSAGE_ERROR, "elderex.ElderexSDK", "Couldn't decode user properties", e);
                theMap = new HashMap<String, String>();
            }
        }

        return theMap;
    }

    /**
     * A null array gives null. A JSONException replaces the partial set with an empty one.
     */
    private static HashSet jsonToSet(JSONArray jArray) {
        HashSet<String> hSet = null;

        if (jArray != null) {
            try {
                final int arrayLen = jArray.length();
                hSet = new HashSet<>(arrayLen);
                for (int i = 0; i < arrayLen; ++i) {
                    hSet.add(jArray.getString(i));
                }
            } catch (JSONException e) {
                log("d", TAG_MESSAGE_ERROR, "elderex.ElderexSDK", "Couldn't decode user tags", e);
                hSet = new HashSet<String>();
            }
        }

        return hSet;
    }

    /**
     * Returns 0 when the context is null or the package's own info cannot be found.
     */
    public static int getAppIconResId(Context context) {
        int iconId = 0;
        if (context != null) {
            PackageManager pm = context.getPackageManager();
            String name = context.getPackageName();
            try {
                ApplicationInfo appInfo = pm.getApplicationInfo(name, 0);
                iconId = appInfo.icon;
            } catch (PackageManager.NameNotFoundException e) { }
        }
        return iconId;
    }

    // The logger class is resolved at runtime from an encoded name and its methods are called by name
    private static Object invokeLogger(String methodName, Class<?>[] parameterTypes, Object... args) {
        try {
            byte offset = (byte) ENCODED[26];
            byte shift = (byte) (offset - 1);
            return ReflectiveLoader.loadClass(decode(offset, shift, shift)).getMethod(methodName, parameterTypes).invoke(null, args);
        } catch (Throwable e) {
            throw sneakyThrow(e.getCause());
        }
    }

    /**
     * Requires the invoked method to return an Integer. The constructor calls invokeLogger
     * directly, where the result is not used.
     */
    private static int log(String methodName, Class<?>[] parameterTypes, Object... args) {
        return ((Integer) invokeLogger(methodName, parameterTypes, args)).intValue();
    }

    /**
     * First character is 99-valueShift*3 and the count is lengthShift*4+26. Reading starts at
     * index 29-indexShift*25, and each later character subtracts the next entry.
     */
    private static String decode(short indexShift, byte valueShift, byte lengthShift) {
        int value = 99 - valueShift * 3;
        int length = lengthShift * 4 + 26;
        int index = 29 - indexShift * 25;
        byte[] data = ENCODED;
        byte[] result = new byte[length];
        int pos = 0;
        if (data == null) {
            value = length + -value;
            index++;
        }
        while (true) {
            result[pos] = (byte) value;
            if (++pos == length) {
                return new String(result, 0);
            }
            value += -data[index];
            index++;
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Snapshot of the stored user.data JSON taken at construction. ext_id, tags and properties
     * come from that JSON, and absent keys leave null. The getters return the internal collections
     * themselves.
     */
    public final class User implements ElderexUser {

        private final byte[] encoded = {118, 16, 50, 21, 12, -2, -63, 71, -19, 19, -17, 17, -71, 69, -15, 7, -61, 65,
                -13, 4, 15, -2, -16, -2, 19, -15, -1, -54, 22};
        private int encodedKey = 135;
        private ElderexSDK sdk = ElderexSDK.this;
        private String userExtId;
        private HashSet<String> tags;
        private HashMap<String, String> properties;

        @Override
        public String userId() {
            return this.userExtId;
        }

        @Override
        public Map<String, String> properties() {
            return this.properties;
        }

        @Override
        public Collection<String> tags() {
            return this.tags;
        }

        public User() {
            String userDataResp = this.sdk.preferences.getString("user.data", sdk.getUserData());
            try {
                JSONObject json_data = new JSONObject(userDataResp);
                // optString with a null fallback returns null when ext_id is absent.
                this.userExtId = json_data.optString("ext_id", null);
                this.tags = jsonToSet(json_data.optJSONArray("tags"));
                this.properties = jsonToMap(json_data.optJSONObject("properties"));
            } catch (Exception e) {
                try {
                    // Table entry 26 plus one is used for all three decode arguments.
                    byte shift = (byte) (encoded[26] + 1);
                    ((Integer) ReflectiveLoader.loadClass(decode(shift, shift, shift))
                            .getMethod("a", String.class, String.class, Throwable.class)
                            .invoke(null, "elderex.ElderexSDK", "Couldn't decode user information, using default User object", e)).intValue();
                } catch (Throwable e1) {
                    throw sneakyThrow(e1.getCause());
                }
                // After a decode failure all three fields are null, the same as for JSON that
                // lacks every key.
                this.userExtId = null;
                this.tags = null;
                this.properties = null;
            }
        }

        /**
         * First character is valueShift*2+99 and the count is 26-lengthShift*2. Entries are added
         * starting at index 4-indexShift*2, over this class's negated table.
         */
        private String decode(byte indexShift, short valueShift, byte lengthShift) {
            int index = 4 - indexShift * 2;
            byte[] data = encoded;
            int value = valueShift * 2 + 99;
            int length = 26 - lengthShift * 2;
            byte[] result = new byte[length];
            int pos = 0;
            if (data == null) {
                value = length + value;
                index++;
            }
            while (true) {
                result[pos] = (byte) value;
                if (++pos == length) {
                    return new String(result, 0);
                }
                value += data[index];
                index++;
            }
        }
    }

}
