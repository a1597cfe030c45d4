/*
 * Writes a fetched map's JSON to map-<uuid>.json, then parses it and rebuilds beacons-<uuid>.json
 * with one entry per beacon: major, minor, map uuid and the rectified flag. Next it either starts
 * the overlay download, which reports its own completion or error, or reports completion directly.
 * A failed JSON write is reported as an error instead.
 */
package com.elderex.indoorlocation.obfuscated;

import com.bluelinelabs.logansquare.LoganSquare;
import com.elderex.indoorlocation.implementation.ILBeacon;
import com.elderex.indoorlocation.implementation.content.resource.BeaconLookUpTableEntriesList;
import com.elderex.indoorlocation.implementation.content.resource.BeaconLookUpTableEntry;
import com.elderex.indoorlocation.implementation.map.ElderexMap;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;

final class MapSaveTask implements Runnable
{
    private JSONObject object;
    private MapFetchListener listener;

    MapSaveTask(MapFetchListener listener, JSONObject object)
    {
        this.listener = listener;
        this.object = object;
    }

    @Override
    public void run()
    {
        // The raw response is stored before parsing, so the map file remains even if parsing below
        // fails.
        if (FileStorage.writeInternalJson(listener.context,
                object, "map-" + listener.uuid + ".json",
                "elderex_indoor_location"))
        {
            // A parse or serialization failure is only printed. Flow still reaches the overlay or
            // completion step, leaving the previous beacon table unchanged or missing.
            try
            {
                ElderexMap map = MapFileLocator.parseMap(object, listener.uuid);

                List<BeaconLookUpTableEntry> entries = new ArrayList<>();
                // A map without beacons produces a table with no entries.
                if (map.beacons != null)
                for (ILBeacon beacon : map.beacons)
                {
                    entries.add(new BeaconLookUpTableEntry(beacon.getMajor(), beacon.getMinor(),
                            listener.uuid, map.isRectified()));
                }


                BeaconLookUpTableEntriesList entriesList = new BeaconLookUpTableEntriesList();
                entriesList.beaconLookUpTableEntriesList = new ArrayList<>();
                entriesList.beaconLookUpTableEntriesList.addAll(entries);
                String beaconTableJson = LoganSquare.serialize(entriesList);
                // The old table is removed before the new one is written.
                FileStorage.deleteInternalFile(listener.context,
                        "beacons-" + listener.uuid + ".json",
                        "elderex_indoor_location");
                FileStorage.writeInternalString(listener.context, beaconTableJson,
                        "beacons-" + listener.uuid + ".json",
                        "elderex_indoor_location");
            }
            catch (IOException e)
            {
                e.printStackTrace();
            }
            catch (JSONException e)
            {
                e.printStackTrace();
            }
            if (listener.fetchOverlays)
            {
                // Each map gets its own single-thread executor. shutdown lets the submitted task
                // finish and then ends that thread.
                ExecutorService executor = Executors.newSingleThreadExecutor();
                new MapFetcher.MapOverlayTask(listener.context, listener.callback).executeOnExecutor(
                        executor, listener.uuid);
                executor.shutdown();
            }
            else
            {
                // Without overlays, completion is reported here. With overlays, OverlayFetchTask
                // reports it instead.
                listener.callback.onComplete(listener.uuid);
            }
        }
        else
        {
            listener.callback.onError(listener.uuid, "java.lang.OutOfMemoryError occured on saving the map json to file.");
        }
    }
}
