/*
 * Creates the view's MediaPlayer once the TextureView's surface is available, binds it to that
 * surface and has the view prepare the video. An IOException from preparing is logged and passed
 * to the view's listener as a video failure. The Surface is kept so it can be released when the
 * texture is destroyed.
 */
package com.obraren.sceneadsdk.vloveplaycore.views;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import com.obraren.sceneadsdk.log.AdLog;

import java.io.IOException;

/**
 * TextureView 的画面可用后，在其上创建播放器并准备视频
 */
class TextureSurfaceCallback implements TextureView.SurfaceTextureListener {
    final VLovePlayAdView view;
    final String videoUrl;
    private Surface surface;

    TextureSurfaceCallback(VLovePlayAdView view, String videoUrl) {
        this.view = view;
        this.videoUrl = videoUrl;
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surfaceTexture, int width, int height) {
        view.mediaPlayer = new MediaPlayer();
        surface = new Surface(surfaceTexture);
        view.mediaPlayer.setSurface(surface);
        prepare(view, videoUrl);
    }

    static void prepare(VLovePlayAdView view, String videoUrl) {
        try {
            view.prepareVideo(videoUrl);
        } catch (IOException e) {
            AdLog.loge(null, "视频加载失败 " + e.getMessage());
            if (view.adListener != null) {
                view.adListener.onVideoFail(e.getMessage());
            }
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surfaceTexture, int width, int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surfaceTexture) {
        surface.release();
        // Returning true tells the TextureView that it may release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surfaceTexture) {
    }
}
