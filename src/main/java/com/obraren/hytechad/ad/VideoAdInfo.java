package com.obraren.hytechad.ad;

import com.obraren.sceneadsdk.vloveplaycore.listener.VideoController;

/**
 * 视频广告：加载完成后交给回调，用来控制播放
 */
public interface VideoAdInfo extends VideoController {
}
