/*
 * Wraps one ad response for a view the host app renders itself. The constructor copies the first
 * ad entry's click, deeplink and tracking URLs into fields. setRenderView wires the click and
 * touch listeners and posts AdShowRunnable, which records the view's laid-out size and reports the
 * impression. The touch coordinates captured by onTouch, together with that size, feed the
 * one-time click report in handleClick, which then opens the ad. playVideo hands the callback and
 * data to VideoActivity through static fields read by the static getters, so all handles share
 * them and the most recent playVideo wins.
 */
package com.obraren.sceneadsdk.vloveplaycore;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.obraren.sceneadsdk.log.AdLog;
import com.obraren.sceneadsdk.vloveplaycore.activities.VideoActivity;
import com.obraren.sceneadsdk.vloveplaycore.beans.VLovePlayerAdResponse;
import com.obraren.sceneadsdk.vloveplaycore.listener.AdEventListener;
import com.obraren.sceneadsdk.vloveplaycore.net.Reporter;
import com.obraren.sceneadsdk.vloveplaycore.views.VLovePlayAdView;

import java.util.List;

/**
 * 描述：广告视图管理
 */
public class VLovePlayAdViewHandle implements View.OnClickListener, View.OnTouchListener {

    //渲染视图
    View renderView;

    /**
     * Filled by AdShowRunnable once the render view is laid out; until then, or when clicks come
     * only from views added through registerViewClick, both stay 0 in the click report.
     */
    int renderWidth;
    int renderHeight;
    private Context context;

    //广告回调
    AdEventListener callback;
    // 是否已初始化
    boolean initialized;
    // 是否已上报点击
    private boolean clicked;
    // 广告视图渲染时的数据
    VLovePlayerAdResponse adData;

    // 触摸坐标
    private int downX;
    private int upX;
    private int downY;
    private int upY;
    private String clickUrl;
    private String deeplink;

    List<String> impressionUrls;  //曝光地址
    private List<String> noticeUrls;  //点击地址
    private List<String> deeplinkNoticeUrls;  //deeplink点击地址

    /**
     * Static so VideoActivity can fetch them without a reference to this handle; playVideo
     * overwrites both and releaseVideoParams clears the listener.
     */
    private static AdEventListener videoListener;
    private static VLovePlayerAdResponse videoAdData;

    //视频要加载检测的地址
    private List<String> downStartUrls;
    private List<String> downEndUrls;
    private List<String> installStartUrls;
    private List<String> installEndUrls;
    private List<String> appOpenUrls;
    private List<String> videoLoadedUrls;
    private List<String> muteUrls;
    private List<String> unmuteUrls;

    private View defaultView;

    /**
     * 清除视频参数
     */
    public static void releaseVideoParams() {
        videoListener = null;
    }

    /**
     * 获取视频广告回调
     */
    public static AdEventListener getVideoListener() {
        if (videoListener == null) {
            AdLog.logi(null, "视频回调获取失败");
            return null;
        }
        return videoListener;
    }

    /**
     * 获取视频广告数据
     */
    public static VLovePlayerAdResponse getVideoAdData() {
        if (videoAdData == null) {
            AdLog.logi(null, "视频数据获取失败");
            return null;
        }
        return videoAdData;
    }

    /**
     * 获取默认广告视图
     *
     * @return 视图
     */
    public View getDefaultView() {
        // Built lazily once and then cached; with a null context it returns null, and it receives
        // adData even when the handle is not initialized.
        if (defaultView == null && context != null) {
            VLovePlayAdView defaultView = new VLovePlayAdView(context);
            defaultView.setAdData(adData, callback);
            this.defaultView = defaultView;
        }
        return defaultView;
    }

    /**
     * 获取渲染视图
     *
     * @return 视图
     */
    public View getCustomView() {
        return renderView;
    }

