/*
 * Tests positioning as the map screen drives it, through ElderexManager. setUp points the position
 * log at a local server, resets the SDK and enables Bluetooth and motion sensors. An
 * ElderexManager subclass records each update and map change; updates are passed on to super,
 * which feeds the listener recording the forwarded latitude, longitude and level. Once the second
 * map has loaded, setUp starts indoor location and advances the clock until the start callback
 * fires. The tests cover the snapped point and its zone, steps moving the position after the
 * beacons go silent, recovery from a failed start, and a switch of maps.
 */
package com.elderex.indoorlocation;

import static com.elderex.indoorlocation.ElderexTestSupport.MAP_1;
import static com.elderex.indoorlocation.ElderexTestSupport.MAP_2;
import static com.elderex.indoorlocation.ElderexTestSupport.advance;
import static com.elderex.indoorlocation.ElderexTestSupport.advertise;
import static com.elderex.indoorlocation.ElderexTestSupport.context;
import static com.elderex.indoorlocation.ElderexTestSupport.faceEast;
import static com.elderex.indoorlocation.ElderexTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.elderex.indoorlocation.implementation.content.resource.Application;
import com.elderex.indoorlocation.obfuscated.GeoMath;
import com.elderex.indoorlocation.obfuscated.PositionHistoryLogger;

