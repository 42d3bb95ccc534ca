/*
 * Reads the player, cover image and info bar fields of VLovePlayAdView directly. It reposts itself
 * through the cover image view, so every retry runs on the UI thread.
 */
package com.obraren.sceneadsdk.vloveplaycore.views;

import android.view.View;

/**
 * 视频开始播放后隐藏封面图，显示视频信息栏；未播放时稍后再查；播放器已释放则不再查
 */
class PlayVideoTask implements Runnable {
    final VLovePlayAdView view;

    PlayVideoTask(VLovePlayAdView view) {
        this.view = view;
    }

    @Override
    public void run() {
        if (view.mediaPlayer == null) {
            return;
        }
        if (view.mediaPlayer.isPlaying()) {
            view.imageView.setVisibility(View.GONE);
            view.videoExtView.setVisibility(View.VISIBLE);
        } else {
            view.imageView.postDelayed(this, 300);
        }
    }
}
