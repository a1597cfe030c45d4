/*
 * Turns files in the app-private directory into SDK objects. loadMap reads map-<uuid>.json and
 * passes it to parseMap, which picks the API 3 or API 4 map class from the form of the first
 * navigation vertex and then sets the uuid. loadBeaconLookUpTable merges the entries of every
 * beacons-*.json file it finds. A read or parse failure is logged, and the method then returns
 * null or skips that file. The request counter is static, so all instances share one count.
 */
package com.elderex.indoorlocation.obfuscated;

import android.content.Context;
import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;
import com.elderex.indoorlocation.ILBeacon;
import com.elderex.indoorlocation.implementation.ElderexIndoorLocationSDK;
import com.elderex.indoorlocation.implementation.content.resource.Application;
import com.elderex.indoorlocation.implementation.content.resource.BeaconLookUpTableEntriesList;
import com.elderex.indoorlocation.implementation.content.resource.BeaconLookUpTableEntry;
import com.elderex.indoorlocation.implementation.content.resource.Map;
import com.elderex.indoorlocation.implementation.content.resource.Venue;
import com.elderex.indoorlocation.implementation.map.ElderexMap;
import com.elderex.indoorlocation.implementation.map.ElderexMapApi3;
import com.elderex.indoorlocation.implementation.map.ElderexMapApi4;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Finds and reads the stored map files (map-&lt;uuid&gt;.json, beacons-&lt;uuid&gt;.json in the
 * "elderex_indoor_location" directory), and counts the API requests in flight.
 */
public class MapFileLocator {

    static final String TAG = MapFileLocator.class.getCanonicalName();
    static final String DIRECTORY = "elderex_indoor_location";

    /**
     * Being static, this is one total for every instance. requestStarted and requestFinished must
     * come in pairs for it to return to zero.
     */
    private static final AtomicInteger pendingRequests = new AtomicInteger();

    public void requestStarted() {
        pendingRequests.incrementAndGet();
    }

    public void requestFinished() {
        pendingRequests.decrementAndGet();
    }

    /**
     * The stored map of this uuid, or null when it is missing or unreadable.
     */
    public static ElderexMap loadMap(Context context, String uuid) {
        // A null stream means there is no readable file for this uuid; it gives null without
        // logging.
        InputStream stream = FileStorage.openInternalFile(context, "map-" + uuid + ".json", DIRECTORY);
        if (stream == null) {
            return null;
        }
        try {
            return parseMap(new JSONObject(FileStorage.readStreamToString(stream)), uuid);
        } catch (IOException | JSONException e) {
            Log.e(TAG, "Cannot read map " + uuid, e);
            return null;
        }
    }

    /**
     * Returns the same result as loadMap; no other source is tried.
     */
    public static ElderexMap locate(Context context, String uuid) {
        return loadMap(context, uuid);
    }

    /**
     * Parses a map JSON with the class that reads its navigation graph: vertices as [x, y] pairs
     * (API 4) or as named objects (API 3).
     */
    public static ElderexMap parseMap(JSONObject json, String uuid) throws IOException, JSONException {
        JSONObject graph = json.optJSONObject("navigation_graph");
        JSONArray vertices = graph != null ? graph.optJSONArray("vertices") : null;
        // Only the first vertex decides. [[x, y], ...] selects API 4, while vertex objects, an
        // empty vertex list or no graph at all select API 3.
        boolean api4 = vertices != null && vertices.length() > 0 && vertices.get(0) instanceof JSONArray;
        ElderexMap map;
        if (api4) {
            // LoganSquare parses text or streams rather than JSONObject, so the already parsed
            // object is written back to a string.
            map = LoganSquare.parse(json.toString(), ElderexMapApi4.class);
        } else {
            map = LoganSquare.parse(json.toString(), ElderexMapApi3.class);
        }
        // A null result becomes a JSONException, so loadMap treats it like any other unreadable
        // map.
        if (map == null) {
            throw new JSONException("Map " + uuid + " is not a JSON object");
        }
        // The uuid is set after parsing and comes from the caller, not from the JSON.
        map.setUuid(uuid);
        return map;
    }

    /**
     * All the beacon look-up entries of the stored maps.
     */
    public static List<BeaconLookUpTableEntry> loadBeaconLookUpTable(Context context) {
        List<BeaconLookUpTableEntry> entries = new ArrayList<>();
        // getDir creates the directory if it is missing. listFiles gives null when the directory
        // cannot be listed, and then the empty list is returned.
        File[] files = context.getDir(DIRECTORY, Context.MODE_PRIVATE).listFiles();
        if (files == null) {
            return entries;
        }
        for (File file : files) {
            // Only names of the form beacons-<uuid>.json are read; the map files in the same
            // directory are skipped.
            if (file.getName().startsWith("beacons-") && file.getName().endsWith(".json")) {
                try {
                    BeaconLookUpTableEntriesList list = LoganSquare.parse(
                            FileStorage.openInternalFile(context, file.getName(), DIRECTORY), BeaconLookUpTableEntriesList.class);
                    if (list != null && list.beaconLookUpTableEntriesList != null) {
                        // Entries are appended in the order the files are listed, which is
                        // unspecified, and an entry that appears in several files is kept each
                        // time.
                        entries.addAll(list.beaconLookUpTableEntriesList);
                    }
                } catch (IOException e) {
                    // An unreadable file is logged and skipped, and entries from the other files
                    // are still returned.
                    Log.e(TAG, "Cannot read " + file.getName(), e);
                }
            }
        }
        return entries;
    }

    /**
     * Sorts the beacons in place, strongest RSSI first, and returns the same list.
     */
    public static List<ILBeacon> sortBeacons(List<ILBeacon> beacons) {
        Collections.sort(beacons, new Comparator<ILBeacon>() {
            @Override
            public int compare(ILBeacon a, ILBeacon b) {
                // Comparing b to a gives descending order, so an RSSI of -60 sorts before -80.
                return Double.compare(b.getRssi(), a.getRssi());
            }
        });
        return beacons;
    }

    /**
     * The overlay image address of a map: its map_original_url in the loaded application, or null.
     */
    public static String getOverlayUrl(String mapUuid) {
        // Only the application held by the SDK is searched, so this returns null until that
        // application is loaded.
        Application application = ElderexIndoorLocationSDK.getApplication();
        if (application != null && application.u_venues != null) {
            for (Venue venue : application.u_venues) {
                if (venue.u_maps != null) {
                    for (Map map : venue.u_maps) {
                        // The first venue and map with a matching uuid win.
                        if (mapUuid.equals(map.uuid)) {
                            return map.map_original_url;
                        }
                    }
                }
            }
        }
        return null;
    }
}