import fr.solrivo.smartguide.map.elderex.ElderexListener;
import fr.solrivo.smartguide.map.elderex.ElderexManager;
import fr.solrivo.stubs.ContentServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Positioning as the map screen joins it: its ElderexManager, started, hears the beacons. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PositioningTest {

    private final List<ElderexPositionUpdate> updates = new ArrayList<>();
    private final List<String> maps = new ArrayList<>();
    /** What MapUIFragment.positionChanged receives: latitude, longitude, level. */
    private final List<double[]> forwarded = new ArrayList<>();
    private ContentServer server;

    @Before
    public void setUp() throws Exception {
        // ElderexManager logs the positions for analytics.
        server = new ContentServer(Files.createTempDirectory("elderex-positions").toFile()).start();
        PositionHistoryLogger.POSITION_LOGS_URL = server.baseUrl() + "/u_applications/il_log_multi";
        ElderexTestSupport.resetSdk();
        ElderexTestSupport.enableBluetooth();
        ElderexTestSupport.enableMotionSensors();
        // Receives what the manager forwards; forwarded keeps each call as a triple.
        ElderexManager elderex = new ElderexManager(context(), new ElderexListener() {
            @Override
            public void positionChanged(double latitude, double longitude, int level) {
                forwarded.add(new double[]{latitude, longitude, level});
            }

            @Override
            public void azimuthUpdated(float azimuth) {
            }
        }) {
            // The super call keeps the manager's own forwarding. Without it, forwarded stays empty
            // and forwarded.get(size - 1) throws.
            @Override
            public void positionChanged(ElderexPositionUpdate update) {
                updates.add(update);
                super.positionChanged(update);
            }

            // Only records the change; the test lists are built from these overrides.
            @Override
            public void mapChanged(String mapUuid, int level) {
                maps.add(mapUuid);
            }
        };
        ElderexIndoorLocationManager manager = ElderexIndoorLocationSDK.getSharedInstance(context()).getIndoorLocationManager();
        // Waits for the second map specifically, since mapSwitchesWhenTheOtherMapsBeaconsDominate
        // needs it. mapLoaded also covers the time before the map list exists.
        idleUntil(() -> ElderexTestSupport.mapLoaded(manager, MAP_2));
        final boolean[] started = new boolean[1];
        elderex.startIndoorLocation(ElderexTestSupport.noteStart(started));
        // The SDK looks for its content every 5 s until its own threads have stored it.
        for (int i = 0; !started[0]; i++) {
            // 60 rounds, each 5 s on the looper and 1 s of real time, cap the wait at about a
            // minute.
            assertTrue("not started", i < 60);
            advance(5000);
            Thread.sleep(1000);
        }
        advance(5000);
    }

    @After
    public void tearDown() throws Exception {
        ElderexTestSupport.finishUploads();
        server.stop();
    }

    /** Four times a second, the device hears the four beacons of a map, the first one loudest. */
    private void hear(int major, int seconds, int loudest) {
        // Four rounds per second of 250 ms each. For example, hear(1, 10, -58) makes 40 rounds: b1
        // at -58, b2 and b3 at -68, b4 at -72. Each major and minor pair gets its own device
        // address.
        for (int i = 0; i < seconds * 4; i++) {
            advertise(major, 1, loudest, "b1", 0);
            advertise(major, 2, loudest - 10, "b2", 0);
            advertise(major, 3, loudest - 10, "b3", 0);
            advertise(major, 4, loudest - 14, "b4", 0);
            advance(250);
        }
    }

    @Test
    public void beaconsGiveAPositionOnTheGraphAndItsZone() throws Exception {
        hear(1, 10, -58);

        // Exactly one map change, to the first map.
        assertEquals(Arrays.asList(MAP_1), maps);
        ElderexPositionUpdate last = updates.get(updates.size() - 1);
        ElderexPoint onGraph = last.getClosestNavigablePoint().getCartesianCoordinates();
        // The snapped point must lie on one of two segments: y = 400 with x from 200 to 500, or x
        // = 500 with y from 200 to 400.
        assertTrue(onGraph.toString(), onGraph.y == 400 && onGraph.x >= 200 && onGraph.x <= 500
                || onGraph.x == 500 && onGraph.y >= 200 && onGraph.y <= 400);
        assertEquals("Hall 1", last.getZones().get(0).getName());
        ElderexCoordinates2D geo = last.getClosestNavigablePoint().getGeographicalCoordinates();
        double[] shown = forwarded.get(forwarded.size() - 1);
        // The listener's last triple must equal the snapped point's geographic coordinates, with
        // level 1.
        assertEquals(geo.getLatitude(), shown[0], 1e-9);
        assertEquals(geo.getLongitude(), shown[1], 1e-9);
        assertEquals(1, shown[2], 0);
    }

    /** Once the beacons fall silent, the steps of a walk east carry the position east by their length. */
    @Test
    public void stepsMoveThePositionTheWayTheyGo() throws Exception {
        hear(1, 10, -58);
        // The last beacon-based estimate is the walk's starting point.
        ElderexPosition fix = updates.get(updates.size() - 1).getEstimatedPosition();
        List<ElderexStep> steps = new CopyOnWriteArrayList<>();
        ElderexIndoorLocationSDK.getSharedInstance(context()).getIndoorLocationManager()
                .setMotionListener(ElderexTestSupport.recordSteps(steps));
        // The SDK forgets a beacon 10 s after it last heard it, by the wall clock.
        for (int i = 0; i < 44; i++) {
            // 44 rounds of 250 ms give 11 s on both the looper and the wall clock, past the 10 s
            // forget window.
            advance(250);
            Thread.sleep(250);
        }
        faceEast();
        ElderexTestSupport.walk(steps, 4);

        ElderexPositionUpdate last = updates.get(updates.size() - 1);
        assertEquals(1, last.getUpdateOrigin());
        ElderexPosition walked = last.getEstimatedPosition();
        ElderexPoint from = fix.getCartesianCoordinates();
        ElderexPoint to = walked.getCartesianCoordinates();
        // East means x grows while y moves less than one unit.
        assertTrue(from + " -> " + to, to.x > from.x && Math.abs(to.y - from.y) < 1);
        double length = 0;
        for (ElderexStep step : steps) {
            length += step.length;
        }
        // The distance moved must match the summed step lengths within a fifth. For example, steps
        // adding up to 3.0 allow 2.4 to 3.6.
        assertEquals(length, GeoMath.haversineDistance(fix.getGeographicalCoordinates().toRadians(),
                walked.getGeographicalCoordinates().toRadians()), length / 5);
    }

    /** A start that finds no proximity UUID fails, and does not keep the next start from succeeding. */
    @Test
    public void startWithoutAProximityUuidFailsAndALaterStartSucceeds() throws Exception {
        ElderexIndoorLocationManager manager = ElderexIndoorLocationSDK.getSharedInstance(context()).getIndoorLocationManager();
        // Stops the session setUp started, so the next start runs again.
        manager.stop();
        // The SDK's shared application content; changing its field changes what start reads.
        Application application = com.elderex.indoorlocation.implementation.ElderexIndoorLocationSDK.getApplication();
        String proximityUuid = application.normal_proximity_uuid;
        application.normal_proximity_uuid = "";
        final boolean[] started = new boolean[1];
        manager.start(ElderexTestSupport.noteStart(started));
        advance(5000);
        // Five seconds on the clock bring no onSuccess.
        assertFalse(started[0]);

        // The same array is reused; after restoring the UUID it must turn true.
        application.normal_proximity_uuid = proximityUuid;
        manager.start(ElderexTestSupport.noteStart(started));
        advance(5000);
        assertTrue(started[0]);
    }

    @Test
    public void mapSwitchesWhenTheOtherMapsBeaconsDominate() throws Exception {
        // Five seconds of the first map's beacons at -58, then three seconds of the second map's
        // at -45, 13 dB louder. The maps must change exactly twice, in that order.
        hear(1, 5, -58);
        hear(2, 3, -45);

        assertEquals(Arrays.asList(MAP_1, MAP_2), maps);
    }
}
