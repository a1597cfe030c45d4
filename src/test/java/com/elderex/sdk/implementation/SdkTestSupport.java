package com.elderex.sdk.implementation;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.elderex.sdk.log.LogPostRequest;
import com.elderex.sdk.util.Network;

import fr.solrivo.stubs.ContentServer;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;

/**
 * The SDK's constructor starts by calling classes that are named only in its encoded tables and
 * are not in the sources, so it cannot run here. The tests build the SDK object without it, give it
 * the state the constructor's other lines give (settings, handler, limits callback, log loop), make
 * it the shared instance, and from there go through the SDK's public calls.
 */
public final class SdkTestSupport {

    private SdkTestSupport() {
    }

    public static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The shared SDK, talking to the server at apiBaseUrl. */
    public static ElderexSDK installSdk(String apiBaseUrl) throws Exception {
        Context context = context();
        Field unsafeField = sun.misc.Unsafe.class.getDeclaredField("theUnsafe");
        unsafeField.setAccessible(true);
        ElderexSDK sdk = (ElderexSDK) ((sun.misc.Unsafe) unsafeField.get(null)).allocateInstance(ElderexSDK.class);
        sdk.context = context;
        sdk.preferences = context.getSharedPreferences("com.elderex.sdk.PREFERENCE_ELDEREX", Context.MODE_PRIVATE);
        sdk.apiBaseUrl = apiBaseUrl;
        sdk.handler = new Handler(Looper.getMainLooper());
        setField(sdk, "limitsCallback", new ElderexSDK.LimitsCallback(context));
        setField(null, "limitsFetching", false);
        setField(null, "instance", sdk);
        LogPostRequest.getInstance().setNamespace("");
        LogPostRequest.getInstance().setBaseServerUrl(apiBaseUrl + "/u_applications//log_multi");
        LogPostRequest.getInstance().setNetwork(sdk.network = new Network(context));
        LogPostRequest.getInstance().startLoop(context);
        return sdk;
    }

    private static void setField(Object target, String name, Object value) throws Exception {
        Field field = ElderexSDK.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(target, value);
    }

    /** A server whose folder holds the application limits. */
    public static ContentServer startServer(File root) throws IOException {
        serve(root, "u_applications/limits.json", "{\"max_events\":\"5\",\"max_events_period\":\"3600\",\"min_interval\":\"10\"}");
        return new ContentServer(root).start();
    }

    public static void serve(File root, String path, String content) throws IOException {
        File file = new File(root, path);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), content.getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Runs the main looper until the condition holds (the requests run on Volley's threads; a busy
     * machine gets a minute).
     */
    public static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 60000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out");
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    public static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
