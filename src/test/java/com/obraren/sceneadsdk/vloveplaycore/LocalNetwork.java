package com.obraren.sceneadsdk.vloveplaycore;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.obraren.adnetwork.AdServer;
import com.obraren.sceneadsdk.core.AdSdkParams;
import com.obraren.sceneadsdk.vloveplaycore.beans.VLovePlayerAdResponse;
import com.obraren.sceneadsdk.vloveplaycore.request.AdRequester;

import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Collectors;

import org.robolectric.RuntimeEnvironment;

/**
 * Test helper: inits the source as the host does, points the module's fixed https:// addresses at a local
 * ad server through the JVM's proxy setting, and runs the main looper until a condition holds.
 */
public final class LocalNetwork {

    public static <T extends AdServer> T start(T server) {
        new VloveplaySource().init(RuntimeEnvironment.getApplication(), new AdSdkParams("10044", "key", "Demo"));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        return server;
    }

    public static void await(BooleanSupplier condition) {
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /**
     * Requests an ad as a loader does, for the tests that render it themselves.
     */
    public static VLovePlayerAdResponse requestAd(String placement) {
        VLovePlayerAdResponse[] response = new VLovePlayerAdResponse[1];
        new AdRequester(RuntimeEnvironment.getApplication()).requestAd(placement, new int[]{300, 200}, new AdRequester.Callback2() {
            @Override
            public void onSuccess(VLovePlayerAdResponse r) {
                response[0] = r;
            }

            @Override
            public void onError(VolleyError error) {
            }
        });
        await(() -> response[0] != null);
        return response[0];
    }

    /**
     * The request lines the server served whose path starts with the given one.
     */
    public static List<String> served(AdServer server, String path) {
        return server.served().stream().filter(line -> line.replaceFirst("^\\S+ (https?://[^/]*)?", "").startsWith(path))
                .collect(Collectors.toList());
    }
}
