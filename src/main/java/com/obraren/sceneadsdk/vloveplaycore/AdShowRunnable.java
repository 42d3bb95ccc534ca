package com.obraren.sceneadsdk.vloveplaycore;

import com.obraren.sceneadsdk.log.AdLog;
import com.obraren.sceneadsdk.vloveplaycore.net.Reporter;

/**
 * 视图布局完成后记录尺寸并上报曝光
 */

class AdShowRunnable implements Runnable {

    final VLovePlayAdViewHandle handle;

    AdShowRunnable(VLovePlayAdViewHandle handle) {
        this.handle = handle;
    }

    @Override
    public void run() {
        // Runs later from the view's message queue; the size is zero if the view is not laid out
        // yet.
        handle.renderWidth = handle.renderView.getWidth();
        handle.renderHeight = handle.renderView.getHeight();
        AdLog.logi(null, "广告显示");
        // 上报曝光
        // Reports with the first ad's advertiser type, the same entry the handle read its URLs
        // from; a handle without an ad reports nothing.
        if (!handle.initialized) {
            return;
        }
        Reporter.reportAdShow(handle.impressionUrls,handle.adData.getData().getAd_info().get(0).getAdvertiser_type(),handle.adData.getData().getAppend_params());
    }
}
