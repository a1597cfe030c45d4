/*
 * Checks the compass and step callbacks against motion sensors faked by Robolectric. setUp adds
 * the rotation-vector, linear-acceleration and gravity sensors, loads the venue, registers both
 * listeners and waits for the start callback. faceEast sends a rotation of -90 degrees about z,
 * which the tests expect to read as an azimuth of 90.
 */
package com.elderex.indoorlocation;

import static com.elderex.indoorlocation.ElderexTestSupport.faceEast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class MotionTest {

    /**
     * Copy-on-write lists, so the test can read them while the listeners add to them.
     */
    private final List<Float> azimuths = new CopyOnWriteArrayList<>();
    private final List<ElderexStep> steps = new CopyOnWriteArrayList<>();

    @Before
    public void setUp() throws Exception {
        ElderexTestSupport.resetSdk();
        ElderexTestSupport.enableBluetooth();
        ElderexTestSupport.enableMotionSensors();

        ElderexIndoorLocationManager manager = ElderexTestSupport.loadFromAssets().getIndoorLocationManager();
        manager.setCompassListener(azimuths::add);
        manager.setMotionListener(ElderexTestSupport.recordSteps(steps));
        final boolean[] started = new boolean[1];
        manager.start(ElderexTestSupport.noteStart(started));
        // Start completes asynchronously, so each test begins only after onSuccess.
        ElderexTestSupport.idleUntil(() -> started[0]);
    }

    @Test
    public void compassGivesTheAzimuthInDegrees() {
        faceEast();

        // The last reading must be 90 degrees within half a degree; earlier readings may predate
        // faceEast.
        assertEquals(90f, azimuths.get(azimuths.size() - 1), 0.5f);
    }

    @Test
    public void walkingGivesSteps() throws Exception {
        faceEast();
        // walk bounces z by 2.5 until two steps are heard, or up to 24 samples.
        ElderexTestSupport.walk(steps, 2);

        // The first step carries the heading set by faceEast, within a degree.
        assertEquals(90.0, steps.get(0).azimuth, 1.0);
        assertTrue(steps.get(0).length > 0);
    }
}
