/*
 * Checks that battery levels from ranged beacons are posted as JSON to the battery log URL. A
 * local ContentServer receives the posts at SINK, the venue loads from assets, and each ranged
 * batch is turned into UBeacons and handed to a BatteryLogger. Advertisements are simulated and
 * the clock is advanced; the test then waits for the first post and reads its body.
 */
package com.elderex.beacon.logger;

import static com.elderex.indoorlocation.ElderexTestSupport.advance;
import static com.elderex.indoorlocation.ElderexTestSupport.advertise;
import static com.elderex.indoorlocation.ElderexTestSupport.context;
import static com.elderex.indoorlocation.ElderexTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;

import com.elderex.beacon.UBeacon;
import com.elderex.indoorlocation.ElderexIndoorLocationManager;
import com.elderex.indoorlocation.ElderexTestSupport;
import com.elderex.indoorlocation.ILBeacon;

import fr.solrivo.stubs.ContentServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BatteryLogTest {

    /**
     * Path appended to the server's base URL; received(SINK) returns what was posted there.
     */
    private static final String SINK = "/u_beacon_hws/iot_log_multi";
    private ContentServer server;

    @After
    public void tearDown() throws Exception {
        // Pending uploads are finished before the server stops.
        ElderexTestSupport.finishUploads();
        server.stop();
    }

    @Test
    public void batteryLevelsOfRangedBeaconsReachTheLogSink() throws Exception {
        server = new ContentServer(Files.createTempDirectory("elderex-battery").toFile()).start();
        // The log URL is a static field, set to the local server before the logger is created.
        BatteryLogger.BATTERY_LOGS_URL = server.baseUrl() + SINK;
        ElderexTestSupport.resetSdk();
        ElderexTestSupport.enableBluetooth();
        ElderexIndoorLocationManager manager = ElderexTestSupport.loadFromAssets().getIndoorLocationManager();
        final BatteryLogger batteryLogger = new BatteryLogger(context());
        manager.setRangedBeaconsNotifier(beacons -> {
            List<UBeacon> ubeacons = new ArrayList<>();
            for (ILBeacon beacon : beacons) {
                ubeacons.add(beacon.getUBeacon());
            }
            batteryLogger.processBeacons(ubeacons);
        });
        manager.start(null);
        advance(5000);
        for (int i = 0; i < 3; i++) {
            // Three advertisements 1.2 s apart from the same beacon; the part of its name after
            // the dash, 1234, is expected as s_number and 87 as its level.
            advertise(1, 1, -60, "uBMLR-1234", 87);
            advance(1200);
        }

        // Blocks until the first log reaches the sink; only that first body is checked.
        idleUntil(() -> !server.received(SINK).isEmpty());
        JSONObject log = new JSONObject(server.received(SINK).get(0).body);
        assertEquals("battery_levels", log.getString("data_type"));
        JSONObject level = log.getJSONArray("data").getJSONObject(0);
        assertEquals("1234", level.getString("s_number"));
        assertEquals(87, level.getInt("level"));
    }
}
