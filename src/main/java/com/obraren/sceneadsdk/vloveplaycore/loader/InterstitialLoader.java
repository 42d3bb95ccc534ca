/*
 * Interstitial loader that passes load and show to an InterstitialAdLoader built with the position
 * id, and gets results back through InterstitialListener, which also fills title.
 */
package com.obraren.sceneadsdk.vloveplaycore.loader;

import android.app.Activity;

import com.obraren.sceneadsdk.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.ad.listener.AdListener;
import com.obraren.sceneadsdk.core.AdSettings;
import com.obraren.sceneadsdk.core.AdViewHolder;
import com.obraren.sceneadsdk.vloveplaycore.loader2.InterstitialAdLoader;

public class InterstitialLoader extends AbstractVLoveLoader {
    private InterstitialAdLoader loader;
    /**
     * Null until InterstitialListener's loadSuccess writes the first ad's title; getAdTitle
     * returns it for the statistics map.
     */
    String title;

    public InterstitialLoader(Activity activity, AdListener listener, PositionConfigBean.PositionConfigItem
            positionConfigItem, AdSettings adSettings, AdViewHolder adViewHolder, String handle) {
        super(activity, listener, positionConfigItem, adSettings, adViewHolder, handle);
        // The listener is created with this loader as owner, so its callbacks write title here and
        // reach this loader's handleLoadFailed.
        loader = new InterstitialAdLoader(activity, positionId, new InterstitialListener(this));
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
        loader.showAd();
    }
}
