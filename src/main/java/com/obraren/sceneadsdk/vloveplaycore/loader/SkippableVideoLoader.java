/*
 * Skippable video loader on a FullScreenAdLoader, wired like RewardVideoLoader but with
 * SkippableVideoListener, whose close sends a skip event before the close and reward events.
 */
package com.obraren.sceneadsdk.vloveplaycore.loader;

import android.app.Activity;

import com.obraren.sceneadsdk.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.ad.listener.AdListener;
import com.obraren.sceneadsdk.core.AdSettings;
import com.obraren.sceneadsdk.core.AdViewHolder;
import com.obraren.sceneadsdk.vloveplaycore.loader2.FullScreenAdLoader;

public class SkippableVideoLoader extends AbstractVLoveLoader {
    private FullScreenAdLoader loader;
    /**
     * Null until SkippableVideoListener's loadSuccess stores the first ad's title; getAdTitle
     * reads it for the statistics.
     */
    String title;

    public SkippableVideoLoader(Activity activity, AdListener listener, PositionConfigBean.PositionConfigItem positionConfigItem, AdSettings adSettings, AdViewHolder adViewHolder, String handle) {
        super(activity, listener, positionConfigItem, adSettings, adViewHolder, handle);
        loader = new FullScreenAdLoader(activity, positionId, new SkippableVideoListener(this));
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
        // Answers true to the base class, as RewardVideoLoader does.
        return true;
    }
}
