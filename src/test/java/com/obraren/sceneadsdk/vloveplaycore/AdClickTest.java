/*
 * Drives the host example through loading, showing and clicking ads against a local ad server. It
 * then checks the click notice, the host's callbacks and what each click opens: a landing page
 * activity, a DownloadManager download or a deeplink. Most tests click twice, so the assertions
 * can tell per-click effects from once-only ones. One test starts its own server, whose click
 * answers carry a nonzero ret or an empty body.
 */
package com.obraren.sceneadsdk.vloveplaycore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.obraren.adnetwork.AdServer;
import com.obraren.sceneadsdk.example.HostExample;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * A tap on the module's ad view reports the click once with its size and touch points, tells
 * the host, then opens the ad by advertiser type and open type.
 */
@RunWith(RobolectricTestRunner.class)
public class AdClickTest {
    /**
     * Holds the activity, the callbacks the host heard and the local server; each test starts it
     * itself, because one test passes its own server.
     */
    private final HostExample host = new HostExample();

    @After
    public void stop() throws Exception {
        host.server.close();
    }

    /**
     * Fails at once if the load fails, so the click assertions never run against an ad that was
     * not shown.
     */
    private void showAndClickTwice(String type, String placement) {
        assertTrue(host.load(type, placement));
        host.show();
        host.click();
        host.click();
    }

    private List<String> served(String path) {
        return LocalNetwork.served(host.server, path);
    }

    /**
     * Counts the requests enqueued on Robolectric's DownloadManager; nothing is really downloaded.
     */
    private int downloads() {
        return shadowOf((DownloadManager) host.activity.getSystemService(Context.DOWNLOAD_SERVICE)).getRequestCount();
    }

    @Test
    public void openTypesFourAndEightOpenTheLandingPageWithTheTrackingLists() throws Exception {
        host.start();
        showAndClickTwice("interstitial", "94-8-1");

        // Entries 0 and 1 hold the load and show callbacks, so entries 2 and 3 are the two clicks,
        // each of which reaches the host.
        assertEquals(Collections.nCopies(2, "onAdClicked"), host.callbacks.subList(2, 4));
        List<String> notices = served("/track/notice");
        // Two clicks but one notice: the click report goes out only once per shown ad.
        assertEquals(1, notices.size());
        // The view size and the down and up touch points that the host's click produces are
        // written into the notice query.
        assertTrue(notices.get(0), notices.get(0).contains("&w=320&h=470&dx=40&dy=60&ux=42&uy=64&"));
        // Only the first started activity is checked; both clicks open the same page.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(".activities.WebViewActivity", intent.getComponent().getShortClassName());
        assertTrue(intent.getStringExtra("url").endsWith("/landing?placement=94-8-1"));
        assertTrue(intent.getStringArrayListExtra("open_after_install").get(0).contains("/track/app_open?"));
        // The landing page gets its report type and the after-install tracking list through the
        // intent extras.
        assertEquals(1, intent.getIntExtra("report_type", -1));
    }

    @Test
    public void openTypeThreeDownloadsTheLinkTheClickUrlAnswers() throws Exception {
        host.start();
        showAndClickTwice("interstitial", "94-3-1");

        // Downloads start after a network round trip, so the test waits for both download reports
        // before counting enqueued requests.
        LocalNetwork.await(() -> served("/track/down_start").size() == 2);
        assertEquals(2, downloads());
        assertTrue(served("/track/down_start").get(0).contains("&clickid=click-94-3-1&"));
    }

    @Test
    public void aClickAnswerWithRetNotZeroDownloadsNothingAndAnEmptyOneShowsTheError() throws Exception {
        // This server answers /click for placement 279-3-1 with an empty body and every other
        // placement with ret 1 and a download link; all other paths keep the default answers.
        host.start(new AdServer(0) {
            @Override
            protected Answer answer(String method, String path, String query, Map<String, String> headers, String body) {
                if (path.equals("/click")) {
                    return new Answer(200, query.contains("279-3-1") ? "" : "{\"ret\":1,\"data\":{\"dstlink\":\"http://127.0.0.1/a.apk\"}}");
                }
                return super.answer(method, path, query, headers, body);
            }
        });
        showAndClickTwice("banner", "94-3-1");
        LocalNetwork.await(() -> served("/click").size() == 2);
        // Gives any late download or toast time to appear, so the zero counts below mean nothing
        // happened rather than nothing yet.
        HostExample.idle(500);
        assertEquals(0, downloads());
        // A ret other than zero fails quietly, with no toast.
        assertEquals(null, ShadowToast.getTextOfLatestToast());

        assertTrue(host.load("interstitial", "279-3-1"));
        host.show();
        host.click();
        // An empty click answer shows this toast and still enqueues no download.
        LocalNetwork.await(() -> "广告下载失败".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, downloads());
    }

    @Test
    public void advertiserTypeZeroOpensTheDeeplinkAndReportsTheDeeplinkNotice() throws Exception {
        host.start();
        Uri deeplink = Uri.parse("vloveplaydemo://ad/279-0-0");
        ResolveInfo app = new ResolveInfo();
        app.activityInfo = new ActivityInfo();
        app.activityInfo.packageName = "com.example.advertised";
        app.activityInfo.name = "Main";
        // Registers an app for the deeplink's VIEW intent, so the package manager resolves it and
        // the ad can start it.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, deeplink), app);
        showAndClickTwice("banner", "279-0-0");

        // The deeplink itself is started, not a landing page.
        assertEquals(deeplink, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData());
        LocalNetwork.await(() -> served("/track/deeplink_notice").size() == 2);
        String notice = served("/track/notice").get(0);
        // This notice uses the sx/sy/ex/ey point names, leaves the __WIDTH__ and __CLICK_ID__
        // macros as they are, and appends the init app id.
        assertTrue(notice, notice.contains("&sx=40&sy=60&ex=42&ey=64&w=__WIDTH__&") && notice.contains("&clickid=__CLICK_ID__&appid=10044&"));
    }
}