    /**
     * 播放视频
     */
    public void playVideo() {
        if (context == null) {
            return;
        }
        videoListener = callback;
        videoAdData = adData;
        Intent intent = new Intent(context, VideoActivity.class);
        // The flag lets startActivity work when context is not an Activity, such as an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 注册视图点击
     *
     * @param view 要注册点击事件的视图
     */
    public void registerViewClick(@NonNull View view) {
        // Extra views share the same click path, so a click on any of them counts toward the
        // single click report.
        view.setOnClickListener(this);
    }

    /**
     * 设置渲染视图
     *
     * @param renderView 渲染完成的视图
     */
    public void setRenderView(@NonNull View renderView) {
        this.renderView = renderView;
        this.renderView.setOnClickListener(this);
        // post defers the size read until after the view has been laid out; reading width and
        // height here could give 0 for a view not yet measured.
        this.renderView.post(new AdShowRunnable(this));
        this.renderView.setOnTouchListener(this);
    }

    /**
     * Null data or an empty ad list returns early, leaving the URL fields null, adData possibly
     * null and the handle not initialized: it then reports and opens nothing.
     */
    public VLovePlayAdViewHandle(Context context, VLovePlayerAdResponse data, AdEventListener listener) {
        this.context = context;
        callback = listener;
        initialized = false;
        if (data == null || data.getData() == null) {
            AdLog.logi(null, "Ad data is Null");
            return;
        }
        adData = data;
        if (adData.getData().getAd_info() == null || adData.getData().getAd_info().size() == 0) {
            AdLog.logi(null, "ad list  is Null");
            return;
        }
        VLovePlayerAdResponse.AdInfo adInfo = adData.getData().getAd_info().get(0);
        initialized = true;
        clickUrl = adInfo.getClick_url();
        deeplink = adInfo.getDeeplink();
        impressionUrls = adInfo.getImpression_url();
        noticeUrls = adInfo.getNotice_url();
        deeplinkNoticeUrls = adInfo.getDeeplink_notice_url();
        // Tracking URLs are read only for formats 94 and 287, and only when ad_tracking is
        // present; otherwise they stay null and are passed to openAd as null.
        int format = adData.getData().getFormat();

        if (format == 94 || format == 287) {
            AdLog.logi(null, "加载视频类型");
            if (adInfo.getAd_tracking() != null) {
                downStartUrls = adInfo.getAd_tracking().getDown_start();
                downEndUrls =  adInfo.getAd_tracking().getDown_end();
                installStartUrls = adInfo.getAd_tracking().getInstall_start();
                installEndUrls =  adInfo.getAd_tracking().getInstall_end();
                appOpenUrls = adInfo.getAd_tracking().getApp_open();
                videoLoadedUrls = adInfo.getAd_tracking().getVideo_loaded();
                muteUrls = adInfo.getAd_tracking().getMute();
                unmuteUrls = adInfo.getAd_tracking().getUnmute();
            }

        } else {
            AdLog.logi(null, "加载普通非视频广告类型");
        }

    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = (int) motionEvent.getX();
                downY = (int) motionEvent.getY();
                break;
            case MotionEvent.ACTION_UP:
                upX = (int) motionEvent.getX();
                upY = (int) motionEvent.getY();
                break;
        }
        // Returning false lets the view still handle the event, so the click fires after ACTION_UP
        // and both the down and up coordinates are set when handleClick reports them.
        return false;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // handleClick uses the clicked view's context rather than the stored one, so opening the
        // ad works even if the handle was built with a null context.
        handleClick(view.getContext());
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * Handles the click as the module's own view does: the click is reported once, then the ad opens.
     */
    private void handleClick(@NonNull Context context) {
        if (!initialized) {
            return;
        }
        // clicked is kept per handle: the first click reports, while later clicks skip the report
        // but still notify the callback with the ad format and open the ad again.
        if (!clicked) {
            Reporter.reportAdClick(noticeUrls, adData.getData().getAd_info().get(0).getAdvertiser_type(), renderWidth, renderHeight,
                    downX, downY, upX, upY, adData.getData().getAppend_params());
            clicked = true;
        }
        if (callback != null) {
            callback.onAdClick(adData.getData().getFormat());
        }
        VLovePlayAdView.openAd(context, adData, clickUrl, deeplink, deeplinkNoticeUrls, downStartUrls, downEndUrls,
                installStartUrls, installEndUrls, appOpenUrls);
    }
}
