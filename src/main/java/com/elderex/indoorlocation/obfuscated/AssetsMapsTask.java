package com.elderex.indoorlocation.obfuscated;

import android.content.Context;

import com.bluelinelabs.logansquare.LoganSquare;
import com.elderex.indoorlocation.implementation.ILBeacon;
import com.elderex.indoorlocation.implementation.content.resource.Application;
import com.elderex.indoorlocation.implementation.content.resource.BeaconLookUpTableEntriesList;
import com.elderex.indoorlocation.implementation.content.resource.BeaconLookUpTableEntry;
import com.elderex.indoorlocation.implementation.content.resource.Map;
import com.elderex.indoorlocation.implementation.content.resource.Venue;
import com.elderex.indoorlocation.implementation.map.ElderexMap;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Assets counterpart of ApplicationMapsTask: copies maps one after another on the looper thread
 * instead of requesting them.
 */
final class AssetsMapsTask implements Runnable
{
    private Context context;
    private String namespace;
    private String folder;
    private boolean fetchOverlays;
    private AssetsMapCallback callback;
    private LooperThread looper;

    /**
     * Prepares map fetching and saving task, but does not do actual work. For this,
     * post this task to the corresponding looper thread.
     * @param context Context of the app that should handle this task.
     * @param namespace Namespace of the account this application belongs to.
     * @param folder Assets sub-directory.
     * @param fetchOverlays Should map overlays also be copied?
     * @param callback Callback for returning and possible errors.
     * @param looper Looper responsible for this task.
     */
    AssetsMapsTask(Context context, String namespace, String folder, boolean fetchOverlays,
                   AssetsMapCallback callback,
                   LooperThread looper)
    {
        this.context = context;
        this.namespace = namespace;
        this.folder = folder;
        this.fetchOverlays = fetchOverlays;
        this.callback = callback;
        this.looper = looper;
    }

    @Override
    public void run()
    {
        // make sure venue files are written.
        // Reads the internal copy written by AssetsApplicationTask under the parsed
        // namespace_uid.
        Application application = ApplicationLoader.loadApplication(context, namespace);

        // If data is already there, fetch maps.
        if(application != null && application.u_venues != null)
        {
            // Venues and maps are visited in list order; a venue with null maps is skipped.
            for (Venue u_venue : application.u_venues)
            {
                if(u_venue.u_maps != null)
                {
                    for (Map u_map : u_venue.u_maps)
                    {
                        // Locals shadow the fields so the body below matches the per-map code in
                        // MapFetcher.
                        Context context = this.context;
                        String folder = this.folder;
                        boolean fetchOverlays = this.fetchOverlays;
                        String uuid = u_map.uuid;
                        ApplicationFetcher.ApplicationFetchListener.FetchCallback callback = this.callback;

                        // see MapFetcher.fetchMap in comparison

                        // copy map file
                        try
                        {
                            // The map asset is "map-<uuid>.json" in folder, the same name it gets
                            // in internal storage.
                            InputStream mapInputStream = FileStorage.openAsset(context,
                                    "map-" + uuid + ".json",
                                    folder);
                            String json = FileStorage.readStreamToString(mapInputStream);
                            if (json == null) throw new IOException("map-" + uuid + ".json could not be read");
                            JSONObject jsonObject = new JSONObject(json);
                            // Stored content is the parsed map's toString output re-read as JSON,
                            // not the raw asset text.
                            ElderexMap map = MapFileLocator.parseMap(jsonObject, uuid);
                            // A failed write reports onError; later maps are still copied, but
                            // AssetsMapCallback then drops their completions.
                            if (FileStorage.writeInternalJson(context,
                                    new JSONObject(map.toString()),
                                    "map-" + uuid + ".json",
                                    "elderex_indoor_location"))
                            {
                                try
                                {
                                    // Do not copy beacon table, create it instead
                                    // Create the beacon lookup table.
                                    List<BeaconLookUpTableEntry> entries = new ArrayList<>();
                                    // Built from the parsed beacons, as in MapSaveTask; unlike
                                    // there, no delete precedes the write.
                                    if (map.beacons != null)
                                    for (ILBeacon beacon : map.beacons)
                                    {
                                        entries.add(new BeaconLookUpTableEntry(beacon.getMajor(), beacon.getMinor(),
                                                uuid, map.isRectified()));
                                    }

                                    BeaconLookUpTableEntriesList entriesList = new BeaconLookUpTableEntriesList();
                                    entriesList.beaconLookUpTableEntriesList = new ArrayList<>();
                                    entriesList.beaconLookUpTableEntriesList.addAll(entries);
                                    String beaconTableJson = LoganSquare.serialize(entriesList);
                                    FileStorage.writeInternalString(context, beaconTableJson,
                                            "beacons-" + uuid + ".json",
                                            "elderex_indoor_location");
                                }
                                catch (IOException e)
                                {
                                    e.printStackTrace();
                                }
                                // The overlay PNG is copied from the asset of the same name into
                                // internal storage.
                                if (fetchOverlays)
                                {
                                    try (InputStream overlayStream = FileStorage.openAsset(context,
                                            "overlay-" + uuid + ".png",
                                            folder))
                                    {
                                        FileStorage.writeInternalStream(context,
                                                overlayStream,
                                                "overlay-" + uuid + ".png",
                                                "elderex_indoor_location");
                                    }
                                }
                                callback.onComplete(uuid);
                            }
                            else
                            {
                                callback.onError(uuid, "java.lang.OutOfMemoryError " +
                                        "occured on saving the map json to file.");
                            }
                        }
                        catch (IOException | JSONException e)
                        {
                            // An I/O or JSON failure for one map is logged and reported; the loop
                            // moves to the next map.
                            e.printStackTrace();
                            callback.onError(uuid, e.toString());
                        }
                    }
                }
            }
            // Stop fetching maps.
            looper.quitSafely();
        }
        // If data still unavailable, wait and retry.
        else
        {
            // Without venues the task is reposted every 1000 ms until the internal copy has them.
            looper.task = this;
            looper.handler.postDelayed(looper.task, 1000L);
        }
    }
}
