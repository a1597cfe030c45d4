/*
 * Shared logic for area managers: subclasses supply the rules path and how to parse one area,
 * while this class fetches the rules, keeps the area list and the set of areas the device is in,
 * and fires matching events. A successful refresh replaces both; startMonitoring, or a successful
 * refresh while monitoring, calls onAreasLoaded and reports status 1 to the delegate. Subclasses
 * report presence through areaEntered and areaExited, which drop repeats and fire "enter" or
 * "exit" events under rate limits read from the database. The monitoring and automatic-restart
 * flags persist in the SDK preferences.
 */
package com.elderex.sdk.obfuscated;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.location.Location;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.android.volley.VolleyError;
import com.elderex.sdk.ElderexArea;
import com.elderex.sdk.ElderexAreaDelegate;
import com.elderex.sdk.ElderexEvent;
import com.elderex.sdk.ElderexNotification;
import com.elderex.sdk.counter.GlobalLimitsCounter;
import com.elderex.sdk.dao.DbHelper;
import com.elderex.sdk.implementation.ElderexSDK;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The state and rules of an area manager: the areas and their events, fetched from the server
 * ({@code <apiBaseUrl><rulesPath>} with the namespace, answering {"areas":[...]}), the areas the
 * device is in, and the events fired on entering and leaving them within the application limits.
 */
public abstract class ElderexAreaManagerImpl {

    /**
     * Preference key; when absent, fireEvents posts notifications itself rather than handing them
     * to the delegate.
     */
    private static final String PREF_AUTO_USER_NOTIFICATION = "com.elderex.sdk.PREF_AUTO_USER_NOTIFICATION_SENDING_ENABLED";
    /**
     * Channel id, created on API 26 and later before each notification is posted.
     */
    private static final String NOTIFICATION_CHANNEL = "elderex_events";

    /**
     * Receives entries, exits, fired rules and status changes; every call site checks it for null.
     */
    public ElderexAreaDelegate areaDelegate;
    /**
     * Decides whether a refresh calls onAreasLoaded, and subclasses check it before acting on
     * ranging callbacks.
     */
    public boolean monitoring;
    /**
     * Set true by the first successful refresh and never reset; startMonitoring uses it to know
     * whether areas are loaded.
     */
    public boolean initialized;
    public boolean traceMessageLoggingEnabled;
    /**
     * Only stored and returned by getLastKnownPosition; nothing here updates it.
     */
    public Location currentPosition;
    public Map<String, String> customHeaders;
    public final Logger logger = new Logger();

    protected final Context context;
    protected final ElderexSDK sdk;
    /**
     * Synchronizing on this list also guards activeAreas; readers get copies through getAreas.
     */
    private final List<ElderexArea> areas = new ArrayList<>();
    private final Set<ElderexArea> activeAreas = new HashSet<>();
    /**
     * Millisecond timestamps of every event allowed by withinLimits; entries are only added, never
     * pruned.
     */
    private final List<Long> firedTimes = new ArrayList<>();

    /** Writes trace messages to the log when enabled, and always to the SDK's debug log file. */
    public class Logger {
        public void log(String message) {
            if (traceMessageLoggingEnabled) Log.d("elderex", message);
            sdk.writeDebugLog(message);
        }
    }

    protected ElderexAreaManagerImpl(Context context, ElderexSDK sdk) {
        // Keeping the application context means the manager does not hold a shorter-lived context
        // alive.
        this.context = context.getApplicationContext();
        this.sdk = sdk;
        // Read once here; later changes to the stored setting are not picked up unless the field
        // is set directly.
        traceMessageLoggingEnabled = readSetting("traceMessageLoggingIsEnabled", false);
    }

    /** The path of the rules request, to which the namespace is added. */
    protected abstract String rulesPath();

    /** Builds an area from its JSON; its events are read afterwards. */
    protected abstract ElderexArea parseArea(JSONObject json) throws JSONException;

