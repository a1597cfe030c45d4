/*
 * Runs a daily content check against a stored baseline, with state shared with UpdateRunnable and
 * UpdateCallback. scheduleUpdate stores the baseline Application and starts one looper thread with
 * a handler on first use. It then posts UpdateRunnable at once, or after what remains of 24 hours
 * since the check time stored in shared preferences. UpdateCallback compares fetched content with
 * the baseline through findVenueUpdateDate and findMapUpdateDate, fills the updated and removed
 * lists, and queues the next run.
 */
package com.elderex.indoorlocation.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

import com.elderex.indoorlocation.implementation.ElderexIndoorLocationSDK;
import com.elderex.indoorlocation.implementation.content.resource.Application;
import com.elderex.indoorlocation.implementation.content.resource.Map;
import com.elderex.indoorlocation.implementation.content.resource.Venue;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

/**
 * Performs a periodic background check for updates of the application content
 * and reports new, modified and removed maps to the SDK.
 */
public class ApplicationUpdater {
    public static final String logTag = ApplicationUpdater.class.getSimpleName();
    /**
     * Created lazily by scheduleUpdate and then reused; its handler and task field carry every
     * later post, including those from UpdateRunnable and UpdateCallback.
     */
    LooperThread updateThread;
    public interface MapUpdateListener {
        void onMapUpdated(String mapUuid);
        void onMapRemoved(String mapUuid);
        void onUpdateFinished(boolean success, ArrayList<String> updatedMapUuids);
        void onApplicationUpdated(Application application);
        void onMapsRemoved(List<Map> maps);
    }
    public ElderexIndoorLocationSDK sdk;
    /**
     * Baseline that server content is compared against; UpdateCallback replaces it with
     * newApplication only in the branch that reports removed maps.
     */
    public Application application;
    public Application newApplication;
    public ArrayList<String> pendingUpdates;
    Context context;
    /**
     * Refilled per response; UpdateRunnable skips the server request while this list holds
     * entries.
     */
    public ArrayList<String> updatedMapUuids = null;
    public ArrayList<String> removedMapUuids = null;

    private TimeZone utcZone = TimeZone.getTimeZone("UTC");
    /**
     * Parses timestamps of both the baseline and the fetched content, reading the trailing Z as a
     * literal, with the zone set to UTC in the constructor.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");
    UpdateRunnable updateTask = new UpdateRunnable(this);

    public ApplicationUpdater(Context context, ElderexIndoorLocationSDK sdk) {
        this.context = context;
        this.sdk = sdk;
        dateFormat.setTimeZone(utcZone);
    }

    /**
     * Returns the parsed updated_at of the first map with this uuid in a venue with this id. It
     * returns null when the application, venue or map is absent, or when every match fails to
     * parse.
     */
    final Date findMapUpdateDate(int venueId, String mapUuid, Application application) {
        if (application == null || application.u_venues == null)
            return null;

        for (Venue venue : application.u_venues) {
            if (venue.id == venueId && venue.u_maps != null) {
                for (Map map : venue.u_maps) {
                    if (map.uuid.equals(mapUuid)) {
                        try {
                            return dateFormat.parse(map.updated_at);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }

        return null;
    }

    /**
     * Same search for a venue's own date; UpdateCallback reads a null result as the venue being
     * new or gone.
     */
    final Date findVenueUpdateDate(int venueId, Application application) {
        if (application == null || application.u_venues == null)
            return null;

        for (Venue venue : application.u_venues) {
            if (venue.id == venueId) {
                try {
                    return dateFormat.parse(venue.updated_at);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public final void scheduleUpdate(boolean immediate, Application application) {
        this.application = application;

        if (this.updateThread == null) {
            this.updateThread = new LooperThread(logTag);
            this.updateThread.start();
            this.updateThread.handler = new android.os.Handler(this.updateThread.getLooper());
        }

        this.updateThread.handler.removeCallbacks(this.updateThread.task);

        if (immediate) {
            this.updateThread.handler.post(this.updateTask);
        } else {
            SharedPreferences settings = this.context.getSharedPreferences("com.elderex.indoorlocation.PREFERENCE_ELDEREX", 0);
            long lastUpdate = settings.getLong("last_content_update_time", 0L);
            // 86400000 ms is 24 hours, and a stored 0 keeps the full day. A check 20 hours ago
            // leaves 14400000 ms. One over a day ago gives a negative delay, which is replaced by
            // 1 second.
            long delay = 86400000;
            if (lastUpdate != 0) {
                delay = 86400000 - (System.currentTimeMillis() - lastUpdate);
                if (delay < 0)
                    delay = 1000;
            }
            this.updateThread.task = this.updateTask;
            this.updateThread.handler.postDelayed(this.updateThread.task, delay);
        }
    }

}
