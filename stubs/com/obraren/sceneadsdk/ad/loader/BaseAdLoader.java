// Stand-in for the host ad SDK, which is served nowhere: only what this module and its example use.
package com.obraren.sceneadsdk.ad.loader;

import android.app.Activity;

import com.obraren.sceneadsdk.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.ad.listener.AdListener;
import com.obraren.sceneadsdk.core.AdSettings;
import com.obraren.sceneadsdk.core.AdViewHolder;
import com.obraren.sceneadsdk.log.AdLog;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the host ad SDK's loader base class (the host SDK is not served anywhere): the host calls
 * load() and show(); the module's loaders do the work in loadAfterInit() and showAd() and report back
 * through the members below, which log what they get and tell the outer listener.
 */
public abstract class BaseAdLoader {
    protected final Activity activity;
    protected final String positionId;
    public final AdListener listener;
    public final String handle;
    protected final PositionConfigBean.PositionConfigItem positionConfigItem;

    protected BaseAdLoader(Activity activity, AdListener listener, PositionConfigBean.PositionConfigItem positionConfigItem, AdSettings adSettings, AdViewHolder adViewHolder, String handle) {
        this.activity = activity;
        this.listener = listener;
        this.positionConfigItem = positionConfigItem;
        this.positionId = positionConfigItem.getAdId();
        this.handle = handle;
    }

    public void load() {
        AdLog.logi(handle, "load " + positionId);
        loadAfterInit();
    }

    public void show() {
        AdLog.logi(handle, "show " + positionId);
        showAd();
    }

    protected abstract void loadAfterInit();

    protected abstract void showAd();

    protected boolean isRewardVideo() {
        return false;
    }

    /**
     * The number of ads this loader holds for the host's cache: the stand-in keeps no cache.
     */
    public int getSize() {
        return 0;
    }

    public void handleLoadFailed(String msg) {
        AdLog.loge(handle, "load failed " + positionId + " : " + msg);
        if (listener != null) {
            listener.onAdFailed(msg);
        }
    }

    protected void reportAdShow() {
        AdLog.logi(handle, "report ad show " + getExtraStatistics());
    }

    protected void reportAdClick() {
        AdLog.logi(handle, "report ad click " + getExtraStatistics());
    }

    protected Map<String, Object> getExtraStatistics() {
        Map<String, Object> map = new HashMap<>();
        map.put("position_id", positionId);
        map.put("is_reward_video", isRewardVideo());
        return map;
    }
}
