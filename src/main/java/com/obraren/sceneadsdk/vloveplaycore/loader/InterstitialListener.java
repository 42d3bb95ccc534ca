/*
 * Forwards the interstitial delegate's callbacks to the InterstitialLoader that owns it. A failed
 * load goes to handleLoadFailed, while a success stores the first ad's title, logs it and signals
 * onAdLoaded. Shows and clicks notify the AdListener first and then the owner's reporting, which
 * runs even with no AdListener. A video failure becomes onAdShowFailed, and onVideoLoaded only
 * logs.
 */
package com.obraren.sceneadsdk.vloveplaycore.loader;

import android.view.View;

import com.obraren.hytechad.ad.VideoAdInfo;
import com.obraren.sceneadsdk.log.AdLog;
import com.obraren.sceneadsdk.vloveplaycore.beans.BaseResult;
import com.obraren.sceneadsdk.vloveplaycore.beans.VLovePlayerAdResponse;
import com.obraren.sceneadsdk.vloveplaycore.listener.LoggingAdListener;

class InterstitialListener extends LoggingAdListener {
    final InterstitialLoader owner;

    InterstitialListener(InterstitialLoader loader) {
        owner = loader;
    }

    @Override
    public void loadFail(String msg) {
        AdLog.logi(owner.handle, "loadFail " + msg);
        owner.getSize();
        owner.handleLoadFailed(msg);
    }

    @Override
    public void loadSuccess(BaseResult<VLovePlayerAdResponse> result) {
        // An answer with no ad comes as loadFail. Only the first ad_info entry's title is kept. It
        // is set before the log line and onAdLoaded.
        owner.title = result.getData().getData().getAd_info().get(0).getTitle();
        AdLog.logw(owner.handle, "loadSuccess title " + owner.title);
        if (owner.listener != null) {
            owner.listener.onAdLoaded();
        }

    }

    @Override
    public void onAdClick(int type) {
        AdLog.logw(owner.handle, "onAdClick " + type);
        if (owner.listener != null) {
            owner.listener.onAdClicked();
        }
        owner.handleAdClicked();
    }

    @Override
    public void onAdShow(View view, int type) {
        AdLog.logw(owner.handle, "onAdShow " + type);
        if (owner.listener != null) {
            owner.listener.onAdShowed();
        }

        // handleAdShown calls reportAdShow after the AdListener's onAdShowed, whether or not an
        // AdListener exists.
        owner.handleAdShown();
    }

    @Override
    public void onVideoLoaded(VideoAdInfo info) {
        AdLog.logi(owner.handle, "onVideoLoaded ");
    }

    @Override
    public void onVideoFail(String s) {
        AdLog.logi(owner.handle, "onVideoFail ");
        if (owner.listener != null) {
            owner.listener.onAdShowFailed();
        }
    }

    @Override
    public void onVideoClosed() {
        AdLog.logi(owner.handle, "onVideoClosed ");
        if (owner.listener != null) {
            // A close sends onRewardFinish and then onAdClosed, the same order RewardVideoListener
            // uses, so code acting on the reward sees it before the close.
            owner.listener.onRewardFinish();
            owner.listener.onAdClosed();
        }
    }
}
