/*
 * Maps a host position's numeric ad type to one of the module's loaders. Each loader gets the
 * listener held by adSettings; the adSource argument is not passed on. Codes 1, 2, 3 and 5 give
 * the banner, reward video, interstitial and skippable full video loaders. A null position, or any
 * other code such as 4, gives null.
 */
package com.obraren.sceneadsdk.ad.vloveplay.loader.factory;

import android.app.Activity;

import com.obraren.sceneadsdk.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.ad.loader.BaseAdLoader;
import com.obraren.sceneadsdk.ad.source.AdListener;
import com.obraren.sceneadsdk.core.AdSettings;
import com.obraren.sceneadsdk.core.AdViewHolder;
import com.obraren.sceneadsdk.vloveplaycore.loader.BannerLoader;
import com.obraren.sceneadsdk.vloveplaycore.loader.InterstitialLoader;
import com.obraren.sceneadsdk.vloveplaycore.loader.RewardVideoLoader;
import com.obraren.sceneadsdk.vloveplaycore.loader.SkippableVideoLoader;

/**
 * 按宿主广告类型创建 Vloveplay 的 loader
 */
public class VloveplayLoaderFactory {

    /**
     * Returns null for a null position or an ad type with no loader here.
     */
    public static BaseAdLoader createLoader(Activity context, AdListener adSource, PositionConfigBean.PositionConfigItem positionConfigItem, AdSettings adSettings, AdViewHolder adViewHolder, String supportAdType) {
        if (positionConfigItem == null) {
            return null;
        }
        // A null adSettings throws here. Each loader then reports to this host listener, not to
        // the source listener.
        com.obraren.sceneadsdk.ad.listener.AdListener listener = adSettings.getAdListener();
        switch (positionConfigItem.getAdType()) {
            case 1: // 横幅
                return new BannerLoader(context, listener, positionConfigItem, adSettings, adViewHolder, supportAdType);
            case 2: // 激励视频
                return new RewardVideoLoader(context, listener, positionConfigItem, adSettings, adViewHolder, supportAdType);
            case 3: // 插屏
                return new InterstitialLoader(context, listener, positionConfigItem, adSettings, adViewHolder, supportAdType);
            case 5: // 全屏视频
                return new SkippableVideoLoader(context, listener, positionConfigItem, adSettings, adViewHolder, supportAdType);
            // Unknown codes return null instead of throwing, so callers must check the result
            // before calling load.
            default:
                return null;
        }
    }
}