    public void refresh(String namespace, boolean force) {
        // A missing namespace sends no request and leaves the current areas untouched.
        if (namespace == null || namespace.isEmpty()) return;
        SdkRequest request = new SdkRequest(sdk.apiBaseUrl + rulesPath(), new JsonResponseListener() {
            @Override
            public void onSuccess(JSONObject response) throws Exception {
                // A missing "areas" key or a bad area throws, which the executor turns into
                // onError, so a partial answer never replaces the loaded areas.
                JSONArray list = response.getJSONArray("areas");
                List<ElderexArea> loaded = new ArrayList<>();
                for (int i = 0; i < list.length(); i++) {
                    JSONObject json = list.getJSONObject(i);
                    ElderexArea area = parseArea(json);
                    // An area without an "events" array gets no events added.
                    JSONArray events = json.optJSONArray("events");
                    for (int j = 0; events != null && j < events.length(); j++) {
                        JSONObject event = events.getJSONObject(j);
                        JSONObject notification = event.optJSONObject("notification");
                        // An event without a "notification" object still fires its rule but shows
                        // nothing; the whole notification object is kept as its payload.
                        area.events().add(new ElderexEvent(event.getString("trigger"), notification == null ? null
                                : new ElderexNotification(notification.optString("title"), notification.optString("short_text"), notification)));
                    }
                    loaded.add(area);
                }
                // The swap happens under the lock so readers never see a half-filled list; active
                // areas are cleared, so an area the device is still in is entered again, firing
                // "enter", on its next detection.
                synchronized (areas) {
                    areas.clear();
                    areas.addAll(loaded);
                    activeAreas.clear();
                }
                initialized = true;
                logger.log("elderex.ElderexAreaManager" + "Loaded " + loaded.size() + " areas");
                // Without monitoring the loaded areas wait until startMonitoring calls
                // onAreasLoaded.
                if (monitoring) {
                    onAreasLoaded();
                    if (areaDelegate != null) areaDelegate.statusChanged(1);
                }
            }

            @Override
            public void onError(VolleyError error, String url) {
                logger.log("elderex.ElderexAreaManager" + "Could not load the areas from " + url + ": " + error);
            }
        });
        request.namespace = namespace;
        new RequestExecutor(context).execute(request);
    }

    /** Called when monitoring runs and the areas have been (re)loaded. */
    protected void onAreasLoaded() {
    }

    public boolean startMonitoring() {
        monitoring = true;
        // Persisted so restartIfEnabled can resume monitoring on the next create.
        saveSetting("monitoring", true);
        // Before the first successful refresh there are no areas, so registration waits for
        // refresh to call onAreasLoaded.
        if (initialized) {
            onAreasLoaded();
            if (areaDelegate != null) areaDelegate.statusChanged(1);
        }
        return true;
    }

    public void stopMonitoring() {
        monitoring = false;
        saveSetting("monitoring", false);
        synchronized (areas) {
            // Clearing without calling areaExited means no "exit" events fire for the areas the
            // device was in.
            activeAreas.clear();
        }
    }

    /** Starts monitoring again when automatic restart is on and monitoring ran before. */
    protected void restartIfEnabled() {
        if (isAutomaticRestartEnabled() && readSetting("monitoring", false)) startMonitoring();
    }

    public void saveSetting(String key, boolean value) {
        // commit writes synchronously, so the flag is stored before the caller continues.
        sdk.preferences.edit().putBoolean(key, value).commit();
    }

    public boolean readSetting(String key, boolean defaultValue) {
        return sdk.preferences.getBoolean(key, defaultValue);
    }

    public List<ElderexArea> getAreas() {
        synchronized (areas) {
            // A copy, so callers may iterate while a refresh swaps the list.
            return new ArrayList<>(areas);
        }
    }

    public boolean isAreaMonitored(ElderexArea area) {
        synchronized (areas) {
            return monitoring && areas.contains(area);
        }
    }

    public boolean isAreaActive(ElderexArea area) {
        synchronized (areas) {
            return activeAreas.contains(area);
        }
    }

    /** Records that the device is in the area; the first time, tells the delegate and fires the "enter" events. */
    protected void areaEntered(ElderexArea area) {
        synchronized (areas) {
            // A repeated entry (add returns false) is ignored, so each stay fires "enter" once;
            // the delegate and events run outside the lock.
            if (!activeAreas.add(area)) return;
        }
        if (areaDelegate != null) areaDelegate.areaEntered(area);
        fireEvents(area, "enter");
    }

    /** Records that the device left the area; tells the delegate and fires the "exit" events. */
    protected void areaExited(ElderexArea area) {
        synchronized (areas) {
            // Leaving an area that is not active does nothing, so an exit without a matching entry
            // fires nothing.
            if (!activeAreas.remove(area)) return;
        }
        if (areaDelegate != null) areaDelegate.areaExited(area);
        fireEvents(area, "exit");
    }

