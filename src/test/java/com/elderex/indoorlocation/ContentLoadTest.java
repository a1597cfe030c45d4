package com.elderex.indoorlocation;

import static com.elderex.indoorlocation.ElderexTestSupport.MAP_1;
import static com.elderex.indoorlocation.ElderexTestSupport.MAP_2;
import static com.elderex.indoorlocation.ElderexTestSupport.NAMESPACE;
import static com.elderex.indoorlocation.ElderexTestSupport.advance;
import static com.elderex.indoorlocation.ElderexTestSupport.context;
import static com.elderex.indoorlocation.ElderexTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.elderex.indoorlocation.obfuscated.ApplicationFetcher;

import fr.solrivo.stubs.ContentServer;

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

        idleUntil(() -> ElderexTestSupport.mapLoaded(manager, MAP_2));
        ElderexMap map = manager.getMapWithUuid(MAP_1);
        assertEquals(4, map.getBeacons().size());
        assertEquals("Hall 1", map.getZoneByID(11).getName());
        assertEquals(1, map.getPois().size());
        assertEquals(new ElderexPoint(500, 400), map.getClosestNavigablePointFromPosition(new ElderexPoint(520, 410)));
    }

    /** Serves the venue's JSON as the SDK's web API and loads it from there. */
    private ElderexIndoorLocationManager loadFromWebApi() throws Exception {
        File root = Files.createTempDirectory("elderex-api").toFile();
        File assets = new File("src/main/assets/elderex_indoor_location");
        copy(new File(assets, "application-" + NAMESPACE + ".json"), new File(root, "u_applications/init_indoor_location.json"));
        for (String uuid : new String[]{MAP_1, MAP_2}) {
            copy(new File(assets, "map-" + uuid + ".json"), new File(root, "floor_map_configuration/" + uuid + ".json"));
        }
        server = new ContentServer(root).start();
        ApplicationFetcher.baseUrl = server.baseUrl();

        ElderexIndoorLocationSDK sdk = ElderexIndoorLocationSDK.getSharedInstance(context());
        sdk.fetchRectifiedMapsOnly(true);
        final boolean[] done = new boolean[1];
        sdk.setNamespace(NAMESPACE, new ElderexResultListener() {
            @Override
            public void success() {
                done[0] = true;
            }

            @Override
            public void error(String message) {
                throw new AssertionError(message);
            }
        });
        idleUntil(() -> done[0]);

        ElderexIndoorLocationManager manager = sdk.getIndoorLocationManager();
        idleUntil(() -> ElderexTestSupport.mapLoaded(manager, MAP_2));
        return manager;
    }

    @Test
    public void venueLoadsFromTheWebApi() throws Exception {
        ElderexIndoorLocationManager manager = loadFromWebApi();

        assertNotNull(manager.getMapWithUuid(MAP_1).getZoneByName("Gallery 1"));
    }

    @Test
    public void theDailyUpdateCheckBringsTheMapsChangedOnTheServer() throws Exception {
        ElderexIndoorLocationManager manager = loadFromWebApi();
        File application = new File(server.root(), "u_applications/init_indoor_location.json");
        replace(application, "\"updated_at\": \"2026-01-01T10:00:00Z\"", "\"updated_at\": \"2026-06-01T10:00:00Z\"");
        replace(new File(server.root(), "floor_map_configuration/" + MAP_1 + ".json"), "Gallery 1", "Gallery One");

        advance(24 * 3600 * 1000L);
        idleUntil(() -> {
            ElderexMap map = manager.getMapWithUuid(MAP_1);
            return map != null && map.getZoneByName("Gallery One") != null;
        });
    }

    private static void replace(File file, String from, String to) throws Exception {
        String text = new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        Files.write(file.toPath(), text.replace(from, to).getBytes(StandardCharsets.UTF_8));
    }

    private static void copy(File from, File to) throws Exception {
        to.getParentFile().mkdirs();
        Files.copy(from.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING);
    }
}
