// Stand-in for the host ad SDK, which is served nowhere: only what this module and its example use.
package com.obraren.sceneadsdk.ad.source;

import android.app.Activity;
import android.content.Context;

import com.obraren.sceneadsdk.core.AdSdkParams;
import com.obraren.sceneadsdk.log.AdLog;

/**
 * Stand-in for the host ad SDK's ad source base class (the host SDK is not served anywhere): an ad
 * source module extends it, and the host inits it and asks it what it offers.
 */
public abstract class AdListener {

    /**
     * Whether the source still waits for an activity start to finish its init.
     */
    protected boolean needHandleActivityStart;

    public abstract void init(Context application, AdSdkParams adSdkParams);

    /**
     * The source tells the host that its init is done.
     */
    protected void initSucceed() {
        AdLog.logi(null, getSourceType() + " init succeed");
    }

    public void initWhenActivityStart(Activity activity) {
    }

    public boolean canCache(int adType) {
        return false;
    }

    public abstract String getSourceType();

    public boolean isVideoAd(int adType) {
        return false;
    }
}
