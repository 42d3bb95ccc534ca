/*
 * Checks that init fills SdkConfig's init parameters from the SDK params and the device and then
 * calls initSucceed, and that a non-numeric app id throws before that call. Also checks which
 * loader VloveplayAdLoaderGenerator creates for each position number. The generator returns null
 * when the position is unsupported or null, or when the source is null or a different AdListener.
 */
package com.obraren.sceneadsdk.vloveplaycore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.widget.FrameLayout;

import com.obraren.sceneadsdk.ad.data.PositionConfigBean.PositionConfigItem;
import com.obraren.sceneadsdk.ad.source.AdListener;
import com.obraren.sceneadsdk.core.AdSdkParams;
import com.obraren.sceneadsdk.core.AdSettings;
import com.obraren.sceneadsdk.core.AdViewHolder;
import com.obraren.sceneadsdk.vloveplaycore.loader.BannerLoader;
import com.obraren.sceneadsdk.vloveplaycore.loader.InterstitialLoader;
import com.obraren.sceneadsdk.vloveplaycore.loader.RewardVideoLoader;
import com.obraren.sceneadsdk.vloveplaycore.loader.SkippableVideoLoader;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host inits the source, then asks the generator for a loader per position.
 */
@RunWith(RobolectricTestRunner.class)
public class VloveplaySourceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private boolean succeeded;
    /**
     * initSucceed is overridden only to record that init reached it.
     */
    private final VloveplaySource source = new VloveplaySource() {
        @Override
        protected void initSucceed() {
            succeeded = true;
        }
    };

    @Test
    public void initFillsTheConfigFromParamsAndDeviceThenSucceeds() throws Exception {
        source.init(app, new AdSdkParams("10044", "key-1", "Demo"));

        assertTrue(succeeded);
        // The package name init records is the application's own.
        assertEquals(app.getPackageName(), VloveplaySource.getPackageName());
        JSONObject query = SdkConfig.getInitParam().toJSON();
        // The app id string "10044" is stored as a number, so getInt reads it back.
        assertEquals(10044, query.getInt("appid"));
        assertEquals("key-1", query.getString("app_key"));
        assertEquals("Demo", query.getString("app_name"));
        assertEquals(app.getPackageName(), query.getString("app_pname"));
        assertEquals(android.os.Build.MODEL, query.getString("model"));
        // The user agent is read from the device and starts with the browser prefix.
        assertTrue(query.getString("ua").startsWith("Mozilla/5.0"));
        // Positions 2 and 5 count as video ads; 1 and 3 do not.
        assertTrue(source.isVideoAd(2) && source.isVideoAd(5) && !source.isVideoAd(1) && !source.isVideoAd(3));
    }

    @Test
    public void aNonNumericAppIdThrowsBeforeInitSucceeds() {
        // The app id is parsed as a number during init, so "app-10044" throws
        // NumberFormatException and initSucceed never runs.
        assertThrows(NumberFormatException.class, () -> source.init(app, new AdSdkParams("app-10044", "key", "Demo")));
        assertFalse(succeeded);
    }

    @Test
    public void theGeneratorGivesTheLoaderOfEachSupportedType() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdViewHolder holder = new AdViewHolder(new FrameLayout(activity));
        AdSettings settings = new AdSettings(null);
        VloveplayAdLoaderGenerator generator = new VloveplayAdLoaderGenerator();

        // Positions 1, 2, 3 and 5 map to banner, reward video, interstitial and skippable video
        // loaders.
        assertTrue(generator.createLoader(activity, source, new PositionConfigItem("1", 1), settings, holder, "t") instanceof BannerLoader);
        assertTrue(generator.createLoader(activity, source, new PositionConfigItem("2", 2), settings, holder, "t") instanceof RewardVideoLoader);
        assertTrue(generator.createLoader(activity, source, new PositionConfigItem("3", 3), settings, holder, "t") instanceof InterstitialLoader);
        assertTrue(generator.createLoader(activity, source, new PositionConfigItem("5", 5), settings, holder, "t") instanceof SkippableVideoLoader);

        // Position 4 has no loader.
        assertNull(generator.createLoader(activity, source, new PositionConfigItem("4", 4), settings, holder, "t"));
        assertNull(generator.createLoader(activity, source, null, settings, holder, "t"));
        assertNull(generator.createLoader(activity, null, new PositionConfigItem("1", 1), settings, holder, "t"));
        AdListener other = new AdListener() {
            @Override
            public void init(android.content.Context application, AdSdkParams adSdkParams) {
            }

            @Override
            public String getSourceType() {
                return "Other";
            }
        };
        // A source of another type gets no loader, even for a supported position.
        assertNull(generator.createLoader(activity, other, new PositionConfigItem("1", 1), settings, holder, "t"));
    }
}
