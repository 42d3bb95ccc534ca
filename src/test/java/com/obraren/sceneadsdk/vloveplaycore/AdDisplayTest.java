/*
 * Checks each ad type from load to close through the host example against a local ad server: the
 * callbacks the host's listener gets, the views shown, and the tracking requests sent. Video
 * playback is moved on by host.play, so progress reports, countdown and close handling can be
 * checked at set points. Other tests cover failures: a video that cannot load, an unknown
 * placement, an answer with no ads, and a VideoActivity started with no ad data.
 */
package com.obraren.sceneadsdk.vloveplaycore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.obraren.adnetwork.AdServer;
import com.obraren.sceneadsdk.example.HostExample;
import com.obraren.sceneadsdk.vloveplaycore.activities.VideoActivity;
import com.obraren.sceneadsdk.vloveplaycore.listener.LoggingAdListener;

import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/**
 * Each loader, joined by the generator as the host joins it, loads from the ad server
 * stand-in, shows its ad and tells the host's listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AdDisplayTest {
    private final HostExample host = new HostExample();

    @Before
    public void start() throws Exception {
        // Starts the default server before every test; one test closes it and starts its own.
        host.start();
    }

    @After
    public void stop() throws Exception {
        host.server.close();
    }

    private List<String> served(String path) {
        return LocalNetwork.served(host.server, path);
    }

    @Test
    // Real image decoding: the legacy mode makes a bitmap of any answer, even one that is no image.
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aBannerShowsInTheContainerAndRemovesItselfOnClose() {
        // The banner's title text comes from the placement, as the next checks show.
        assertTrue(host.load("banner", "42"));
        host.show();

        assertEquals(Arrays.asList("onAdLoaded", "onAdShowed"), host.callbacks);
        assertEquals("Ad 42", ((TextView) host.adView().findViewById(R.id.imageTitle)).getText().toString());
        // The image loads in the background, so the test polls until the ImageView has a drawable.
        LocalNetwork.await(() -> ((ImageView) host.adView().findViewById(R.id.imageView)).getDrawable() != null);
        LocalNetwork.await(() -> served("/track/impression").size() == 1);
        // The host's log line carries the ad title, showing that the title reached the host's
        // listener.
        assertTrue(ShadowLog.getLogsForTag("example").stream().anyMatch(log -> log.msg.contains("ad_title_name=Ad 42")));

        host.close();
        // Closing removes the banner view from the container and adds onAdClosed as the third
        // callback.
        assertEquals(0, host.bannerContainer.getChildCount());
        assertEquals("onAdClosed", host.callbacks.get(2));
    }

    @Test
    public void anInterstitialOpensVideoActivityAndClosingFinishesIt() {
        assertTrue(host.load("interstitial", "279"));
        host.show();
        assertNotNull(host.videoActivity);
        // The close control is visible as soon as an interstitial shows.
        assertEquals(View.VISIBLE, host.adView().findViewById(R.id.close).getVisibility());

        host.close();
        // An interstitial also reports onRewardFinish, before onAdClosed.
        assertEquals(Arrays.asList("onAdLoaded", "onAdShowed", "onRewardFinish", "onAdClosed"), host.callbacks);
        assertTrue(host.videoActivity.isFinishing());
    }

    @Test
    public void aRewardVideoReportsEachProgressOnceAndItsImpressionAfterTheEnd() {
        assertTrue(host.load("reward", "94"));
        host.show();
        host.play(HostExample.VIDEO_MILLIS / 2);
        // No impression is sent before the video ends.
        assertTrue(served("/track/impression").isEmpty());
        host.close();
        // Closing halfway does nothing: no callback beyond loaded and showed is added.
        assertEquals(2, host.callbacks.size());

        host.play(HostExample.VIDEO_MILLIS);
        // Six tracking requests: the five progress points and the impression.
        LocalNetwork.await(() -> served("/track/").size() == 6);
        for (String rate : new String[]{"0", "25", "50", "75", "100"}) {
            // The ? pins the end of the path, so each rate is counted only from its own report.
            assertEquals(rate, 1, served("/track/video_" + rate + "?").size());
        }
        assertEquals(1, served("/track/impression").size());
        host.close();
        // With the video done, the same close now adds onRewardFinish and onAdClosed and finishes
        // VideoActivity.
        assertEquals(Arrays.asList("onAdLoaded", "onAdShowed", "onRewardFinish", "onAdClosed"), host.callbacks);
        assertTrue(host.videoActivity.isFinishing());
    }

    @Test
    public void aFullScreenVideoCountsDownOffersItsCloseFromAQuarterAndClosesAsASkip() {
        assertTrue(host.load("fullvideo", "287"));
        host.show();
        host.play(HostExample.VIDEO_MILLIS / 8);
        TextView close = host.adView().findViewById(R.id.close);
        // After an eighth of the video the label counts down the seconds left, and the close
        // control cannot yet be clicked.
        assertEquals("7s", close.getText().toString());
        assertFalse(close.hasOnClickListeners());

        host.play(HostExample.VIDEO_MILLIS / 4);
        // From a quarter of the way in, the close control gets its click listener.
        assertTrue(close.hasOnClickListeners());
        // The countdown ends with the video and leaves the close control in its end state.
        host.play(HostExample.VIDEO_MILLIS);
        assertEquals(R.drawable.vloveplay_ad_close, shadowOf(close.getBackground()).getCreatedFromResId());
        host.close();
        // Closing a full-screen video is reported as a skip: onSkippedVideo comes first, then
        // onAdClosed and, last, onRewardFinish.
        assertEquals(Arrays.asList("onAdLoaded", "onAdShowed", "onSkippedVideo", "onAdClosed", "onRewardFinish"), host.callbacks);
        assertTrue(host.videoActivity.isFinishing());
        LocalNetwork.await(() -> served("/track/video_close").size() == 1);
        // Closing sends video_close and no click notice.
        assertTrue(served("/track/notice").isEmpty());
    }

    @Test
    public void aVideoThatCannotLoadReachesTheHostAsAShowFailure() {
        String video = "http://127.0.0.1:" + host.server.getPort() + "/video.mp4";
        // Makes the MediaPlayer throw an IOException when it is given the server's video URL.
        ShadowMediaPlayer.addException(DataSource.toDataSource(video), new IOException("no video"));
        assertTrue(host.load("reward", "94"));
        host.show();
        // The failure arrives after onAdShowed, as a show failure and not a load failure.
        assertEquals(Arrays.asList("onAdLoaded", "onAdShowed", "onAdShowFailed"), host.callbacks);
    }

    @Test
    public void anUnknownPlacementReachesTheHostAsALoadFailure() {
        assertFalse(host.load("reward", "unknown"));
        // The load failure passes the server's message on to the host.
        assertEquals(Arrays.asList("onAdFailed no ad for placement unknown"), host.callbacks);
    }

    @Test
    public void anAnswerWithNoAdReachesTheHostAsALoadFailure() throws Exception {
        // Closes the default server before starting one whose every answer holds an empty ad_info
        // list.
        host.server.close();
        host.start(new AdServer(0) {
            @Override
            protected Answer answer(String method, String path, String query, Map<String, String> headers, String body) {
                return new Answer(200, "{\"status\":1,\"msg\":\"success\",\"data\":{\"format\":94,\"ad_info\":[]}}");
            }
        });
        for (String type : new String[]{"banner", "reward", "interstitial", "fullvideo"}) {
            assertFalse(type, host.load(type, "94"));
        }
        // Each of the four types fails its load with the same no-ad message.
        assertEquals(Collections.nCopies(4, "onAdFailed no ad"), host.callbacks);
    }

    @Test
    public void videoActivityWithoutDataReportsAVideoFailureAndFinishes() {
        String[] failure = new String[1];
        // A handle with no ad response; its listener records the video failure message.
        new VLovePlayAdViewHandle(host.activity, null, new LoggingAdListener() {
            @Override
            public void onVideoFail(String error) {
                failure[0] = error;
            }
        }).playVideo();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Builds the VideoActivity from the intent that playVideo started.
        VideoActivity activity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();

        assertNotNull(failure[0]);
        assertTrue(activity.isFinishing());
        // The failure also clears the static video listener, so nothing is left pointing at the
        // finished activity.
        assertNull(VLovePlayAdViewHandle.getVideoListener());
    }
}
