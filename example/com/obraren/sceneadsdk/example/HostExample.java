package com.obraren.sceneadsdk.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.obraren.adnetwork.AdServer;
import com.obraren.sceneadsdk.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.ad.listener.AdListener;
import com.obraren.sceneadsdk.ad.loader.BaseAdLoader;
import com.obraren.sceneadsdk.core.AdSdkParams;
import com.obraren.sceneadsdk.core.AdSettings;
import com.obraren.sceneadsdk.core.AdViewHolder;
import com.obraren.sceneadsdk.vloveplaycore.R;
import com.obraren.sceneadsdk.vloveplaycore.VloveplayAdLoaderGenerator;
import com.obraren.sceneadsdk.vloveplaycore.VloveplaySource;
import com.obraren.sceneadsdk.vloveplaycore.activities.VideoActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * The example: does the host SDK's part under Robolectric, the Android host here. It starts the
 * ad-server stand-in, points the module's fixed https:// addresses at it, inits the source, gets a loader
 * from the generator, loads it and shows it, and prints every host callback. It also does the device's
 * part that Robolectric does not: the TextureView's surface, the video's duration, the clock.
 * <p>
 * Run: mvn -q test -Dtest=HostExample -Dexample="TYPE PLACEMENT [close] [click]", TYPE one of banner,
 * interstitial, reward, fullvideo.
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {
    /**
     * The host's ad types.
     */
    public static final List<String> TYPES = Arrays.asList("banner", "reward", "interstitial", "", "fullvideo");
    public static final int VIDEO_MILLIS = 8000;

    public final List<String> callbacks = new ArrayList<>();
    public AdServer server;
    public Activity activity;
    public FrameLayout bannerContainer;
    public BaseAdLoader loader;
    public VideoActivity videoActivity;

    private final AdListener listener = new AdListener() {
        private void hear(String callback) {
            callbacks.add(callback);
            System.out.println("[host] " + callback);
        }

        public void onAdLoaded() {
            hear("onAdLoaded");
        }

        public void onAdFailed(String msg) {
            hear("onAdFailed " + msg);
        }

        public void onAdClicked() {
            hear("onAdClicked");
        }

        public void onAdShowed() {
            hear("onAdShowed");
        }

        public void onAdShowFailed() {
            hear("onAdShowFailed");
        }

        public void onAdClosed() {
            hear("onAdClosed");
        }

        public void onRewardFinish() {
            hear("onRewardFinish");
        }

        public void onSkippedVideo() {
            hear("onSkippedVideo");
        }
    };

    @Test
    public void run() throws Exception {
        List<String> args = Arrays.asList(System.getProperty("example", "banner 279").trim().split("\\s+"));
        start();
        if (load(args.get(0), args.get(1))) {
            show();
            play(args.contains("close") ? VIDEO_MILLIS / 2 : VIDEO_MILLIS + 1000);
            if (args.contains("click")) {
                click();
            }
            if (args.contains("close")) {
                if (!closable()) {
                    // A close that shows only at the video's end (format 94): play on to the end first.
                    play(VIDEO_MILLIS / 2 + 1000);
                }
                close();
            }
        }
        idle(2000);
        server.close();
        System.out.println("[host] done");
    }

    /**
     * The host's start: the ad server, the source's init, an activity with a banner container.
     */
    public void start() throws Exception {
        start(new AdServer(0));
    }

    public void start(AdServer adServer) {
        server = adServer;
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(server.getPort()));
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(VIDEO_MILLIS, 100));
        new VloveplaySource().init(RuntimeEnvironment.getApplication(), new AdSdkParams("10044", "demo-key", "Example"));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        bannerContainer = new FrameLayout(activity);
        activity.setContentView(bannerContainer);
    }

    /**
     * Gets the loader for the type and loads it; true once the host heard onAdLoaded.
     */
    public boolean load(String type, String placement) {
        PositionConfigBean.PositionConfigItem position = new PositionConfigBean.PositionConfigItem(placement, TYPES.indexOf(type) + 1);
        loader = new VloveplayAdLoaderGenerator().createLoader(activity, new VloveplaySource(), position,
                new AdSettings(listener), new AdViewHolder(bannerContainer), "example");
        int heard = callbacks.size();
        loader.load();
        for (int i = 0; i < 1000 && callbacks.size() == heard; i++) {
            idle(5);
        }
        return callbacks.contains("onAdLoaded");
    }

    /**
     * Shows the ad, opening VideoActivity where the loader starts it, and hands the video its surface.
     */
    public void show() {
        loader.show();
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (intent != null) {
            videoActivity = Robolectric.buildActivity(VideoActivity.class, intent).setup().get();
        }
        idle(100);
        deliverSurface();
    }

    /**
     * The device's part: the ad view's TextureView gets its surface.
     */
    public void deliverSurface() {
        TextureView texture = adView().findViewById(R.id.textureView);
        if (texture.getSurfaceTextureListener() != null) {
            texture.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 720, 1280);
        }
    }

    /**
     * The module's ad view: in the banner container, or in VideoActivity.
     */
    public ViewGroup adView() {
        ViewGroup parent = videoActivity != null ? (ViewGroup) videoActivity.findViewById(R.id.root) : bannerContainer;
        return (ViewGroup) parent.getChildAt(0);
    }

    /**
     * Lets the clock run, so the video plays on.
     */
    public void play(int millis) {
        for (int i = 0; i < millis; i += 100) {
            idle(100);
        }
    }

    /**
     * The user taps the ad.
     */
    public void click() {
        View view = adView();
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 40, 60, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 80, MotionEvent.ACTION_UP, 42, 64, 0));
        idle(1000);
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
        if (started != null) {
            System.out.println("[host] started " + (started.getComponent() != null ? started.getComponent().getShortClassName() + " "
                    + started.getStringExtra("url") : started.getDataString()));
        }
        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        for (int id = 0; id < downloads.getRequestCount(); id++) {
            System.out.println("[host] download enqueued " + shadowOf(downloads.getRequest(id)).getUri());
        }
    }

    /**
     * Whether the close control shows and takes taps.
     */
    public boolean closable() {
        View close = adView() == null ? null : adView().findViewById(R.id.close);
        return close != null && close.getVisibility() == View.VISIBLE && close.hasOnClickListeners();
    }

    /**
     * The user taps the close control, if it shows and takes taps.
     */
    public void close() {
        if (closable()) {
            adView().findViewById(R.id.close).performClick();
        } else {
            System.out.println("[host] no close control to tap");
        }
        idle(100);
    }

    public static void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        try {
            Thread.sleep(Math.min(millis, 20));
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
