/*
 * Runs the beacon manager against a served rule file with one area, the beacon with major 1 and
 * minor 7, whose enter event carries a notification. A Recorder delegate collects what the manager
 * reports, while simulated advertisements and looper time drive it. The test checks two things:
 * only the beacon named by a rule produces an entry with its notification, and that area is
 * reported as left once its beacon stops advertising.
 */
package com.elderex.sdk;

import static com.elderex.indoorlocation.ElderexTestSupport.PROXIMITY_UUID;
import static com.elderex.indoorlocation.ElderexTestSupport.advertise;
import static com.elderex.indoorlocation.ElderexTestSupport.enableBluetooth;
import static com.elderex.indoorlocation.ElderexTestSupport.resetSdk;
import static com.elderex.sdk.implementation.SdkTestSupport.advance;
import static com.elderex.sdk.implementation.SdkTestSupport.context;
import static com.elderex.sdk.implementation.SdkTestSupport.idleUntil;
import static com.elderex.sdk.implementation.SdkTestSupport.installSdk;
import static com.elderex.sdk.implementation.SdkTestSupport.serve;
import static com.elderex.sdk.implementation.SdkTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.location.Location;

import fr.solrivo.stubs.ContentServer;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BeaconAreaTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Delegate that only records. It keeps the latest status, every entered and exited area in
     * order, and each event it is asked to notify. It accepts every event for user notification
     * and returns false from statusChanged and notifyServer.
     */
    private static class Recorder implements ElderexAreaDelegate {
        int status;
        final List<ElderexArea> entered = new ArrayList<>();
        final List<ElderexArea> exited = new ArrayList<>();
        final List<ElderexEvent> notified = new ArrayList<>();

        @Override
        public boolean statusChanged(int status) {
            this.status = status;
            return false;
        }

        @Override
        public void positionChanged(Location location) {
        }

        @Override
        public void areaEntered(ElderexArea area) {
            entered.add(area);
        }

        @Override
        public void areaExited(ElderexArea area) {
            exited.add(area);
        }

        @Override
        public boolean notifyServer(URL url) {
            return false;
        }

        @Override
        public boolean shouldNotifyUserForEvent(ElderexEvent event) {
            return true;
        }

        @Override
        public void ruleFiredForEvent(ElderexEvent event) {
        }

        @Override
        public void notifyUserForEvent(ElderexEvent event) {
            notified.add(event);
        }

        @Override
        public void notificationActionTriggeredForEvent(ElderexEvent event, String action) {
        }
    }

    @Test
    public void beaconManagerReportsEnteringAndLeavingAnAreaForBeaconsInRange() throws Exception {
        resetSdk();
        enableBluetooth();
        serve(folder.getRoot(), "u_applications/beacon_rules.json", "{\"areas\":[{"
                + "\"proximity_uuid\":\"" + PROXIMITY_UUID + "\",\"major\":1,\"minor\":7,\"events\":[{\"trigger\":\"enter\","
                + "\"notification\":{\"title\":\"Welcome\",\"short_text\":\"Great hall\",\"payload\":{\"type\":\"message\"}}}]}]}");
        ContentServer server = startServer(folder.getRoot());
        installSdk(server.baseUrl());
        ElderexSDK sdk = ElderexSDK.getSharedInstance(context());
        sdk.setNamespace("museum");

        ElderexBeaconManager beaconManager = sdk.getBeaconManager();
        // With automatic sending turned off, the enter event's notification is handed to the
        // delegate's notifyUserForEvent, where notified records it.
        beaconManager.setEnableAutomaticUserNotificationSending(false);
        Recorder delegate = new Recorder();
        beaconManager.setAreaDelegate(delegate);
        assertTrue(beaconManager.start());
        // start only begins the work, so the rule count is read only after the delegate has
        // received status 1.
        idleUntil(() -> delegate.status == 1);
        assertEquals(1, beaconManager.getNumberOfRules());

        // Each round advertises the beacon with a rule (minor 7) and one without (minor 8), then
        // moves the looper 1.1 seconds. Up to 10 rounds, about 11 seconds, are allowed for the
        // entry.
        for (int i = 0; i < 10 && delegate.entered.isEmpty(); i++) {
            advertise(1, 8, -60, "uBMLR-8", 90);
            advertise(1, 7, -60, "uBMLR-7", 90);
            advance(1100);
        }
        assertEquals(1, delegate.entered.size());
        // Minor 8 has no rule, so the single area entered is the minor 7 region.
        assertEquals(7, ((ElderexBeaconRegion) delegate.entered.get(0)).minor());
        assertEquals("Welcome", delegate.notified.get(0).notification().title());
        assertTrue(delegate.exited.isEmpty());

        // Only minor 8 keeps advertising, so minor 7 falls silent. Up to 30 rounds, 33 seconds of
        // looper time, are allowed before the exit must have been reported.
        for (int i = 0; i < 30 && delegate.exited.isEmpty(); i++) {
            advertise(1, 8, -60, "uBMLR-8", 90);
            advance(1100);
        }
        // The exited list must hold the very area that was entered, so the minor 8 beacon, which
        // has no rule, does not keep that area.
        assertEquals(delegate.entered, delegate.exited);
        server.stop();
    }
}
