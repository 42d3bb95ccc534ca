/*
 * Renders one ad response inside a frame as an image, text-with-icon or video ad, and reports its
 * impressions, clicks, closes and video progress through Reporter. setAdData checks the response
 * and posts renderAd, which picks an init method by format, fills the shared URL and tracking
 * fields and fires onAdShow. For video, a TextureSurfaceCallback is bound to the texture view, and
 * once the player is prepared onPrepared calls playVideo. Playback then drives either the
 * close-button countdown or the percentage reports through posted runnables, and completion
 * switches to the end state. View size and touch coordinates gathered along the way go into the
 * click report, and openAd turns the click into a deeplink, a download request or a web page.
 */
package com.obraren.sceneadsdk.vloveplaycore.views;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.TextureView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.obraren.hytechad.ad.VideoAdInfo;
import com.obraren.sceneadsdk.log.AdLog;
import com.obraren.sceneadsdk.vloveplaycore.R;
import com.obraren.sceneadsdk.vloveplaycore.activities.WebViewActivity;
import com.obraren.sceneadsdk.vloveplaycore.beans.VLovePlayerAdResponse;
import com.obraren.sceneadsdk.vloveplaycore.listener.AdEventListener;
import com.obraren.sceneadsdk.vloveplaycore.listener.CloseListener;
import com.obraren.sceneadsdk.vloveplaycore.net.HttpClient;
import com.obraren.sceneadsdk.vloveplaycore.net.Reporter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The view is its own player callback and click listener, and through VideoAdInfo it hands
 * playVideo, pauseVideo, stopVideo, voice and replay to whoever holds it.
 */
