/*
 * Tests how the indoor location SDK loads a venue with two maps: from the bundled assets, from a
 * local web API serving the same files, after a failed first fetch, and through the daily update
 * check. serveTheVenue lays the asset JSON out under the API paths and points ApplicationFetcher
 * at a ContentServer; setNamespace registers a listener that records each outcome. resetSdk runs
 * before each test so SDK state does not carry over, and any started server is stopped after it.
 * idleUntil waits for a condition and advance moves simulated time.
 */
package com.elderex.indoorlocation;

import static com.elderex.indoorlocation.ElderexTestSupport.MAP_1;
import static com.elderex.indoorlocation.ElderexTestSupport.MAP_2;
import static com.elderex.indoorlocation.ElderexTestSupport.NAMESPACE;
import static com.elderex.indoorlocation.ElderexTestSupport.advance;
import static com.elderex.indoorlocation.ElderexTestSupport.context;
import static com.elderex.indoorlocation.ElderexTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;

import com.elderex.indoorlocation.obfuscated.ApplicationFetcher;
import com.elderex.indoorlocation.obfuscated.MapFileLocator;

import fr.solrivo.stubs.ContentServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ContentLoadTest {

    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        ElderexTestSupport.resetSdk();
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void venueLoadsFromAssetsWithItsTwoMaps() throws Exception {
        ElderexIndoorLocationManager manager = ElderexTestSupport.loadFromAssets().getIndoorLocationManager();

        // Waits until MAP_2 is loaded before reading MAP_1's beacons, zones and POIs.
        idleUntil(() -> ElderexTestSupport.mapLoaded(manager, MAP_2));
        ElderexMap map = manager.getMapWithUuid(MAP_1);
        assertEquals(4, map.getBeacons().size());
        assertEquals("Hall 1", map.getZoneByID(11).getName());
        assertEquals(1, map.getPois().size());
        // The point (520, 410) is expected to resolve to (500, 400), the closest navigable point
        // in the asset map.
        assertEquals(new ElderexPoint(500, 400), map.getClosestNavigablePointFromPosition(new ElderexPoint(520, 410)));
    }

    /** A map turns its anchors' points into their places, whatever map was read after it. */
    @Test
    public void eachMapConvertsByItsOwnAnchors() throws Exception {
        String json = new String(Files.readAllBytes(new File("src/main/assets/elderex_indoor_location/map-" + MAP_1 + ".json").toPath()), StandardCharsets.UTF_8);
        // Replaces every "y": 790 in the map JSON by 590, so this map differs from the asset one;
        // its corner (990, 590) must convert to the given latitude and longitude within 1e-9
        // degrees.
        ElderexMap taller = MapFileLocator.parseMap(new JSONObject(json.replace("\"y\": 790", "\"y\": 590")), MAP_1);
        ElderexCoordinates2D corner = taller.getGeoCoordinates(new ElderexPoint(990, 590)).toDeg();
        assertEquals(48.860525, corner.getLatitude(), 1e-9);
        assertEquals(2.33745, corner.getLongitude(), 1e-9);
        ElderexPoint point = new ElderexPoint(500, 400);
        // Kept without toDeg so it can be compared as returned after another map is parsed.
        ElderexCoordinates2D place = taller.getGeoCoordinates(point);

        // Parsing the unchanged JSON as MAP_2 must not alter how the first map converts the same
        // point.
        MapFileLocator.parseMap(new JSONObject(json), MAP_2);
        assertEquals(place, taller.getGeoCoordinates(point));
    }

    /** Serves the venue's JSON as the SDK's web API. */
    private void serveTheVenue() throws Exception {
        File root = Files.createTempDirectory("elderex-api").toFile();
        File assets = new File("src/main/assets/elderex_indoor_location");
        copy(new File(assets, "application-" + NAMESPACE + ".json"), new File(root, "u_applications/init_indoor_location.json"));
        for (String uuid : new String[]{MAP_1, MAP_2}) {
            copy(new File(assets, "map-" + uuid + ".json"), new File(root, "floor_map_configuration/" + uuid + ".json"));
        }
        server = new ContentServer(root).start();
        // The fetcher's base URL is a static field, set here to the local server.
        ApplicationFetcher.baseUrl = server.baseUrl();
    }

    /** Sets the namespace to be fetched from the web API; the results it reports go to the list. */
    private ElderexIndoorLocationManager setNamespace(final List<String> results) {
        ElderexIndoorLocationSDK sdk = ElderexIndoorLocationSDK.getSharedInstance(context());
        sdk.fetchRectifiedMapsOnly(true);
        sdk.setNamespace(NAMESPACE, new ElderexResultListener() {
            @Override
            public void success() {
                results.add("success");
            }

            @Override
            public void error(String message) {
                results.add(message);
            }
        });
        return sdk.getIndoorLocationManager();
    }

    private ElderexIndoorLocationManager loadFromWebApi() throws Exception {
        serveTheVenue();
        // A CopyOnWriteArrayList, since the listener may add from another thread while idleUntil
        // reads the list.
        List<String> results = new CopyOnWriteArrayList<>();
        ElderexIndoorLocationManager manager = setNamespace(results);
        idleUntil(() -> !results.isEmpty());
        // Exactly one outcome, and it must be success; an error message here fails the test and
        // shows that message.
        assertEquals(Arrays.asList("success"), results);
        idleUntil(() -> ElderexTestSupport.mapLoaded(manager, MAP_2));
        return manager;
    }

    @Test
    public void venueLoadsFromTheWebApi() throws Exception {
        ElderexIndoorLocationManager manager = loadFromWebApi();

        assertNotNull(manager.getMapWithUuid(MAP_1).getZoneByName("Gallery 1"));
    }

    /** The first fetch fails while the server is down; the device's reconnection fetches again. */
    @Test
    public void venueArrivesWhenTheDeviceReconnects() throws Exception {
        serveTheVenue();
        // Stopped right after it starts, so the first fetch meets a closed server and reports an
        // error.
        server.stop();
        List<String> results = new CopyOnWriteArrayList<>();
        ElderexIndoorLocationManager manager = setNamespace(results);
        idleUntil(() -> !results.isEmpty());
        assertFalse(results.contains("success"));

        server.start();
        // The connectivity broadcast makes the SDK fetch the namespace again, now from the
        // restarted server.
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleUntil(() -> results.contains("success"));
        idleUntil(() -> ElderexTestSupport.mapLoaded(manager, MAP_2));
        assertNotNull(manager.getMapWithUuid(MAP_1).getZoneByName("Gallery 1"));
    }

    @Test
    public void theDailyUpdateCheckBringsTheMapsChangedOnTheServer() throws Exception {
        ElderexIndoorLocationManager manager = loadFromWebApi();
        File application = new File(server.root(), "u_applications/init_indoor_location.json");
        // A later updated_at marks the application as changed; the zone rename in MAP_1 shows
        // whether that map was fetched again.
        replace(application, "\"updated_at\": \"2026-01-01T10:00:00Z\"", "\"updated_at\": \"2026-06-01T10:00:00Z\"");
        replace(new File(server.root(), "floor_map_configuration/" + MAP_1 + ".json"), "Gallery 1", "Gallery One");

        // One day of simulated time lets the daily check run.
        advance(24 * 3600 * 1000L);
        idleUntil(() -> {
            ElderexMap map = manager.getMapWithUuid(MAP_1);
            return map != null && map.getZoneByName("Gallery One") != null;
        });
    }

    /** A check that meets a date it cannot read fails, and the next day's check still runs. */
    @Test
    public void theDailyUpdateCheckGoesOnAfterADateItCannotRead() throws Exception {
        ElderexIndoorLocationManager manager = loadFromWebApi();
        File application = new File(server.root(), "u_applications/init_indoor_location.json");
        SharedPreferences preferences = context().getSharedPreferences("com.elderex.indoorlocation.PREFERENCE_ELDEREX", 0);
        // Time of the last update check, read before the day passes; a new value shows the check
        // ran.
        long checked = preferences.getLong("last_content_update_time", 0);
        // A date the SDK cannot parse; the check must still run and record its time.
        replace(application, "\"updated_at\": \"2026-01-01T10:00:00Z\"", "\"updated_at\": \"soon\"");
        advance(24 * 3600 * 1000L);
        idleUntil(() -> preferences.getLong("last_content_update_time", 0) != checked);

        // Back to a readable later date: the next day's check must bring the renamed zone, showing
        // the failed check did not stop the daily schedule.
        replace(application, "\"updated_at\": \"soon\"", "\"updated_at\": \"2026-06-01T10:00:00Z\"");
        replace(new File(server.root(), "floor_map_configuration/" + MAP_1 + ".json"), "Gallery 1", "Gallery One");
        advance(24 * 3600 * 1000L);
        idleUntil(() -> {
            ElderexMap map = manager.getMapWithUuid(MAP_1);
            return map != null && map.getZoneByName("Gallery One") != null;
        });
    }

    /**
     * Replaces every occurrence as plain text; if from is absent the file stays as it was, and a
     * test waiting on the change times out.
     */
    private static void replace(File file, String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        Files.write(file.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(File from, File to) throws Exception {
        // Creates the target's parent directories, since the API paths are nested under the
        // temporary root.
        to.getParentFile().mkdirs();
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
