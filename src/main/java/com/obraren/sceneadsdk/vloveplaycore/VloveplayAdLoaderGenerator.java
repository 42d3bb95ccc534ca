/*
 * Builds a Vloveplay loader only when the ad source identifies itself as Vloveplay, delegating the
 * choice of loader to VloveplayLoaderFactory and logging the outcome.
 */
package com.obraren.sceneadsdk.vloveplaycore;

import android.app.Activity;

import com.obraren.sceneadsdk.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.ad.loader.BaseAdLoader;
import com.obraren.sceneadsdk.ad.loader.IAdLoaderGenerator;
import com.obraren.sceneadsdk.ad.source.AdListener;
import com.obraren.sceneadsdk.ad.vloveplay.loader.factory.VloveplayLoaderFactory;
import com.obraren.sceneadsdk.core.AdSettings;
import com.obraren.sceneadsdk.core.AdViewHolder;
import com.obraren.sceneadsdk.log.AdLog;

/**
 * <p/>
 * 通过广告类型，拿到广告类型的loader
 */

public class VloveplayAdLoaderGenerator implements IAdLoaderGenerator {

    private static final String TAG = "xmscenesdk";

    @Override
    public BaseAdLoader createLoader(Activity context, AdListener adSource, PositionConfigBean.PositionConfigItem positionConfigItem, AdSettings adSettings, AdViewHolder adViewHolder, String supportAdType) {
        // The defaults keep logging working for null inputs: a null adSource leaves sourceType
        // empty, so the check below returns null, and an adType of -1 is only logged.
        String sourceType = "";
        if (adSource != null) {
            sourceType = adSource.getSourceType();
        }
        int adType = -1;
        if (positionConfigItem != null) {
            adType = positionConfigItem.getAdType();
        }

        // For supportAdType "x" the tag is "xmscenesdk_x"; a null supportAdType gives
        // "xmscenesdk_null".
        String tag = TAG + "_" + supportAdType;
        AdLog.logi(tag, "start create Vloveplay Loader" + " source :" + sourceType + ", adType : " + adType);

        if (!sourceType.equalsIgnoreCase("Vloveplay")) {
            AdLog.loge(tag, "sourceType : " + sourceType + " is not Vloveplay, return");
            return null;
        }

        BaseAdLoader baseAdLoader = VloveplayLoaderFactory.createLoader(context, adSource, positionConfigItem, adSettings, adViewHolder, supportAdType);
        // A null loader from the factory is returned as is, so callers must handle null both for
        // other sources and for unsupported ad types.
        if (baseAdLoader != null) {
            AdLog.logi(tag, "Vloveplay loader create success :" + baseAdLoader.getClass().getSimpleName());
        } else {
            AdLog.logw(tag, "Vloveplay loader create failed, adType :" + adType + " is not support in this version");
        }
        return baseAdLoader;
    }
}
