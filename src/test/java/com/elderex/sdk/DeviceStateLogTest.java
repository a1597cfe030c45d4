/*
 * Checks that two device-state entries, the Bluetooth state and the granted location permission,
 * are queued by the SDK. They must be posted together, in the order they were logged, as one batch
 * to the namespace's log endpoint.
 */
package com.elderex.sdk;

import static com.elderex.sdk.implementation.SdkTestSupport.advance;
import static com.elderex.sdk.implementation.SdkTestSupport.context;
import static com.elderex.sdk.implementation.SdkTestSupport.idleUntil;
import static com.elderex.sdk.implementation.SdkTestSupport.installSdk;
import static com.elderex.sdk.implementation.SdkTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.provider.Settings;

import fr.solrivo.stubs.ContentServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DeviceStateLogTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void bluetoothStateAndPermissionLogsArePostedInABatch() throws Exception {
        ContentServer server = startServer(folder.getRoot());
        com.elderex.sdk.implementation.ElderexSDK implementation = installSdk(server.baseUrl());
        ElderexSDK.getSharedInstance(context()).setNamespace("museum");
        // installSdk gave the log request an empty namespace segment, /u_applications//log_multi.
        // After setNamespace("museum") the batch is expected at this path instead.
        String path = "/u_applications/museum/log_multi";

        implementation.logBluetoothState(false);
        // The permission and the high-accuracy location mode are both set before
        // updateLocationPermission runs, and the entry it logs is expected to say granted.
        shadowOf((Application) context()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Settings.Secure.putInt(context().getContentResolver(), Settings.Secure.LOCATION_MODE,
                Settings.Secure.LOCATION_MODE_HIGH_ACCURACY);
        implementation.updateLocationPermission();
        // Moves looper time 61 seconds so the log loop started in installSdk sends what was
        // queued. The wait below then covers the request finishing on its own thread.
        advance(61000);
        idleUntil(() -> server.received(path).size() == 1);

        JSONObject batch = new JSONObject(server.received(path).get(0).body);
        assertEquals("museum", batch.getString("namespace"));
        JSONArray logs = batch.getJSONArray("logs");
        // Exactly two entries: the Bluetooth state first, as off, then the location permission, as
        // granted.
        assertEquals(2, logs.length());
        assertEquals("bluetooth_state", logs.getJSONObject(0).getString("type"));
        assertEquals("off", logs.getJSONObject(0).getString("state"));
        assertEquals("permission_location", logs.getJSONObject(1).getString("permission"));
        assertEquals("granted", logs.getJSONObject(1).getString("state"));
        server.stop();
    }
}
