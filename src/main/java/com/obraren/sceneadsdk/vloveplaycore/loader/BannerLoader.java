/*
 * Banner loader that hands loading and showing to a BannerAdLoader drawing into the view holder's
 * banner container, with BannerListener carrying results back into the title field.
 */
package com.obraren.sceneadsdk.vloveplaycore.loader;

import android.app.Activity;

import com.obraren.sceneadsdk.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.ad.listener.AdListener;
import com.obraren.sceneadsdk.core.AdSettings;
import com.obraren.sceneadsdk.core.AdViewHolder;
import com.obraren.sceneadsdk.log.AdLog;
import com.obraren.sceneadsdk.vloveplaycore.loader2.BannerAdLoader;

public class BannerLoader extends AbstractVLoveLoader {
    private BannerAdLoader loader;
    /**
     * Written by BannerListener on a successful load and read through getAdTitle; it stays null
     * until then.
     */
    String title;

    public BannerLoader(Activity activity, AdListener listener, PositionConfigBean.PositionConfigItem positionConfigItem, AdSettings adSettings, AdViewHolder adViewHolder, String handle) {
        super(activity, listener, positionConfigItem, adSettings, adViewHolder, handle);
        // adViewHolder must not be null here, since its banner container is fetched during
        // construction.
        loader = new BannerAdLoader(activity, positionId, adViewHolder.getBannerContainer(), new BannerListener(this));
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
        AdLog.logi("dev", "vLoader show");
        loader.onShow();
    }
}
