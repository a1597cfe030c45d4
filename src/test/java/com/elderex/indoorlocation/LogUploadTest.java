/*
 * Checks that positions logged for analytics reach the log sink on a local content server. The
 * test points PositionHistoryLogger's upload URL at that server, resets and loads the SDK with
 * Bluetooth on, and feeds ten seconds of iBeacon advertisements whose strengths shift. It then
 * advances the clock past the flush interval and polls the server until a non-empty batch arrives.
 * tearDown waits for uploads still in flight before stopping the server.
 */
package com.elderex.indoorlocation;

import static com.elderex.indoorlocation.ElderexTestSupport.advance;
import static com.elderex.indoorlocation.ElderexTestSupport.advertise;
import static com.elderex.indoorlocation.ElderexTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elderex.indoorlocation.obfuscated.PositionHistoryLogger;

import fr.solrivo.stubs.ContentServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LogUploadTest {

    /**
     * Path the server records posts under; it is joined to the server's base URL to form the
     * logger's target.
     */
    private static final String SINK = "/u_applications/il_log_multi";
    private ContentServer server;

    @After
    public void tearDown() throws Exception {
        // The server must still be up while finishUploads runs, or an answer left over would reach
        // the next test.
        ElderexTestSupport.finishUploads();
        server.stop();
    }

    /** The first batch received with positions in it. */
    private JSONObject logged() {
        // Batches are checked in the order received, and any whose position_history is empty are
        // passed over.
        for (ContentServer.Received received : server.received(SINK)) {
            try {
                JSONObject batch = new JSONObject(received.body);
                if (batch.getJSONArray("position_history").length() > 0) {
                    return batch;
                }
            } catch (org.json.JSONException e) {
                // A body that is not valid JSON fails the test rather than being skipped.
                throw new AssertionError(e);
            }
        }
        // Null tells idleUntil to keep polling.
        return null;
    }

    @Test
    public void positionsReachTheLogSink() throws Exception {
        server = new ContentServer(Files.createTempDirectory("elderex-logs").toFile()).start();
        // Set before the SDK is reset and loaded, so the logger posts to this server.
        PositionHistoryLogger.POSITION_LOGS_URL = server.baseUrl() + SINK;
        ElderexTestSupport.resetSdk();
        ElderexTestSupport.enableBluetooth();
        ElderexIndoorLocationManager manager = ElderexTestSupport.loadFromAssets().getIndoorLocationManager();
        manager.setLoggingPositionsForAnalyticsEnabled(true);
        manager.start(null);
        advance(5000);
        // The visitor walks between the beacons, so each position differs from the last.
        for (int i = 0; i < 10; i++) {
            // The strengths swing with i % 8. At i = 0, b1 is -58 and b2 is -66; at i = 7, b1 is
            // -65 and b2 is -59. The loudest beacon changes hands, and so does the estimate.
            advertise(1, 1, -58 - i % 8, "b1", 0);
            advertise(1, 2, -66 + i % 8, "b2", 0);
            advertise(1, 3, -68, "b3", 0);
            advance(1000);
            // Real time for the SDK's own threads between rounds.
            Thread.sleep(20);
        }
        // The log service posts what it holds every ten minutes.
        advance(11 * 60 * 1000);
        // The post travels over real HTTP, so the wall clock, not just the looper, must pass.
        idleUntil(() -> logged() != null);

        JSONObject batch = logged();
        assertEquals(ElderexTestSupport.MAP_1, batch.getString("map_uuid"));
        assertEquals(0, batch.getJSONArray("position_history").getJSONObject(0).getInt("origin"));
        // one batch holds the positions logged until it was flushed
        assertTrue(batch.getJSONArray("position_history").length() > 1);
    }
}
