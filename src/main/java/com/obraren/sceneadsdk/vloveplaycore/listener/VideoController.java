package com.obraren.sceneadsdk.vloveplaycore.listener;

public interface VideoController {


    /**
     * 指定开始播放
     */
    void playVideo();

    /**
     * 指定停止播放
     */
    void stopVideo();

    /**
     * 指定暂停播放
     */
    void pauseVideo();

    /**
     * 重播
     */
    void replay();

    /**
     * 声音控制
     *
     * @param open 是否打开声音
     */
    void voice(boolean open);
}