public class VLovePlayAdView extends FrameLayout implements MediaPlayer.OnBufferingUpdateListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnVideoSizeChangedListener,
        View.OnClickListener, VideoAdInfo {

    /**
     * Set only when setAdData gets a response with at least one ad_info entry. Every later step
     * reads the first entry and the format from it.
     */
    VLovePlayerAdResponse adResponse;
    /**
     * These URL fields are filled by whichever init method renderAd picks, and they stay null
     * until then.
     */
    private String clickUrl;
    private String deeplinkUrl;

    private List<String> impressionUrls;
    private List<String> noticeUrls;
    private List<String> deeplinkNoticeUrls;

    /**
     * Download, install and app-open tracking lists are set only by initVideoAd, and only when the
     * ad carries ad_tracking.
     */
    private List<String> startDownloadUrls;
    private List<String> endDownloadUrls;
    private List<String> startInstallUrls;
    private List<String> endInstallUrls;
    private List<String> openAfterInstallUrls;

    /**
     * videoCloseUrls is read by both close paths, but only initVideoAd assigns it, so for image
     * and text ads it keeps its earlier value.
     */
    private List<String> videoLoadedUrls;
    private List<String> videoCloseUrls;

    /**
     * Advertiser type of the first ad_info entry. It goes with every report, and openAd reads it
     * again to choose the deeplink branch when it is 0.
     */
    int reportType;

    ImageView imageView;
    private TextureView textureView;
    private SurfaceView surfaceView;

    View videoExtView;
    private TextView videoExtButton;
    private View videoContainer;

    private ImageView logoView;
    private TextView titleView;
    private TextView subTitleView;

    private TextView imageTitleView;
    private TextView descView;

    TextView closeView;
    private ProgressBar loadingBar;

    private SurfaceHolder surfaceHolder;
    MediaPlayer mediaPlayer;

    AdEventListener adListener;
    private CloseListener videoClosedListener;

    /**
     * Percentage checkpoints for the ProgressReporter task, used only on the format-94 path.
     */
    List<VLovePlayerAdResponse.PlayPercentage> playPercentageList;

    /**
     * Last size from onSizeChanged, sent with the click report.
     */
    int width;
    int height;
    /**
     * Last ACTION_DOWN and ACTION_UP positions from onTouchEvent, sent with the click report.
     */
    int touchDownX;
    int touchDownY;
    int touchUpX;
    int touchUpY;
    int pendingState;
    //Advertisement click status
    boolean adClicked;
    /**
     * Set false before the texture listener is bound and true in onPrepared, so onCompletion
     * ignores any completion that arrives before preparation.
     */
    private boolean videoPrepared;
    /**
     * Once set, a return to a visible window no longer restarts the video. Only setAdData clears
     * it.
     */
    private boolean videoEnded;
    /**
     * Mirrors the window visibility, so playVideo starts the player only while the window is
     * shown.
     */
    private boolean windowVisible;

    /**
     * Each task is created once and reused, so removeCallbacks can cancel the pending instance
     * before it is posted again.
     */
    private Runnable interactionReportTask;
    private Runnable reportProgressTask;

    public VLovePlayAdView(@NonNull Context context) {
        this(context, null);
    }

    public VLovePlayAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VLovePlayAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating the layout first lets the fields be looked up before anything uses them.
        initView(context);
        setOnClickListener(this);
        // The whole frame is clickable, so a tap anywhere that no child consumes reaches
        // handleAdClick.
        adClicked = false;
    }

    /**
     * Initialize components
     *
     * @param context
     */
    private void initView(@NonNull Context context) {
        LayoutInflater.from(context).inflate(R.layout.vloveplay_ad_view, this, true);
        imageView = findViewById(R.id.imageView);

        textureView = findViewById(R.id.textureView);
        surfaceView = findViewById(R.id.surfaceView);

        imageTitleView = findViewById(R.id.imageTitle);
        descView = findViewById(R.id.desc);

        closeView = findViewById(R.id.close);

        loadingBar = findViewById(R.id.loading);

        videoContainer = findViewById(R.id.video);
        videoExtView = findViewById(R.id.video_ext);
        videoExtButton = findViewById(R.id.video_ext_btn);
        logoView = findViewById(R.id.video_logo);
        subTitleView = findViewById(R.id.video_sub_title);
        titleView = findViewById(R.id.video_title);
    }

    public void setOnVideoClosedListener(CloseListener videoClosedListener) {
        this.videoClosedListener = videoClosedListener;
    }

    /**
     * Advertisement click event
     */
    private void handleAdClick() {
        // Assumes setAdData has accepted data, since a click before that would find adResponse
        // null.
        List<VLovePlayerAdResponse.AdInfo> adInfo = adResponse.getData().getAd_info();
        AdLog.logi(null, "广告点击, open type " + adInfo.get(0).getOpen_type());

        String params = adResponse.getData().getAppend_params();

        // The click notice is sent only on the first click, while onAdClick and openAd run on
        // every click.
        if (!adClicked) {
            Reporter.reportAdClick(noticeUrls, reportType, width, height, touchDownX, touchDownY,
                    touchUpX, touchUpY, params);
            adClicked = true;
        }

        if (adListener != null) {
            adListener.onAdClick(adResponse.getData().getFormat());
        }

        openAd(getContext(), adResponse, clickUrl, deeplinkUrl, deeplinkNoticeUrls, startDownloadUrls,
                endDownloadUrls, startInstallUrls, endInstallUrls, openAfterInstallUrls);
    }

    /**
     * Opens a clicked ad by its advertiser type and open type: the module's own view and a
     * custom-rendered one (VLovePlayAdViewHandle) both come here.
     */
    public static void openAd(Context context, VLovePlayerAdResponse adResponse, String clickUrl, String deeplinkUrl,
                              List<String> deeplinkNoticeUrls, List<String> startDownloadUrls, List<String> endDownloadUrls,
                              List<String> startInstallUrls, List<String> endInstallUrls, List<String> openAfterInstallUrls) {
        // Advertiser type 0 takes the deeplink route whatever the open type. Any other value is
        // routed by open_type.
        int reportType = adResponse.getData().getAd_info().get(0).getAdvertiser_type();
        if (reportType == 0) {
            boolean appStartSuccess = false;
            if (!TextUtils.isEmpty(deeplinkUrl)) {
                // When the deeplink cannot start an app, the same call is tried with clickUrl. The
                // deeplink notice is reported either way, even when neither URL opens anything.
                appStartSuccess = Reporter.openDeepLink(context, deeplinkUrl);
            }

            if (!appStartSuccess && !TextUtils.isEmpty(clickUrl)) {
                Reporter.openDeepLink(context, clickUrl);
            }

            AdLog.logi(null, "广告交互类型：deeplink");
            Reporter.reportCommon(deeplinkNoticeUrls, reportType,
                    adResponse.getData().getAppend_params());
        } else {
            switch (adResponse.getData().getAd_info().get(0).getOpen_type()) {
                // Open types 0, 1 and 2 only log here, so for them the click does nothing beyond
                // the click report.
                case 0:
                    AdLog.logi(null, "广告交互类型：无交互");
                    break;
                case 1:
                case 2:
                    AdLog.logi(null, "广告交互类型：应用市场打开");
                    break;
                case 3:
                    AdLog.logi(null, "广告交互类型：直接下载");
                    if (TextUtils.isEmpty(clickUrl)) {
                        AdLog.logi(null, "下载连接为空，取消下载");
                        return;
                    }

                    AdLog.logi(null, "请求apk 下载地址：" + clickUrl);
                    // The GET resolves the real download link, and the callback gets every
                    // tracking list so it can report download and install steps.
                    HttpClient.doGet(clickUrl, new DownloadLinkCallback(context, adResponse, startDownloadUrls, endDownloadUrls,
                            startInstallUrls, endInstallUrls, openAfterInstallUrls));
                    break;
                case 8:
                case 4:
                    AdLog.logi(null, "广告交互类型：打开网页");
                    Intent intent = new Intent(context, WebViewActivity.class);
                    // NEW_TASK is required because the context may not be an Activity, for example
                    // an application context.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("url", clickUrl);
                    // The tracking lists travel as ArrayList extras, since an Intent can only
                    // carry a concrete ArrayList of strings.
                    intent.putStringArrayListExtra("start_download", toArrayList(startDownloadUrls));
                    intent.putStringArrayListExtra("end_download", toArrayList(endDownloadUrls));
                    intent.putStringArrayListExtra("start_install", toArrayList(startInstallUrls));
                    intent.putStringArrayListExtra("end_install", toArrayList(endInstallUrls));
                    intent.putStringArrayListExtra("open_after_install", toArrayList(openAfterInstallUrls));
                    intent.putExtra("report_type", reportType);
                    intent.putExtra("append_params", adResponse.getData().getAppend_params());
                    context.startActivity(intent);
                    break;
                default:
                    AdLog.logi(null, "广告交互类型：未知");
                    break;
            }
        }
    }

    /**
     * A tracking list is null where the ad carries no ad_tracking or was not rendered as a video.
     */
    private static ArrayList<String> toArrayList(List<String> urls) {
        return urls == null ? null : new ArrayList<>(urls);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // The measured size is kept for the click report. adjustVideoSize reads getWidth()
        // directly instead.
        super.onSizeChanged(w, h, oldw, oldh);

        width = w;
        height = h;
    }

    /**
     * Set advertisement data
     *
     * @param adResponse ad response
     */
    public void setAdData(VLovePlayerAdResponse adResponse, AdEventListener adlistener) {
        // The listener is replaced and videoEnded is cleared even when the data is rejected below.
        // A rejected response leaves the previous adResponse in place.
        adListener = adlistener;
        videoEnded = false;
        if (adResponse == null || adResponse.getData() == null || adResponse.getData().getAd_info() == null ||
                adResponse.getData().getAd_info().size() == 0) {
            AdLog.logi(null, "Ad data is Null");
            return;
        }

        this.adResponse = adResponse;
        reportType = adResponse.getData().getAd_info().get(0).getAdvertiser_type();

        // post defers rendering to the UI thread's message queue, so the init methods run after
        // the current pass and can use the layout parameters and width.
        post(() -> {
            renderAd();
        });
    }

    private void renderAd() {
        VLovePlayerAdResponse.AdInfo adInfo = adResponse.getData().getAd_info().get(0);
        // Formats 287 and 94 both render as video but differ later in how they report. 279 renders
        // as an image, 42 as text with an icon, and any other value renders nothing.
        switch (adResponse.getData().getFormat()) {
            case 287:
                initVideoAd(adInfo);
                break;
            case 279:
                initImageAd(adInfo);
                break;
            case 42:
                initTextIconAd(adInfo);
                break;
            case 94:
                initVideoAd(adInfo);
                break;
            default:
                AdLog.logi(null, "Unknown Ad type");
                break;
        }

        AdLog.logi(null, "广告显示");
        // onAdShow fires even when the format is unknown and no view content was set.
        if (adListener != null) {
            adListener.onAdShow(this, adResponse.getData().getFormat());
        }

        // Format 94 reports its impression only when playback ends, in showVideoEndState. Every
        // other format reports it as soon as it is rendered.
        if (adResponse.getData().getFormat() != 94) {
            Reporter.reportAdShow(impressionUrls, reportType, adResponse.getData().getAppend_params());
        }
    }

    /**
     * 加载图片广告
     *
     * @param adInfo
     */
    private void initImageAd(VLovePlayerAdResponse.AdInfo adInfo) {
        AdLog.logi(null, "initImageAd");
        if (adInfo == null) {
            AdLog.logi(null, "initAd Fail:AdInfo data is null");
            return;
        }

        clickUrl = adInfo.getClick_url();
        deeplinkUrl = adInfo.getDeeplink();
        impressionUrls = adInfo.getImpression_url();
        noticeUrls = adInfo.getNotice_url();
        deeplinkNoticeUrls = adInfo.getDeeplink_notice_url();

        if (!TextUtils.isEmpty(adInfo.getTitle())) {
            imageTitleView.setText(adInfo.getTitle());
            imageTitleView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(adInfo.getBody())) {
            descView.setText(adInfo.getBody());
            descView.setVisibility(View.VISIBLE);
        }

        // A missing or empty image list loads an empty string, so Glide gets a model that holds no
        // image.
        String imgUrl = (adInfo.getImage_list() != null && adInfo.getImage_list().size() > 0) ?
                adInfo.getImage_list().get(0).getUrl() : "";
        Glide.with(imageView).load(imgUrl).into(imageView);

        closeView.setVisibility(View.VISIBLE);
        closeView.setBackgroundResource(R.drawable.module_vloveplay_ad_close);
        // The close button only notifies listeners and reports. It does not remove the view.
        closeView.setOnClickListener(v -> {
            closeAd();
        });
    }

    /**
     * 加载视频相关
     *
     * @param adInfo
     */
    private void initVideoAd(VLovePlayerAdResponse.AdInfo adInfo) {
        if (adInfo == null) {
            AdLog.logi(null, "initAd Fail:Snippet data is null");
            return;
        }
        AdLog.logi(null, "initVideoAd");

        // Clicks and impressions take their URLs from here, the same as the image and text init
        // methods do.
        clickUrl = adInfo.getClick_url();
        deeplinkUrl = adInfo.getDeeplink();
        impressionUrls = adInfo.getImpression_url();
        noticeUrls = adInfo.getNotice_url();
        deeplinkNoticeUrls = adInfo.getDeeplink_notice_url();

        // Without ad_tracking the tracking lists and playPercentageList keep their earlier values,
        // and startVideoReport skips its reports when the list is null.
        if (adInfo.getAd_tracking() != null) {
            VLovePlayerAdResponse.AdTracking tracking = adInfo.getAd_tracking();
            startDownloadUrls = tracking.getDown_start();
            endDownloadUrls = tracking.getDown_end();
            startInstallUrls = tracking.getInstall_start();
            endInstallUrls = tracking.getInstall_end();
            playPercentageList = tracking.getPlay_percentage();

            videoCloseUrls = tracking.getVideo_close();
            videoLoadedUrls = tracking.getVideo_loaded();

            openAfterInstallUrls = tracking.getApp_open();
        }

        AdLog.logi(null, "视频链接：" + adInfo.getVideo_url());

        // The spinner stays until playVideo hides it.
        loadingBar.setVisibility(View.VISIBLE);

        videoPrepared = false;
        textureView.setVisibility(View.VISIBLE);
        // The player is created later, when the texture surface becomes available, so nothing can
        // play before that.
        bindTextureListener(adInfo.getVideo_url());
        List<VLovePlayerAdResponse.ImageInfo> imgList = adInfo.getImage_list();
        if (imgList != null && imgList.size() > 0) {
            Glide.with(imageView).load(imgList.get(0).getUrl()).into(imageView);
        }

        logoView.setVisibility(View.GONE);
        // The ad title fills subTitleView and the body fills titleView.
        if (!TextUtils.isEmpty(adInfo.getTitle())) {
            subTitleView.setText(adInfo.getTitle());
            subTitleView.setVisibility(View.VISIBLE);
        } else {
            subTitleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(adInfo.getBody())) {
            titleView.setText(adInfo.getBody());
            titleView.setVisibility(View.VISIBLE);
        } else {
            titleView.setVisibility(View.GONE);
        }

        if (!TextUtils.isEmpty(adInfo.getCta())) {
            videoExtButton.setText(adInfo.getCta());
        }

        // The resolution is expected as width x height. A string that does not split into exactly
        // two parts leaves the size unchanged, and a non-numeric part makes parseInt throw.
        String videoSizeStr = adInfo.getVideo_resolution();
        if (!TextUtils.isEmpty(videoSizeStr)) {
            String[] sizeStr = videoSizeStr.split("x");
            if (sizeStr.length == 2) {
                int videoWidth = Integer.parseInt(sizeStr[0]);
                int videoHeight = Integer.parseInt(sizeStr[1]);

                adjustVideoSize(videoWidth, videoHeight);
            }
        }
    }

    /**
     * 原生图标广告
     *
     * @param adInfo
     */
    private void initTextIconAd(VLovePlayerAdResponse.AdInfo adInfo) {
        AdLog.logi(null, "initTextIconAd");
        if (adInfo == null) {
            AdLog.logi(null, "initAd Fail:Snippet data is null");
            return;
        }

        clickUrl = adInfo.getClick_url();
        deeplinkUrl = adInfo.getDeeplink();
        impressionUrls = adInfo.getImpression_url();
        noticeUrls = adInfo.getNotice_url();
        deeplinkNoticeUrls = adInfo.getDeeplink_notice_url();

        if (!TextUtils.isEmpty(adInfo.getTitle())) {
            imageTitleView.setText(adInfo.getTitle());
            imageTitleView.setVisibility(View.VISIBLE);
        }

        if (!TextUtils.isEmpty(adInfo.getBody())) {
            descView.setText(adInfo.getBody());
            descView.setVisibility(View.VISIBLE);
        }

        String imgUrl = (adInfo.getImage_list() != null && adInfo.getImage_list().size() > 0) ?
                adInfo.getImage_list().get(0).getUrl() : "";
        Glide.with(imageView).load(imgUrl).into(imageView);

        closeView.setVisibility(View.VISIBLE);
        closeView.setBackgroundResource(R.drawable.module_vloveplay_feed_close);
        // Unlike closeAd, this button also removes the view from its parent before notifying
        // listeners and reporting the close.
        closeView.setOnClickListener(v -> {
            //Remove this view from its parent.
            ViewParent parent = getParent();
            if (parent != null) {
                ((ViewGroup) parent).removeView(VLovePlayAdView.this);
            }

            if (adListener != null) {
                adListener.onVideoClosed();
            }

            if (videoClosedListener != null) {
                videoClosedListener.onClosed();
            }

            // videoCloseUrls is assigned only by initVideoAd, so this sends whatever list a
            // previous video ad left, or null.
            Reporter.reportCommon(videoCloseUrls, reportType, adResponse.getData().getAppend_params());
        });

        // The text ad spans its parent's width and wraps its height.
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        setLayoutParams(params);

        FrameLayout.LayoutParams closeViewLayoutParam = (FrameLayout.LayoutParams) closeView.getLayoutParams();
        // The close button's margins and size are halved with integer division, for example a 15
        // px margin becomes 7 px. Each call halves them again.
        closeViewLayoutParam.topMargin = closeViewLayoutParam.topMargin / 2;
        closeViewLayoutParam.rightMargin = closeViewLayoutParam.rightMargin / 2;
        closeViewLayoutParam.width = closeViewLayoutParam.width / 2;
        closeViewLayoutParam.height = closeViewLayoutParam.height / 2;
        closeView.setLayoutParams(closeViewLayoutParam);

        requestLayout();
    }

    /**
     * 初始化播放器
     *
     * @param videoUrl
     */
    private void initPlayer(String videoUrl) {
        // The surface is kept on screen while the video shows. The callback gets the URL so it can
        // load the video once the surface is ready.
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setKeepScreenOn(true);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setDisplay(surfaceHolder);
        surfaceHolder.addCallback(new VideoSurfaceCallback(this, videoUrl));
    }

    /**
     * 准备视频
     *
     * @param url
     * @throws IOException
     */
    void prepareVideo(String url) throws IOException {
        // onVideoLoading fires before setDataSource, which can throw IOException to the caller.
        if (adListener != null) {
            adListener.onVideoLoading();
        }
        mediaPlayer.setDataSource(url);
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setLooping(false);
        // The view registers itself for buffering, completion, prepared and size callbacks, and
        // prepareAsync returns at once, so playback starts in onPrepared.
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnVideoSizeChangedListener(this);
        mediaPlayer.prepareAsync();
    }

    /**
     * bind texture
     *
     * @param videoUrl
     */
    private void bindTextureListener(String videoUrl) {
        textureView.setSurfaceTextureListener(new TextureSurfaceCallback(this, videoUrl));
    }

    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {
        //Do nothing
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Completion counts only after preparation and while the player is not playing. Only then
        // does the end state show and onVideoFinish fire.
        if (videoPrepared && !mp.isPlaying()) {
            videoEnded = true;
            showVideoEndState();

            if (adListener != null) {
                adListener.onVideoFinish();
            }
        }
    }

    private void showVideoEndState() {
        imageView.setVisibility(VISIBLE);
        // At the end the countdown text is cleared and the button becomes a working close.
        closeView.setBackgroundResource(R.drawable.vloveplay_ad_close);
        closeView.setText("");
        closeView.setOnClickListener(v -> {
            closeAd();
        });

        // Deferred impression of format 94, which renderAd skipped.
        if (adResponse.getData().getFormat() == 94) {
            Reporter.reportAdShow(impressionUrls, reportType, adResponse.getData().getAppend_params());
        }
    }

    private void closeAd() {
        if (adListener != null) {
            adListener.onVideoClosed();
        }

        if (videoClosedListener != null) {
            videoClosedListener.onClosed();
        }

        Reporter.reportCommon(videoCloseUrls, reportType, adResponse.getData().getAppend_params());
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        videoPrepared = true;
        // Shows the whole duration in seconds with integer division, for example 15500 ms shows
        // "15s".
        closeView.setText(mediaPlayer.getDuration() / 1000 + "s");

        if (adListener != null) {
            adListener.onVideoLoaded(this);
        }
        // playVideo may leave the player stopped when the window is hidden.
        // onWindowVisibilityChanged then starts it later.
        playVideo();
    }

    private void scheduleInteractionReport() {
        AdLog.logi(null, "handleReportInteractionVideo");
        // Cancelling the pending run before reposting keeps only one chain of the task running.
        if (interactionReportTask == null) {
            interactionReportTask = this::reportInteractionProgress;
        } else {
            removeCallbacks(interactionReportTask);
        }

        post(interactionReportTask);
    }

    private void reportInteractionProgress() {
        AdLog.logi(null, "handleReportInteractionVideo runnable");
        // The countdown runs while the video plays; playing again schedules it anew.
        if (!mediaPlayer.isPlaying()) {
            return;
        }
        // Example: 7500 ms of a 30000 ms video gives 0.25, so progress 25 turns the button into a
        // close. At 5000 ms progress is 16, so the button shows (30000 - 5000) / 1000 = "25s" and
        // ignores clicks.
        float percent = mediaPlayer.getCurrentPosition() / (float) mediaPlayer.getDuration();
        int progress = (int) (percent * 100);
        if (progress >= 25) {
            closeView.setVisibility(View.VISIBLE);
            closeView.setBackgroundResource(R.drawable.module_vloveplay_ad_close);
            closeView.setText("");
            closeView.setOnClickListener(view -> {
                closeAd();
            });
        } else {
            closeView.setVisibility(View.VISIBLE);
            closeView.setBackgroundResource(R.drawable.vloveplay_ad_time_bg);
            closeView.setText((mediaPlayer.getDuration() - mediaPlayer.getCurrentPosition()) / 1000 + "s");
            closeView.setOnClickListener(null);
        }

        // Re-posts itself every second, and stops only once the player is not playing or the view
        // is detached.
        postDelayed(interactionReportTask, 1000);
    }

    private void startVideoReport() {
        // Without checkpoints no progress task is posted at all.
        if (playPercentageList == null || playPercentageList.isEmpty()) {
            AdLog.logi(null, "视频上报链接为空，取消上报");
            return;
        }

        AdLog.logi(null, "开始视频上报，需要上报次数：" + (playPercentageList != null ? playPercentageList.size() : 0));
        if (reportProgressTask == null) {
            // ProgressReporter gets the view so it can read the player and playPercentageList
            // itself.
            reportProgressTask = new ProgressReporter(this);
        } else {
            removeCallbacks(reportProgressTask);
        }

        post(reportProgressTask);
    }

    private void reportByFormat() {
        // Only formats 287 and 94 have running reports. Other formats start nothing here.
        if (adResponse.getData().getFormat() == 287) {
            scheduleInteractionReport();
        } else if (adResponse.getData().getFormat() == 94) {
            startVideoReport();
        }
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);

        // Visible and not yet ended resumes the player and its reports, while any other state
        // pauses it. An ended video is never restarted from here.
        windowVisible = visibility == VISIBLE;
        if (visibility == VISIBLE && !videoEnded) {
            // A null player means the surface has not produced one yet, or onDetachedFromWindow
            // released it.
            if (mediaPlayer == null || mediaPlayer.isPlaying()) {
                return;
            }

            mediaPlayer.start();
            reportByFormat();
        } else {
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.pause();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A view taken off the window stops its reports and frees its player; a new surface makes a new one.
        removeCallbacks(interactionReportTask);
        // Both tasks may still be null here if reporting never started.
        removeCallbacks(reportProgressTask);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Positions are taken relative to this view and cast to int. The event still goes
                // to super, so the click listener fires and uses the last down and up points.
                touchDownX = (int) event.getX();
                touchDownY = (int) event.getY();
                break;
            case MotionEvent.ACTION_UP:
                touchUpX = (int) event.getX();
                touchUpY = (int) event.getY();
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onClick(View v) {
        handleAdClick();
    }

    private void adjustVideoSize(int videoWidth, int videoHeight) {
        ViewGroup.LayoutParams params = getLayoutParams();
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;

        setLayoutParams(params);

        // getWidth() is the current laid-out width. The new MATCH_PARENT parameters take effect
        // only on the next layout.
        int curWidth = getWidth();

        FrameLayout.LayoutParams videoParams = (FrameLayout.LayoutParams) videoContainer.getLayoutParams();

        videoParams.width = curWidth;
        // The container keeps the video's aspect ratio at the view's width. For example, a
        // 1280x720 video in a 1080 px wide view gets 720 / (1280 / 1080) = 607 px of height.
        videoParams.height = (int) (videoHeight / ((float) videoWidth / (float) curWidth));
        videoParams.gravity = Gravity.CENTER;

        videoContainer.setLayoutParams(videoParams);

        requestLayout();
    }

    @Override
    public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
    }

    @Override
    public void playVideo() {
        //hide the loading progress
        if (loadingBar != null) {
            loadingBar.setVisibility(GONE);
        }

        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying())
                AdLog.logi(null, " media is playing");
            else {
                // PlayVideoTask runs 300 ms later on imageView's queue, whether or not the window
                // is visible.
                imageView.postDelayed(new PlayVideoTask(this), 300);
                if (windowVisible) {
                    // With a hidden window the player stays stopped, but onVideoPlay still fires
                    // and the reports are still scheduled. The countdown task then ends on its
                    // first run because the player is not playing.
                    mediaPlayer.start();
                }

                if (adListener != null) {
                    adListener.onVideoPlay();
                }
                reportByFormat();
            }
        } else {
            AdLog.logi(null, "No media can play");
        }
    }

    @Override
    public void pauseVideo() {
        if (mediaPlayer != null) {
            // Pausing and stopping act only while playing, and otherwise they only log.
            if (!mediaPlayer.isPlaying())
                AdLog.logi(null, " media is not in playing");
            else {
                mediaPlayer.pause();
            }
        } else {
            AdLog.logi(null, "No media can play");
        }
    }

    @Override
    public void stopVideo() {
        if (mediaPlayer != null) {
            if (!mediaPlayer.isPlaying())
                AdLog.logi(null, " media is not in playing");
            else {
                // After stop the player must be prepared again before it can start, and nothing
                // here does that.
                mediaPlayer.stop();
            }
        } else {
            AdLog.logi(null, "No media can stop");
        }
    }

    @Override
    public void voice(boolean openSound) {
        if (mediaPlayer != null) {
            // Volume is all or nothing, with both channels set to the same level.
            if (openSound)
                mediaPlayer.setVolume(1.0F, 1.0F);
            else
                mediaPlayer.setVolume(0.0F, 0.0F);
        } else {
            AdLog.logi(null, "No media");
        }
    }

    @Override
    public void replay() {
        if (mediaPlayer != null) {
            // The seek happens even while playing. Only a stopped or paused player is started and
            // gets its reports scheduled again.
            mediaPlayer.seekTo(0);
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                reportByFormat();
            }
        } else {
            AdLog.logi(null, "No media can stop");
        }
    }
}
