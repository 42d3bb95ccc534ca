package com.obraren.sceneadsdk.vloveplaycore.listener;

import android.view.View;

import com.obraren.hytechad.ad.VideoAdInfo;
import com.obraren.sceneadsdk.vloveplaycore.beans.BaseResult;
import com.obraren.sceneadsdk.vloveplaycore.beans.VLovePlayerAdResponse;

public interface AdEventListener {
    /**
     * 加载失败
     * @param error 错误信息
     */
    void loadFail(String error);


    /**
     * 加载成功
     * @param result BaseResult<T> result:返回结果，
     */
    void loadSuccess(BaseResult<VLovePlayerAdResponse> result);

    /**
     * 广告显示监听
     * @param view 广告view显示
     * @param type 广告view类型
     */
    void onAdShow(View view, int type);


    /**
     * 广告点击监听
     * @param type 广告类型
     */
    void onAdClick(int type);



    void onVideoLoading();

    void onVideoLoaded(VideoAdInfo videoAdInfo);

    void onVideoFail(String error);

    void onVideoClosed();

    void onVideoPlay();

    void onVideoFinish();
}
