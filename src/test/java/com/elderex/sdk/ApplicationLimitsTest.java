/*
 * Checks that giving the SDK a namespace makes it download the application limits served by
 * startServer and store them where DbHelper reads them back. The test waits on the preference flag
 * the SDK sets once that fetch is done.
 */
package com.elderex.sdk;

import static com.elderex.sdk.implementation.SdkTestSupport.context;
import static com.elderex.sdk.implementation.SdkTestSupport.idleUntil;
import static com.elderex.sdk.implementation.SdkTestSupport.installSdk;
import static com.elderex.sdk.implementation.SdkTestSupport.startServer;
import static org.junit.Assert.assertEquals;

import com.elderex.sdk.counter.GlobalLimitsCounter;
import com.elderex.sdk.dao.DbHelper;

import fr.solrivo.stubs.ContentServer;

import android.content.SharedPreferences;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApplicationLimitsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void settingTheNamespaceFetchesAndStoresTheApplicationLimits() throws Exception {
        ContentServer server = startServer(folder.getRoot());
        SharedPreferences preferences = installSdk(server.baseUrl()).preferences;

        ElderexSDK.getSharedInstance(context()).setNamespace("museum");
        idleUntil(() -> preferences.getBoolean("GLOBAL_LIMITS_FETCHED", false));

        // The served values are 5, 3600 and 10. min_interval comes back as 10000, so it is stored
        // multiplied by 1000, while the other two keep their served values.
        GlobalLimitsCounter limits = new DbHelper(context()).getGlobalLimits();
        assertEquals(5, limits.getMaxEvents());
        assertEquals(3600, limits.getMaxEventsPeriod());
        assertEquals(10000, limits.getMinInterval());
        server.stop();
    }
}
