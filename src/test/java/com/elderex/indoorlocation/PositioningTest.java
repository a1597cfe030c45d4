package com.elderex.indoorlocation;

import static com.elderex.indoorlocation.ElderexTestSupport.MAP_1;
import static com.elderex.indoorlocation.ElderexTestSupport.MAP_2;
import static com.elderex.indoorlocation.ElderexTestSupport.advance;
import static com.elderex.indoorlocation.ElderexTestSupport.advertise;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elderex.beacon.ScanningStrategy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PositioningTest {

    private final RecordingDelegate delegate = new RecordingDelegate();
    private final boolean[] started = new boolean[1];

    @Before
    public void setUp() throws Exception {
        ElderexTestSupport.resetSdk();
        ElderexTestSupport.enableBluetooth();
        ElderexIndoorLocationManager manager = ElderexTestSupport.loadFromAssets().getIndoorLocationManager();
        manager.setIndoorLocationDelegate(delegate);
        manager.setBeaconScanningStrategy(new ScanningStrategy()
                .setForegroundRangingScanPeriod(850)
                .setBackgroundRangingScanPeriod(3000)
                .setForegroundRangingBetweenScanPeriod(300)
                .setBackgroundRangingBetweenScanPeriod(30000));
        manager.start(new ElderexStartCallback() {
            @Override
            public void onSuccess() {
                started[0] = true;
            }

            @Override
            public void onFailure() {
            }

            @Override
            public void onRestartedAfterContentAutoUpdated() {
            }
        });
        ElderexTestSupport.idleUntil(() -> started[0], 5000);
        advance(5000);
    }

    /** Four times a second, the device hears the four beacons of a map, the first one loudest. */
    private void hear(int major, int seconds, int loudest) {
        for (int i = 0; i < seconds * 4; i++) {
            advertise(major, 1, loudest, "uBMLR-" + major + "1", 80);
            advertise(major, 2, loudest - 10, "uBMLR-" + major + "2", 80);
            advertise(major, 3, loudest - 10, "uBMLR-" + major + "3", 80);
            advertise(major, 4, loudest - 14, "uBMLR-" + major + "4", 80);
            advance(250);
        }
    }

    @Test
    public void beaconsGiveAPositionOnTheGraphAndItsZone() throws Exception {
        hear(1, 10, -58);
        ElderexTestSupport.idleUntil(() -> !delegate.positions.isEmpty(), 5000);

        assertEquals(Arrays.asList(MAP_1), delegate.maps);
        ElderexPosition point = delegate.last().getClosestNavigablePoint();
        ElderexPoint onGraph = point.getCartesianCoordinates();
        assertTrue(onGraph.toString(), onGraph.y == 400 && onGraph.x >= 200 && onGraph.x <= 500
                || onGraph.x == 500 && onGraph.y >= 200 && onGraph.y <= 400);
        assertEquals("Hall 1", delegate.last().getZones().get(0).getName());
    }

    @Test
    public void mapSwitchesWhenTheOtherMapsBeaconsDominate() throws Exception {
        hear(1, 5, -58);
        hear(2, 3, -45);
        ElderexTestSupport.idleUntil(() -> delegate.maps.size() > 1, 5000);

        assertEquals(Arrays.asList(MAP_1, MAP_2), delegate.maps);
    }
}
