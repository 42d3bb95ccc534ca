/*
 * Drives Reporter against a local AdServer that answers every tracking path with "ok" and records
 * each request line. Every report goes to a single URL that holds both macro families: brace
 * macros, filled for advertiser type 0, and double-underscore macros, filled for type 1. The tests
 * read the first served line back and check which macros were replaced. The deeplink test uses the
 * Robolectric package manager, with and without a registered handler.
 */
package com.obraren.sceneadsdk.vloveplaycore.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.obraren.adnetwork.AdServer;
import com.obraren.sceneadsdk.vloveplaycore.LocalNetwork;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Tracking URLs get their macros filled by advertiser type and are sent by GET; deeplinks open
 * only where an app handles them.
 */
@RunWith(RobolectricTestRunner.class)
public class ReporterTest {
    private AdServer server;
    private String url;

    @Before
    public void start() throws Exception {
        server = LocalNetwork.start(new AdServer(0));
        // The URL points straight at the server over plain http and has no port 443 tunnel, so the
        // served line keeps the whole URL.
        url = "http://127.0.0.1:" + server.getPort() + "/track/notice?ts={timestamp}&sx={click_start_x}&sy={click_start_y}"
                + "&ex={click_end_x}&w=__WIDTH__&h=__HEIGHT__&dx=__DOWN_X__&uy=__UP_Y__&c=__CLICK_ID__&{append_params}";
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    /**
     * Reports are sent without blocking, so this waits until the server has served a request and
     * returns its line.
     */
    private String sent() {
        LocalNetwork.await(() -> !server.served().isEmpty());
        return server.served().get(0);
    }

    @Test
    public void advertiserTypeZeroFillsAppendParamsTimeAndThePositiveTouchPoints() {
        // The arguments are width 300, height 200, down point (12, 0), up point (14, 16), then the
        // append params.
        Reporter.reportAdClick(Collections.singletonList(url), 0, 300, 200, 12, 0, 14, 16, "appid=10044");

        String line = sent();
        // ts is a ten-digit seconds timestamp. sy stays unfilled because the down y is 0, while
        // the double-underscore macros are left alone for type 0 and {append_params} becomes
        // appid=10044.
        assertTrue(line, line.matches(".*\\?ts=\\d{10}&sx=12&sy=\\{click_start_y}&ex=14&w=__WIDTH__.*&appid=10044"));
    }

    @Test
    public void advertiserTypeOneFillsSizeTouchPointsWithMinus999ForZeroAndTheClickId() {
        Reporter.reportAdClick(Collections.singletonList(url), 1, 300, 0, 12, 0, 14, 16, "appid=10044");
        // With type 1, height 0 becomes -999 and the down x and up y are filled. __CLICK_ID__ and
        // {append_params} are left as they are.
        assertTrue(sent().endsWith("&w=300&h=-999&dx=12&uy=16&c=__CLICK_ID__&{append_params}"));

        // Clearing the record makes sent() wait for the next report, not return the first one
        // again.
        server.served().clear();
        Reporter.reportApkCommon(Collections.singletonList(url), 1, "appid=10044", "click-7");
        // reportApkCommon has no size or touch points, so all four become -999, and the click id
        // is filled.
        assertTrue(sent().endsWith("&w=-999&h=-999&dx=-999&uy=-999&c=click-7&{append_params}"));
    }

    @Test
    public void aDeeplinkOpensOnlyWhereAnAppHandlesIt() {
        Application app = RuntimeEnvironment.getApplication();
        // An empty link and a link that no app resolves both return false.
        assertFalse(Reporter.openDeepLink(app, ""));
        assertFalse(Reporter.openDeepLink(app, "demo://ad/1"));

        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("demo://ad/1"));
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new android.content.pm.ActivityInfo();
        info.activityInfo.packageName = "com.example.advertised";
        info.activityInfo.name = "Main";
        // Registering a resolve info for this exact intent makes the package manager report a
        // handler.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(intent, info);
        assertTrue(Reporter.openDeepLink(app, "demo://ad/1"));
        // The activity that was started carries the deeplink as its data.
        assertEquals("demo://ad/1", shadowOf(app).getNextStartedActivity().getDataString());
    }
}
