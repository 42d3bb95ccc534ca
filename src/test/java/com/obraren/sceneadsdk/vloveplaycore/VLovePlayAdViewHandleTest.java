/*
 * Renders ads on a plain view through VLovePlayAdViewHandle and checks the tracking requests and
 * clicks this produces. An ad fetched with LocalNetwork.requestAd reports its impression once laid
 * out. Touches on the rendered view, and clicks on any view registered with the handle, reach the
 * listener and open the landing page. A null response or one with no ads sends nothing and reports
 * no clicks.
 */
package com.obraren.sceneadsdk.vloveplaycore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.obraren.sceneadsdk.example.HostExample;
import com.obraren.sceneadsdk.vloveplaycore.beans.VLovePlayerAdResponse;
import com.obraren.sceneadsdk.vloveplaycore.listener.LoggingAdListener;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * A custom-rendered ad reports its impression once laid out, and a click on the rendered view
 * is handled as on the module's own view, from the handle's URLs, render size and touch points.
 */
@RunWith(RobolectricTestRunner.class)
public class VLovePlayAdViewHandleTest {
    private final HostExample host = new HostExample();
    /**
     * The type each onAdClick reports, one entry per click that reached the listener.
     */
    private final List<Integer> clicks = new ArrayList<>();

    @After
    public void stop() throws Exception {
        host.server.close();
    }

    /**
     * A handle for the response, its listener counting clicks, rendered on a 300x200 view in the container.
     */
    private VLovePlayAdViewHandle render(VLovePlayerAdResponse response) {
        VLovePlayAdViewHandle handle = new VLovePlayAdViewHandle(host.activity, response, new LoggingAdListener() {
            @Override
            public void onAdClick(int type) {
                clicks.add(type);
            }
        });
        View rendered = new View(host.activity);
        // The 300x200 layout size is what shows up as w and h in the click notice.
        host.bannerContainer.addView(rendered, new FrameLayout.LayoutParams(300, 200));
        handle.setRenderView(rendered);
        return handle;
    }

    @Test
    public void theRenderedViewReportsItsImpressionAndHandlesClicks() throws Exception {
        host.start();
        VLovePlayerAdResponse response = LocalNetwork.requestAd("94-4-1");
        VLovePlayAdViewHandle handle = render(response);
        View rendered = handle.getCustomView();
        // The impression is sent only after the rendered view is laid out, so the test polls for
        // it.
        LocalNetwork.await(() -> LocalNetwork.served(host.server, "/track/impression").size() == 1);

        long now = SystemClock.uptimeMillis();
        // A down at (10,20) and an up at (11,22) make the notice's dx/dy and ux/uy.
        rendered.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 20, 0));
        rendered.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 11, 22, 0));
        HostExample.idle(100);
        View other = new View(host.activity);
        handle.registerViewClick(other);
        // A second click, through a view registered later, also reaches the listener.
        other.performClick();

        // Both clicks report type 94 to the listener.
        assertEquals(List.of(94, 94), clicks);
        LocalNetwork.await(() -> LocalNetwork.served(host.server, "/track/notice").size() == 1);
        String notice = LocalNetwork.served(host.server, "/track/notice").get(0);
        // Only one notice goes out, holding the touch points of the first click.
        assertTrue(notice, notice.contains("&w=300&h=200&dx=10&dy=20&ux=11&uy=22&"));
        for (int i = 0; i < 2; i++) {
            // Each click opens its own landing page, and each page gets the download-start
            // tracking list.
            Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertTrue(page.getStringExtra("url").endsWith("/landing?placement=94-4-1"));
            assertTrue(page.getStringArrayListExtra("start_download").get(0).contains("/track/down_start?"));
        }
    }

    @Test
    public void aHandleWithoutAnAdReportsAndOpensNothing() throws Exception {
        host.start();
        // A parsed response whose ad list is empty, checked together with a null response.
        VLovePlayerAdResponse empty = VLovePlayerAdResponse.parse("{\"status\":1,\"data\":{\"format\":94,\"ad_info\":[]}}");
        for (VLovePlayerAdResponse response : new VLovePlayerAdResponse[]{null, empty}) {
            VLovePlayAdViewHandle handle = render(response);
            HostExample.idle(100);
            handle.getCustomView().performClick();
        }
        HostExample.idle(100);
        assertEquals(List.of(), clicks);
        // The server saw no request at all: no impression, notice or page.
        assertEquals(List.of(), host.server.served());
    }
}
