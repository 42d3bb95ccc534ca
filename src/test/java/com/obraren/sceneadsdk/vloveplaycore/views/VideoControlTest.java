/*
 * Builds a VLovePlayAdView from an ad fetched for placement "94", and keeps the VideoAdInfo that
 * the listener receives in onVideoLoaded. HostExample then attaches the view, delivers its surface
 * and plays 3000 ms. Each call on the VideoAdInfo is checked against the view's MediaPlayer and
 * its Robolectric shadow. Removing the view checks that the player is released. The host's server
 * is closed after each test.
 */
package com.obraren.sceneadsdk.vloveplaycore.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.obraren.hytechad.ad.VideoAdInfo;
import com.obraren.sceneadsdk.example.HostExample;
import com.obraren.sceneadsdk.vloveplaycore.LocalNetwork;
import com.obraren.sceneadsdk.vloveplaycore.VLovePlayAdViewHandle;
import com.obraren.sceneadsdk.vloveplaycore.beans.VLovePlayerAdResponse;
import com.obraren.sceneadsdk.vloveplaycore.listener.LoggingAdListener;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The VideoAdInfo handed over in onVideoLoaded controls the ad's video.
 */
@RunWith(RobolectricTestRunner.class)
public class VideoControlTest {
    private final HostExample host = new HostExample();
    private VideoAdInfo info;

    @After
    public void stop() throws Exception {
        host.server.close();
    }

    @Test
    public void theHandedOverVideoPausesPlaysMutesReplaysAndStops() throws Exception {
        host.start();
        // With a bare format, AdServer answers open type 3 and advertiser type 1.
        VLovePlayerAdResponse response = LocalNetwork.requestAd("94");
        VLovePlayAdView view = (VLovePlayAdView) new VLovePlayAdViewHandle(host.activity, response, new LoggingAdListener() {
            @Override
            public void onVideoLoaded(VideoAdInfo videoAdInfo) {
                info = videoAdInfo;
            }
        }).getDefaultView();
        host.bannerContainer.addView(view);
        // The view must be attached and the looper run before its surface can be delivered.
        HostExample.idle(100);
        host.deliverSurface();
        host.play(3000);
        // The shadow exposes the volume and the player state, which the real player does not
        // return.
        ShadowMediaPlayer player = shadowOf(view.mediaPlayer);

        info.pauseVideo();
        assertFalse(view.mediaPlayer.isPlaying());
        info.playVideo();
        assertTrue(view.mediaPlayer.isPlaying());
        info.voice(false);
        // voice(false) sets the volume to 0, and voice(true) brings it back to 1.
        assertEquals(0f, player.getLeftVolume(), 0f);
        info.voice(true);
        assertEquals(1f, player.getRightVolume(), 0f);
        info.replay();
        HostExample.idle(50);
        // After 3000 ms of play, a position under 500 ms shows that replay went back to the start
        // and kept playing.
        assertTrue(view.mediaPlayer.getCurrentPosition() < 500 && view.mediaPlayer.isPlaying());
        info.stopVideo();
        assertEquals(ShadowMediaPlayer.State.STOPPED, player.getState());

        // Taken off the window, the view frees its player and its progress reports stop.
        host.bannerContainer.removeView(view);
        // Run the looper long enough for the detached view to release its player.
        HostExample.idle(2000);
        assertEquals(ShadowMediaPlayer.State.END, player.getState());
        assertNull(view.mediaPlayer);
    }
}
