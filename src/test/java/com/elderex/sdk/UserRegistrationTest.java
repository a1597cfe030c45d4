/*
 * Checks user registration against the local server. Setting the namespace posts once to the
 * find-or-create endpoint. setUserInformation then posts again with the namespace, a device id and
 * the user's id, tags and properties, and reports success through its callback. Once the server is
 * stopped, the same call hands an error message to the callback instead.
 */
package com.elderex.sdk;

import static com.elderex.sdk.implementation.SdkTestSupport.context;
import static com.elderex.sdk.implementation.SdkTestSupport.idleUntil;
import static com.elderex.sdk.implementation.SdkTestSupport.installSdk;
import static com.elderex.sdk.implementation.SdkTestSupport.startServer;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import fr.solrivo.stubs.ContentServer;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class UserRegistrationTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Callback recorder: done turns true on either outcome so a wait can end, and error stays null
     * unless onError ran.
     */
    private static class Result implements ElderexCompletionCallback {
        boolean done;
        String error;

        @Override
        public void onSuccess() {
            done = true;
        }

        @Override
        public void onError(String message) {
            done = true;
            error = message;
        }
    }

    /**
     * Fixed user whose id, single property and single tag are checked in the posted body.
     */
    private static final ElderexUser USER = new ElderexUser() {
        @Override
        public String userId() {
            return "visitor-1";
        }

        @Override
        public Map<String, String> properties() {
            return Collections.singletonMap("language", "fr");
        }

        @Override
        public Collection<String> tags() {
            return Arrays.asList("fr");
        }
    };

    @Test
    public void namespaceAndUserInformationRegisterTheUserAndAServerErrorReachesTheCallback() throws Exception {
        ContentServer server = startServer(folder.getRoot());
        installSdk(server.baseUrl());
        String path = "/u_app_users/find_or_create_by_udid";

        ElderexSDK sdk = ElderexSDK.getSharedInstance(context());
        sdk.setNamespace("museum");
        // The namespace alone already triggers a registration, so the user's post is the second
        // one to this path.
        idleUntil(() -> server.received(path).size() == 1);

        Result result = new Result();
        sdk.setUserInformation(USER, result);
        idleUntil(() -> result.done);
        assertNull(result.error);
        List<ContentServer.Received> posts = server.received(path);
        assertEquals(2, posts.size());
        // posts.get(1) is the setUserInformation request. The user's id is sent as ext_id, its
        // tags as an array and its properties as an object.
        JSONObject body = new JSONObject(posts.get(1).body);
        assertEquals("museum", body.getString("namespace"));
        assertFalse(body.getString("udid").isEmpty());
        assertEquals("visitor-1", body.getJSONObject("user").getString("ext_id"));
        assertEquals("fr", body.getJSONObject("user").getJSONArray("tags").getString(0));
        assertEquals("fr", body.getJSONObject("user").getJSONObject("properties").getString("language"));

        // With the server stopped the next request gets no answer, and the callback receives an
        // error instead of onSuccess.
        server.stop();
        Result failed = new Result();
        sdk.setUserInformation(USER, failed);
        idleUntil(() -> failed.done);
        assertTrue(failed.error.startsWith("Could not register user"));
    }
}
