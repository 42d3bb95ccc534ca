/*
 * Full-screen page that shows one video ad. onCreate makes the window translucent and keeps the
 * screen on, inflates the layout, then builds the ad view inside the root. The ad data and
 * listener do not come from the intent; they are read from static slots on VLovePlayAdViewHandle
 * and those slots are released at once, so the caller must fill them before starting this
 * activity. The page finishes itself when the data is missing or when the ad view reports the
 * video closed.
 */
package com.obraren.sceneadsdk.vloveplaycore.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.obraren.sceneadsdk.log.AdLog;
import com.obraren.sceneadsdk.vloveplaycore.R;
import com.obraren.sceneadsdk.vloveplaycore.VLovePlayAdViewHandle;
import com.obraren.sceneadsdk.vloveplaycore.beans.VLovePlayerAdResponse;
import com.obraren.sceneadsdk.vloveplaycore.listener.AdEventListener;
import com.obraren.sceneadsdk.vloveplaycore.views.VLovePlayAdView;

/**
 * 独立的视频播放页
 */
public class VideoActivity extends AppCompatActivity {

    public static final String KEY = "key";
    private ViewGroup mRootView;
    private VLovePlayerAdResponse mAdData;
    private AdEventListener mLoadNativeAdListener;
    private String mListenerKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupWindow();
        setContentView(R.layout.vloveplay_ad_video);

        mRootView = findViewById(R.id.root);
        initVideo();
    }

    /**
     * Clears the root first so this page only ever holds the one ad view added below.
     */
    private void initVideo() {
        mRootView.removeAllViews();

        mLoadNativeAdListener = VLovePlayAdViewHandle.getVideoListener();
        mAdData = VLovePlayAdViewHandle.getVideoAdData();

        // Both values are already held in fields, so releasing the shared slots here does not
        // affect this page.
        VLovePlayAdViewHandle.releaseVideoParams();

        // Without data there is nothing to play: the listener, if there is one, gets onVideoFail
        // and the page finishes.
        if (mAdData == null) {
            AdLog.logi(null,"获取视频数据失败");
            if (mLoadNativeAdListener != null) {
                mLoadNativeAdListener.onVideoFail("获取视频数据失败");
            }
            finish();
            return;
        }
        VLovePlayAdView videoView = new VLovePlayAdView(this);
        videoView.setAdData(mAdData, mLoadNativeAdListener);
        if (mLoadNativeAdListener == null) {
            AdLog.logi(null,"监听为空，将无法接收操作回调");
            AdLog.logi(null,"监听为空，将无法接收操作回调");
        }
        // Closing the video empties the root before finishing, so the ad view is detached from the
        // page first.
        videoView.setOnVideoClosedListener(() -> {
            if (mRootView != null) {
                mRootView.removeAllViews();
            }
            finish();
        });

        // Format 42 is laid out full width with its own height and centred; any other format is
        // added with the root's default layout parameters.
        if (mAdData.getData().getFormat() == 42) {
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER;
            mRootView.addView(videoView, layoutParams);
        } else {
            mRootView.addView(videoView);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * 半透明状态栏/导航栏，并保持屏幕常亮
     */
    private void setupWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                WindowManager.LayoutParams windowParams = window.getAttributes();
                windowParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                window.setAttributes(windowParams);
                getWindow().setStatusBarColor(Color.TRANSPARENT);
            } else {
                Window window = getWindow();
                WindowManager.LayoutParams windowParams = window.getAttributes();
                windowParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
                windowParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
                window.setAttributes(windowParams);
            }
        }
        // Applied on every API level, including those below KitKat where no translucency flag is
        // set.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * Not calling super leaves the back key with no effect, so the page closes only through the ad
     * view or a failure.
     */
    @Override
    public void onBackPressed() {
    }
}
