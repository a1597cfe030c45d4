/*
 * Handles the server response for one update check. onResponse parses it into newApplication and
 * marks each map that has no local file, no date in the baseline, or a newer date. It then
 * collects baseline maps that the new content lacks. It stores the check time and queues
 * UpdateRunnable a day later before notifying sdk. Network errors, and failures before that point,
 * go through checkFailed, which stores the time, queues the same run and reports failure.
 */
package com.elderex.indoorlocation.obfuscated;

import android.content.SharedPreferences;
import android.util.Log;

import com.android.volley.VolleyError;
import com.bluelinelabs.logansquare.LoganSquare;
import com.elderex.indoorlocation.implementation.content.resource.Application;
import com.elderex.indoorlocation.implementation.content.resource.Map;
import com.elderex.indoorlocation.implementation.content.resource.Venue;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import org.json.JSONObject;

final class UpdateCallback implements JsonResponseCallback {
    /**
     * Gives access to the ApplicationUpdater whose fields this callback reads and overwrites.
     */
    private UpdateRunnable runnable;

    UpdateCallback(UpdateRunnable runnable) {
        this.runnable = runnable;
    }

    @Override
    public final void onResponse(JSONObject response) {
        // Fresh lists per response, so results from an earlier check never carry over.
        this.runnable.updater.updatedMapUuids = new ArrayList();
        this.runnable.updater.removedMapUuids = new ArrayList();
        this.runnable.updater.newApplication = null;
        boolean scheduled = false;
        try {
            this.runnable.updater.newApplication = LoganSquare.parse(response.toString(), Application.class);
            // With no venues in the parsed content the comparison is skipped, yet the time is
            // still stored and the next check queued below.
            if (!(this.runnable.updater.newApplication == null || this.runnable.updater.newApplication.u_venues == null)) {
                for (Venue venue : this.runnable.updater.newApplication.u_venues) {
                    // The venue date is parsed here, but every map below is compared on its own date.
                    boolean venueUpdated = false;
                    Date currentUpdateDate = this.runnable.updater.findVenueUpdateDate(venue.id, this.runnable.updater.application);
                    if (currentUpdateDate == null) {
                        venueUpdated = true;
                    } else {
                        Date newUpdateDate = this.runnable.updater.dateFormat.parse(venue.updated_at);
                        if (newUpdateDate != null && newUpdateDate.after(currentUpdateDate)) {
                            venueUpdated = true;
                        }
                    }
                    if (venue.u_maps != null) {
                        for (Map map : venue.u_maps) {
                            boolean nuAvailable = false;
                            // A missing local file makes the map count as updated whatever its
                            // dates say.
                            if (!FileStorage.hasInternalFile(this.runnable.updater.context, "map-" + map.uuid + ".json", "elderex_indoor_location")) {
                                nuAvailable = true;
                                new StringBuilder("New map ").append(map.uuid).append(" available.");
                            } else {
                                Date currentVersionUpdateDate = this.runnable.updater.findMapUpdateDate(venue.id, map.uuid, this.runnable.updater.application);
                                if (currentVersionUpdateDate != null) {
                                    // A ParseException here, or at the venue date above, jumps to
                                    // the catch below. That skips the remaining comparisons, and
                                    // the catch reports the check as finished without success.
                                    if (this.runnable.updater.dateFormat.parse(map.updated_at).after(currentVersionUpdateDate)) {
                                        nuAvailable = true;
                                        new StringBuilder("New version of the map ").append(map.uuid).append(" available.");
                                    }
                                } else {
                                    // The file exists, but the baseline has no parsable date for
                                    // this map, so it is treated as new.
                                    nuAvailable = true;
                                    new StringBuilder("New map ").append(map.uuid).append(" available.");
                                }
                            }
                            if (nuAvailable) {
                                this.runnable.updater.updatedMapUuids.add(map.uuid);
                            }
                        }
                    }
                }
                // Second pass, over the baseline: anything there that the new content lacks counts
                // as removed.
                if (!(this.runnable.updater.application == null || this.runnable.updater.application.u_venues == null)) {
                    for (Venue venue2 : this.runnable.updater.application.u_venues) {
                        // Null means the venue id is absent from the new content or its date there
                        // does not parse. Either way all its maps, possibly null, go to
                        // sdk.onMapsRemoved at once.
                        if (this.runnable.updater.findVenueUpdateDate(venue2.id, this.runnable.updater.newApplication) == null) {
                            if (this.runnable.updater.sdk != null) {
                                this.runnable.updater.sdk.onMapsRemoved(venue2.u_maps);
                            }
                        } else if (venue2.u_maps != null) {
                            Iterator it = venue2.u_maps.iterator();
                            while (it != null && it.hasNext()) {
                                Map map2 = (Map) it.next();
                                // Maps gone from a venue that still exists are only collected here
                                // and reported later.
                                if (this.runnable.updater.findMapUpdateDate(venue2.id, map2.uuid, this.runnable.updater.newApplication) == null) {
                                    new StringBuilder("Map ").append(map2.uuid).append(" does not exist on the server any more. It will be removed.");
                                    this.runnable.updater.removedMapUuids.add(map2.uuid);
                                }
                            }
                        }
                    }
                }
            }
            // Stored on success too, so a later scheduleUpdate with immediate false waits a full
            // day from now.
            SharedPreferences.Editor editor = this.runnable.updater.context.getSharedPreferences("com.elderex.indoorlocation.PREFERENCE_ELDEREX", 0).edit();
            editor.putLong("last_content_update_time", System.currentTimeMillis());
            editor.apply();
            this.runnable.updater.updateThread.task = this.runnable.updater.updateTask;
            this.runnable.updater.updateThread.handler.postDelayed(this.runnable.updater.updateThread.task, 86400000);
            // From here on an exception is only logged, because the next check is already queued.
            scheduled = true;
            // Updated maps take priority. When any exist, removed maps are not reported and
            // application is not replaced. updatedMapUuids also stays filled, so UpdateRunnable
            // skips its next request.
            if (this.runnable.updater.updatedMapUuids.size() > 0) {
                Iterator it2 = this.runnable.updater.updatedMapUuids.iterator();
                while (it2.hasNext()) {
                    String uuid = (String) it2.next();
                    if (this.runnable.updater.sdk != null) {
                        this.runnable.updater.sdk.onMapUpdated(uuid);
                    }
                }
            } else if (this.runnable.updater.removedMapUuids.size() > 0) {
                Iterator it3 = this.runnable.updater.removedMapUuids.iterator();
                while (it3.hasNext()) {
                    String uuid2 = (String) it3.next();
                    if (this.runnable.updater.sdk != null) {
                        this.runnable.updater.sdk.onMapRemoved(uuid2);
                    }
                    new StringBuilder("Outdated map ").append(uuid2).append(" has been removed.");
                }
                this.runnable.updater.removedMapUuids.clear();
                this.runnable.updater.application = this.runnable.updater.newApplication;
                if (this.runnable.updater.sdk != null) {
                    this.runnable.updater.sdk.onApplicationUpdated(this.runnable.updater.newApplication);
                }
            }
        } catch (Exception e) {
            // Any failure in parsing or comparison ends here. If the next check was not yet
            // queued, the time is stored, the check is queued and the SDK is told it failed.
            Log.e(ApplicationUpdater.logTag, "Error while updating map data files: " + e.getMessage());
            if (!scheduled) {
                checkFailed();
            }
        }
    }

    @Override
    public final void onVolleyError(VolleyError error, String url) {
        Log.e(ApplicationUpdater.logTag, "Application update check error. Cannot fetch url: " + url, error);
        checkFailed();
    }

    /**
     * Shared failure path. It records the check time so the next delayed schedule waits a full
     * day, queues UpdateRunnable after 24 hours and reports onUpdateFinished(false, null).
     */
    private void checkFailed() {
        SharedPreferences.Editor editor = this.runnable.updater.context.getSharedPreferences("com.elderex.indoorlocation.PREFERENCE_ELDEREX", 0).edit();
        editor.putLong("last_content_update_time", System.currentTimeMillis());
        editor.apply();
        this.runnable.updater.updateThread.task = this.runnable.updater.updateTask;
        this.runnable.updater.updateThread.handler.postDelayed(this.runnable.updater.updateThread.task, 86400000);
        if (this.runnable.updater.sdk != null) {
            this.runnable.updater.sdk.onUpdateFinished(false, null);
        }
    }
}
