/*
 * Starts WebViewActivity with a landing URL and tracking extras, then checks that it loads the
 * URL, shows the page title, and handles the back control. A download the page starts is enqueued
 * on DownloadManager and reported to the start_download URLs, with {append_params} replaced by the
 * append_params extra.
 */
package com.obraren.sceneadsdk.vloveplaycore.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.obraren.adnetwork.AdServer;
import com.obraren.sceneadsdk.vloveplaycore.LocalNetwork;
import com.obraren.sceneadsdk.vloveplaycore.R;

import java.util.ArrayList;
import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowWebView;

/**
 * The landing page shows the ad's URL with its title and a back control, and a download the
 * page starts is reported with the tracking lists the intent carries.
 */
@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    private AdServer server;

    @After
    public void stop() throws Exception {
        server.close();
    }

    @Test
    public void theLandingPageShowsItsUrlGoesBackAndDownloadsWithReports() throws Exception {
        // LocalNetwork.start also inits the source and routes https through this server.
        server = LocalNetwork.start(new AdServer(0));
        String base = "http://127.0.0.1:" + server.getPort();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", base + "/landing")
                .putStringArrayListExtra("start_download", new ArrayList<>(Collections.singletonList(base + "/track/down_start?w=__WIDTH__&{append_params}")))
                .putExtra("report_type", 0)
                .putExtra("append_params", "appid=10044");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        WebView webView = activity.findViewById(R.id.webView);
        ShadowWebView page = shadowOf(webView);
        assertEquals(base + "/landing", page.getLastLoadedUrl());

        page.getWebChromeClient().onReceivedTitle(webView, "Landing");
        assertEquals("Landing", ((TextView) activity.findViewById(R.id.title)).getText().toString());

        page.getDownloadListener().onDownloadStart(base + "/game.apk", "ua", "attachment; filename=\"game.apk\"",
                "application/vnd.android.package-archive", 100);
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // The downloaded file is saved under the name game.apk.
        assertTrue(shadowOf(downloads.getRequest(0)).getDestination().getPath().endsWith("/game.apk"));
        LocalNetwork.await(() -> server.served().size() == 1);
        // With report type 0, {append_params} is filled in but __WIDTH__ is sent unchanged.
        assertEquals("GET /track/down_start?w=__WIDTH__&appid=10044", server.served().get(0));

        page.setCanGoBack(true);
        activity.findViewById(R.id.back).performClick();
        // While the page can go back, back moves the WebView back and keeps the activity open.
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        page.setCanGoBack(false);
        activity.findViewById(R.id.back).performClick();
        // When there is no history left, back finishes the activity.
        assertTrue(activity.isFinishing());
    }
}
