/*
 * Checks AdRequester.requestAd against local AdServers. A shared callback stores either the parsed
 * response or the error message, and request() waits until one of them is set. The default
 * AdServer answers a placement of the form "format-open_type-advertiser_type" (or a bare format)
 * with one ad, and any other placement with status 0. Overridden answers add a 204 and an empty
 * 200, and a closed server covers a failed connection. The last test feeds ApiResponseCallback
 * bodies that are not JSON or that break off, and checks that both end as errors.
 */
package com.obraren.sceneadsdk.vloveplaycore.request;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.obraren.adnetwork.AdServer;
import com.obraren.sceneadsdk.vloveplaycore.LocalNetwork;
import com.obraren.sceneadsdk.vloveplaycore.SdkConfig;
import com.obraren.sceneadsdk.vloveplaycore.beans.BaseResult;
import com.obraren.sceneadsdk.vloveplaycore.beans.VLovePlayerAdResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.Okio;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * An ad request goes to the ad API with the init params, and each kind of answer reaches the
 * callback once.
 */
@RunWith(RobolectricTestRunner.class)
public class AdRequesterTest {
    private AdServer server;
    private VLovePlayerAdResponse success;
    private String error;

    private final AdRequester.Callback2 callback = new AdRequester.Callback2() {
        @Override
        public void onSuccess(VLovePlayerAdResponse response) {
            success = response;
        }

        @Override
        public void onError(VolleyError e) {
            // String.valueOf turns a null message into "null", so error is still set and request()
            // stops waiting.
            error = String.valueOf(e.getMessage());
        }
    };

    @After
    public void stop() throws Exception {
        if (server != null) {
            server.close();
        }
    }

    private void request(String placement) {
        // The size 1080x675 is sent as p_size=1080x675.
        new AdRequester(RuntimeEnvironment.getApplication()).requestAd(placement, new int[]{1080, 675}, callback);
        LocalNetwork.await(() -> success != null || error != null);
    }

    @Test
    public void statusOneGivesTheParsedAdAndTheRequestCarriesTheConfiguredUserAgent() throws Exception {
        String[] userAgent = new String[1];
        server = LocalNetwork.start(new AdServer(0) {
            @Override
            protected Answer answer(String method, String path, String query, Map<String, String> headers, String body) {
                // AdServer lower-cases header names before answer sees them.
                userAgent[0] = headers.get("user-agent");
                return super.answer(method, path, query, headers, body);
            }
        });
        // Placement "94-4-0" makes AdServer answer format 94, open type 4 and advertiser type 0.
        request("94-4-0");

        assertEquals(94, success.getData().getFormat());
        VLovePlayerAdResponse.AdInfo ad = success.getData().getAd_info().get(0);
        assertEquals(4, ad.getOpen_type());
        // AdServer gives one play_percentage point each for 0, 25, 50, 75 and 100 percent.
        assertEquals(5, ad.getAd_tracking().getPlay_percentage().size());
        String line = LocalNetwork.served(server, "/vplayonline/v1").get(0);
        // appid=10044 is the first query parameter, and the init params follow it.
        assertTrue(line, line.startsWith("GET https://api.vloveplay.com/vplayonline/v1?appid=10044&"));
        assertTrue(line, line.contains("&placement_id=94-4-0&p_size=1080x675"));
        assertEquals(SdkConfig.getInitParam().getUa(), userAgent[0]);
    }

    @Test
    public void otherAnswersGiveAnError() throws Exception {
        server = LocalNetwork.start(new AdServer(0) {
            @Override
            protected Answer answer(String method, String path, String query, Map<String, String> headers, String body) {
                if (query.contains("placement_id=empty")) {
                    return new Answer(200, "");
                }
                return query.contains("placement_id=none") ? new Answer(204, "") : super.answer(method, path, query, headers, body);
            }
        });
        request("unknown");
        // A status-0 answer reaches onError with the server's msg as the message.
        assertEquals("no ad for placement unknown", error);

        // error is reset before each request so that request() waits for the new outcome. success
        // is never set in this test, so it needs no reset.
        error = null;
        request("none");
        assertEquals("code 204 , success but no content return", error);

        error = null;
        request("empty");
        assertNotNull(error);
        // An empty 200 body gives an error, not a response.
        assertEquals(null, success);

        error = null;
        // The server is closed before this request, so it fails to connect, and no response may
        // arrive.
        server.close();
        request("94");
        assertEquals(null, success);
    }

    @Test
    public void aBodyThatBreaksOffOrIsNoJsonGivesAnErrorAndNoResponse() {
        List<Object> heard = new ArrayList<>();
        // The first lambda collects error messages and heard::add collects responses, so a single
        // list shows what each call produced.
        ApiResponseCallback callback = new ApiResponseCallback(new AdRequester(RuntimeEnvironment.getApplication()),
                e -> heard.add(e.getMessage()), heard::add);
        callback.onSuccess(new BaseResult<>(answer(new Buffer().writeUtf8("<html>busy</html>"))));
        // The second body throws while it is being read, which is what a connection cut off
        // mid-body looks like.
        callback.onSuccess(new BaseResult<>(answer(Okio.buffer(Okio.source(new InputStream() {
            @Override
            public int read() throws IOException {
                throw new IOException("connection reset");
            }
        })))));
        // The results come back through the main looper, so nothing is in heard until it runs.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, heard.size());
        // An HTML body fails JSON parsing and gives an error message, not a response object.
        assertTrue(String.valueOf(heard.get(0)), heard.get(0) instanceof String);
        assertEquals("connection reset", heard.get(1));
    }

    /**
     * Builds a 200 response whose body claims a length of 100 with no media type, around any
     * source.
     */
    private static Response answer(BufferedSource body) {
        return new Response.Builder().request(new Request.Builder().url("https://api.vloveplay.com/").build())
                .protocol(Protocol.HTTP_1_1).code(200).message("OK").body(ResponseBody.create(null, 100, body)).build();
    }
}