    private void fireEvents(ElderexArea area, String trigger) {
        for (ElderexEvent event : area.events()) {
            // Short-circuiting means withinLimits runs only for events matching the trigger; each
            // passing call records a timestamp, so it must run once per event about to fire.
            if (!trigger.equals(event.trigger()) || !withinLimits()) continue;
            synchronized (area) {
                event.incrementCounter();
            }
            if (areaDelegate != null) areaDelegate.ruleFiredForEvent(event);
            if (event.notification() == null) continue;
            // The delegate may veto the notification; otherwise the auto-notification preference
            // (default on) chooses between posting it here and handing it to the delegate, if
            // there is one.
            if (areaDelegate == null || areaDelegate.shouldNotifyUserForEvent(event)) {
                if (readSetting(PREF_AUTO_USER_NOTIFICATION, true)) {
                    notifyUserForEvent(event);
                } else if (areaDelegate != null) {
                    areaDelegate.notifyUserForEvent(event);
                }
            }
        }
    }

    /** Whether one more event keeps to the stored application limits, which it then counts. */
    private boolean withinLimits() {
        // Limits are read from the database on every call; with none stored, every event passes
        // and is still recorded.
        GlobalLimitsCounter limits = new DbHelper(context).getGlobalLimits();
        long now = System.currentTimeMillis();
        synchronized (firedTimes) {
            if (limits != null) {
                // With no earlier event last is 0, so the interval check passes for any real clock
                // time.
                long last = firedTimes.isEmpty() ? 0 : firedTimes.get(firedTimes.size() - 1);
                // Example: minimum interval 5000 and the last event 3000 ms ago gives 3000 < 5000,
                // so the event is refused.
                if (limits.getMinInterval() > 0 && now - last < limits.getMinInterval()) return false;
                if (limits.getMaxEvents() > 0) {
                    int count = 0;
                    for (long time : firedTimes) {
                        // The period is in seconds. Example: at most 3 events per 60, with events
                        // 10, 30 and 50 seconds ago: count is 3 and a fourth is refused until the
                        // oldest is 60 seconds old.
                        if (now - time < limits.getMaxEventsPeriod() * 1000L) count++;
                    }
                    if (count >= limits.getMaxEvents()) return false;
                }
            }
            // Only allowed events are recorded; refused ones do not move the window.
            firedTimes.add(now);
            return true;
        }
    }

    /** Shows the event's notification to the user. */
    public void notifyUserForEvent(ElderexEvent event) {
        ElderexNotification notification = event.notification();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (notification == null || manager == null) return;
        // Channels exist from API 26; creating one whose id already exists leaves the existing
        // channel in place.
        if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(new NotificationChannel(NOTIFICATION_CHANNEL, "Events", NotificationManager.IMPORTANCE_DEFAULT));
        }
        int icon = ElderexSDK.getAppIconResId(context);
        // The event's hash code is the notification id, so notifications with the same hash code
        // replace one another.
        manager.notify(event.hashCode(), new NotificationCompat.Builder(context, NOTIFICATION_CHANNEL)
                .setSmallIcon(icon != 0 ? icon : android.R.drawable.ic_dialog_info)
                .setContentTitle(notification.title())
                .setContentText(notification.shortText())
                .setAutoCancel(true)
                .build());
    }

    public Location getLastKnownPosition() {
        return currentPosition;
    }

    /** Opens the web page ("url") of the event's notification payload, if it has one. */
    public void executeDefaultActionsForEvent(ElderexEvent event) {
        // The URL sits in a nested "payload" object inside the notification payload; any missing
        // level means no page is opened.
        JSONObject payload = event.notification() == null ? null : event.notification().payload().optJSONObject("payload");
        String url = payload == null ? null : payload.optString("url", null);
        if (url != null) sdk.displayWebPage(url);
    }

    public void defaultActionsExecutedForEvent(ElderexEvent event) throws Throwable {
        if (areaDelegate != null) areaDelegate.notificationActionTriggeredForEvent(event, "default");
    }

    public int getNumberOfRules() {
        int count = 0;
        for (ElderexArea area : getAreas()) {
            // Counts events, not areas: an area with three events counts as three rules.
            count += area.events().size();
        }
        return count;
    }

    public void setAutomaticRestart(boolean enable) {
        saveSetting("automaticRestart", enable);
    }

    public boolean isAutomaticRestartEnabled() {
        // Off unless set, so a fresh install never restarts monitoring on its own.
        return readSetting("automaticRestart", false);
    }
}
