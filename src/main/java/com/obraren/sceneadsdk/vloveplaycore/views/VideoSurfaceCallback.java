/*
 * Once the SurfaceView's surface exists, this callback gives it to the view's media player as its
 * display and then starts preparing the video URL through TextureSurfaceCallback.prepare. It
 * ignores surface size changes and destruction.
 */
package com.obraren.sceneadsdk.vloveplaycore.views;

import android.view.SurfaceHolder;

/**
 * SurfaceView 的画面创建后，让播放器显示在其上并准备视频
 */
class VideoSurfaceCallback implements SurfaceHolder.Callback {
    final VLovePlayAdView view;
    final String videoUrl;

    VideoSurfaceCallback(VLovePlayAdView view, String videoUrl) {
        this.view = view;
        this.videoUrl = videoUrl;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        view.mediaPlayer.setDisplay(holder);
        TextureSurfaceCallback.prepare(view, videoUrl);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
    }
}
