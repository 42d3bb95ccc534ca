/*
 * Reward video loader built on a FullScreenAdLoader: load and showVideoAd are delegated,
 * RewardVideoListener reports back and fills title, and isRewardVideo answers true to the base
 * class.
 */
package com.obraren.sceneadsdk.vloveplaycore.loader;

import android.app.Activity;

import com.obraren.sceneadsdk.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.ad.listener.AdListener;
import com.obraren.sceneadsdk.core.AdSettings;
import com.obraren.sceneadsdk.core.AdViewHolder;
import com.obraren.sceneadsdk.vloveplaycore.loader2.FullScreenAdLoader;

public class RewardVideoLoader extends AbstractVLoveLoader {
    private FullScreenAdLoader loader;
    /**
     * Holds the first ad's title after a successful load and is null before; getAdTitle exposes
     * it.
     */
    String title;

    public RewardVideoLoader(Activity activity, AdListener listener, PositionConfigBean.PositionConfigItem positionConfigItem, AdSettings adSettings, AdViewHolder adViewHolder, String handle) {
        super(activity, listener, positionConfigItem, adSettings, adViewHolder, handle);
        loader = new FullScreenAdLoader(activity, positionId, new RewardVideoListener(this));
    }

    @Override
    protected String getAdTitle() {
        return title;
    }

    @Override
    protected void loadAfterInit() {
        loader.load();
    }

    @Override
    protected void showAd() {
        loader.showVideoAd();
    }

    @Override
    protected boolean isRewardVideo() {
        // SkippableVideoLoader gives the same answer with the same delegate type; the two differ
        // only in their listeners.
        return true;
    }
}
