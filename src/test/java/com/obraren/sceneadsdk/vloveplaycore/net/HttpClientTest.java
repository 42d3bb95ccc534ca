/*
 * Checks HttpClient.doAdPost against a local AdServer whose answer method records each posted
 * body, answers an empty 200 when the body contains "empty", and otherwise falls back to the
 * default, which answers a POST on the ad API with status 1 and "received". The listener turns
 * each callback into a "success …" or "error …" line in heard. The test posts twice and waits on
 * the size of heard between posts, so the first and second outcomes land at indexes 0 and 1.
 */
package com.obraren.sceneadsdk.vloveplaycore.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.obraren.adnetwork.AdServer;
import com.obraren.sceneadsdk.vloveplaycore.LocalNetwork;
import com.obraren.sceneadsdk.vloveplaycore.beans.BaseResult;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * HttpClient.doAdPost posts a result as JSON to the ad API; an answer with a body reaches onSuccess, an
 * empty one onError.
 */
@RunWith(RobolectricTestRunner.class)
public class HttpClientTest {
    private final List<String> posted = new ArrayList<>();
    private final List<String> heard = new ArrayList<>();
    private AdServer server;

    @Before
    public void start() throws Exception {
        // Port 0 lets the system choose a free loopback port.
        server = LocalNetwork.start(new AdServer(0) {
            @Override
            protected Answer answer(String method, String path, String query, Map<String, String> headers, String body) {
                posted.add(body);
                // Only the second post in the test carries "empty", so only it gets the bodiless
                // answer.
                return body.contains("empty") ? new Answer(200, "") : super.answer(method, path, query, headers, body);
            }
        });
    }

    private final ResultListener listener = new ResultListener() {
        @Override
        public void onSuccess(BaseResult result) {
            heard.add("success " + result.getData());
        }

        @Override
        public void onError(String message) {
            heard.add("error " + message);
        }
    };

    @After
    public void stop() throws Exception {
        server.close();
    }

    @Test
    public void aPostWithAnAnswerReachesOnSuccessAndAnEmptyAnswerOnError() {
        HttpClient.doAdPost(new BaseResult<>(new String[]{"shown", "ad-1"}), listener);
        // doAdPost returns before the answer arrives, so the test waits on the listener instead.
        LocalNetwork.await(() -> heard.size() == 1);
        // The String array is posted as a JSON array.
        assertEquals("[\"shown\",\"ad-1\"]", posted.get(0));
        assertEquals("success {\"status\":1,\"msg\":\"received\"}", heard.get(0));
        assertTrue(server.served().get(0).startsWith("POST https://api.vloveplay.com/vplayonline/v1"));

        HttpClient.doAdPost(new BaseResult<>("empty"), listener);
        LocalNetwork.await(() -> heard.size() == 2);
        // A 200 answer with no body is reported as an error, not as an empty success.
        assertEquals("error ResponseBody is Null", heard.get(1));
    }
}
