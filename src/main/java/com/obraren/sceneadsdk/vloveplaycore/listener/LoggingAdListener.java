/*
 * Reference implementation of AdEventListener that reacts to each callback only by writing one
 * info line through AdLog with a null tag. Callbacks that carry an error or an ad type append it
 * to the text, while the result, video info and view arguments are ignored.
 */
package com.obraren.sceneadsdk.vloveplaycore.listener;

import android.view.View;

import com.obraren.hytechad.ad.VideoAdInfo;
import com.obraren.sceneadsdk.log.AdLog;
import com.obraren.sceneadsdk.vloveplaycore.beans.BaseResult;
import com.obraren.sceneadsdk.vloveplaycore.beans.VLovePlayerAdResponse;

/**
 * 提供一整套广告回调参考实现类
 */
public class LoggingAdListener implements AdEventListener{

    @Override
    public void loadFail(String error) {
        // A null error still logs, because string concatenation turns it into the text null,
        // giving loadFail :null.
        AdLog.logi(null,"loadFail :"+error);
    }

    @Override
    public void loadSuccess(BaseResult<VLovePlayerAdResponse> result) {
        AdLog.logi(null,"loadSuccess ");
    }

    @Override
    public void onAdShow(View view, int type) {
        AdLog.logi(null,"onAdShow :"+type);
    }

    @Override
    public void onAdClick(int type) {
        AdLog.logi(null,"onAdClick :"+type);
    }

    @Override
    public void onVideoLoading() {
        AdLog.logi(null,"onVideoLoading ");
    }

    @Override
    public void onVideoLoaded(VideoAdInfo videoAdInfo) {
        AdLog.logi(null,"onVideoLoaded ");
    }

    @Override
    public void onVideoFail(String error) {
        AdLog.logi(null,"onVideoFail :"+error);
    }

    @Override
    public void onVideoClosed() {
        AdLog.logi(null,"onVideoClosed ");
    }

    @Override
    public void onVideoPlay() {
        AdLog.logi(null,"onVideoPlay ");
    }

    @Override
    public void onVideoFinish() {
        AdLog.logi(null,"onVideoFinish ");
    }
}
