// Stand-in for the host ad SDK, which is served nowhere: only what this module and its example use.
package com.obraren.sceneadsdk.ad.listener;

/**
 * Stand-in for the host ad SDK's listener of one ad position (the host SDK is not served anywhere):
 * what the host's app hears of a loader.
 */
public interface AdListener {
    void onAdLoaded();

    /**
     * The host tells its app that the load failed (BaseAdLoader.handleLoadFailed).
     */
    void onAdFailed(String msg);

    void onAdClicked();

    void onAdShowed();

    void onAdShowFailed();

    void onAdClosed();

    void onRewardFinish();

    void onSkippedVideo();
}
