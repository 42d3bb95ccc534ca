/*
 * Forwards the full-screen delegate's callbacks for a reward video to the RewardVideoLoader that
 * owns it. A load failure reaches handleLoadFailed, and a success logs, stores the first ad's
 * title and signals onAdLoaded. Show and click events go to the AdListener and then to the owner's
 * reporting. A video failure becomes onAdShowFailed. Closing the video counts as finishing the
 * reward.
 */
package com.obraren.sceneadsdk.vloveplaycore.loader;

import android.view.View;

import com.obraren.hytechad.ad.VideoAdInfo;
import com.obraren.sceneadsdk.log.AdLog;
import com.obraren.sceneadsdk.vloveplaycore.beans.BaseResult;
import com.obraren.sceneadsdk.vloveplaycore.beans.VLovePlayerAdResponse;
import com.obraren.sceneadsdk.vloveplaycore.listener.LoggingAdListener;

class RewardVideoListener extends LoggingAdListener {
    final RewardVideoLoader owner;

    RewardVideoListener(RewardVideoLoader loader) {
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
        // Unlike the interstitial listener, this log line comes before the title is read, so it
        // does not include the title.
        AdLog.logw(owner.handle, "loadSuccess ");
        // An answer with no ad comes as loadFail. Only the first ad_info entry's title is kept. It
        // is set before onAdLoaded so code reacting to that call sees the title.
        owner.title = result.getData().getData().getAd_info().get(0).getTitle();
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
        // reportAdShow through handleAdShown runs even when no AdListener is attached.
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
            // Every close sends onRewardFinish before onAdClosed; nothing here checks how much of
            // the video played.
            owner.listener.onRewardFinish();
            owner.listener.onAdClosed();
        }
    }
}
