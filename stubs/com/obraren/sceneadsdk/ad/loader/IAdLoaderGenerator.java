// Stand-in for the host ad SDK, which is served nowhere: only what this module and its example use.
package com.obraren.sceneadsdk.ad.loader;

import android.app.Activity;

import com.obraren.sceneadsdk.ad.data.PositionConfigBean;
import com.obraren.sceneadsdk.ad.source.AdListener;
import com.obraren.sceneadsdk.core.AdSettings;
import com.obraren.sceneadsdk.core.AdViewHolder;

/**
 * Stand-in for the host ad SDK's loader generator type (the host SDK is not served anywhere): the host
 * asks each ad source module's generator for the loader of a position.
 */
public interface IAdLoaderGenerator {
    BaseAdLoader createLoader(Activity context, AdListener adSource, PositionConfigBean.PositionConfigItem positionConfigItem, AdSettings adSettings, AdViewHolder adViewHolder, String supportAdType);
}
