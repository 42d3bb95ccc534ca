/*
 * Shared base for the ad loaders in this package: it keeps the Activity as a Context, turns show
 * and click events into the base class's reportAdShow and reportAdClick calls, and adds the
 * subclass's ad title to the statistics map. Subclasses supply that title through getAdTitle,
 * which their listener fills when a load succeeds.
 */
package com.obraren.sceneadsdk.vloveplaycore.loader;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.obraren.sceneadsdk.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.ad.listener.AdListener;
import com.obraren.sceneadsdk.ad.loader.BaseAdLoader;
import com.obraren.sceneadsdk.core.AdSettings;
import com.obraren.sceneadsdk.core.AdViewHolder;
import com.obraren.sceneadsdk.log.AdLog;

import java.util.Map;

public abstract class AbstractVLoveLoader extends BaseAdLoader {
    protected Context context;

    protected AbstractVLoveLoader(Activity activity, AdListener listener, PositionConfigBean.PositionConfigItem positionConfigItem, AdSettings adSettings, AdViewHolder adViewHolder, String handle) {
        super(activity, listener, positionConfigItem, adSettings, adViewHolder, handle);
        context = activity;
    }

    /**
     * Called by the listeners after they notify the AdListener, so the show is reported even when
     * no AdListener is set.
     */
    protected void handleAdShown() {
        reportAdShow();
    }

    protected void handleAdClicked() {
        reportAdClick();
    }

    // Adds the loaded ad's title to the statistics when one is known
    @Override
    protected Map<String, Object> getExtraStatistics() {
        Map<String, Object> map = super.getExtraStatistics();
        String adTitle = getAdTitle();
        // TextUtils.isEmpty treats null and "" alike, so before a successful load the map from the
        // base class comes back unchanged; with title "Sale" it gains ad_title_name=Sale.
        if (!TextUtils.isEmpty(adTitle)) {
            AdLog.logw(null, "getExtraStatistics put title " + adTitle);
            map.put("ad_title_name", adTitle);
        }
        return map;
    }

    protected abstract String getAdTitle();
}
