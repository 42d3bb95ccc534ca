/*
 * Polls once per second, up to ten times, whether a process named after the target package is
 * running, and sends the open-tracking reports the first time one is found. startObserve must be
 * called once after construction: it fetches the ActivityManager and posts this Runnable, which
 * reposts itself until it reports, reaches the retry limit or finds its Context collected.
 * stopObserving removes pending callbacks and releases the thread and handler.
 */
package com.obraren.sceneadsdk.vloveplaycore.net;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Process;

import com.obraren.sceneadsdk.log.AdLog;

import java.lang.ref.WeakReference;
import java.util.List;

public class AppOpenObserver implements Runnable {
    /**
     * With these values at most ten checks run one second apart; after the tenth miss retryCount
     * is 10 and the next run stops without checking.
     */
    private static final int MAX_RETRY_COUNT = 10;
    private static final int POLL_INTERVAL_MS = 1000;
    /**
     * Held weakly so a polling observer does not keep the Context alive; run stops once it is
     * gone.
     */
    private WeakReference<Context> contextRef;
    private String packageName;
    private String clickId;
    private String appendParams;
    private int adType;
    private int retryCount;
    private List<String> openUrls;
    private HandlerThread workerThread;
    private Handler handler;
    private ActivityManager activityManager;

    public AppOpenObserver(Context context, String packageName, String clickId, String appendParams, int adType, List<String> openUrls) {
        this.clickId = clickId;
        this.contextRef = new WeakReference<>(context);
        this.appendParams = appendParams;
        this.adType = adType;
        this.openUrls = openUrls;
        workerThread = new HandlerThread("report_open_after_install_thread", Process.THREAD_PRIORITY_BACKGROUND);
        workerThread.start();
        handler = new Handler(workerThread.getLooper());
        // The handler kept is bound to the main looper, so each poll runs on the main thread.
        handler = new Handler(Looper.getMainLooper());
        retryCount = 0;

        this.packageName = packageName;
    }

    /**
     * contextRef.get() is dereferenced directly, so this must be called while the Context is still
     * reachable.
     */
    public void startObserve() {
        AdLog.logi(null, "开始监听应用安装完成是否打开 " + packageName);
        activityManager = (ActivityManager) contextRef.get().getSystemService(Context.ACTIVITY_SERVICE);
        handler.post(this);
    }

    @Override
    public void run() {
        Context context = contextRef.get();

        if (context == null) {
            stopObserving();
            return;
        }

        if (retryCount >= MAX_RETRY_COUNT) {
            AdLog.logw(null, "未检测到应用打开，次数已达上限，退出");
            stopObserving();
        } else {
            // On a match the reports are sent once and no further poll is posted.
            if (isAppRunning(context, packageName)) {
                AdLog.logi(null, "上传应用安装完成后打开统计");
                Reporter.reportApkCommon(openUrls, adType, appendParams, clickId);
                stopObserving();
                return;
            } else {
                AdLog.logw(null, "未检测到应用打开,当前次数 " + retryCount);
                retryCount++;
                handler.postDelayed(this, POLL_INTERVAL_MS);
            }
        }
    }

    //应用是否已经打开
    private boolean isAppRunning(Context context, String packageName) {
        if (activityManager == null) {
            AdLog.logw(null, "activityManager == null");
            return false;
        }
        List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
        if (processInfos == null) {
            AdLog.logw(null, "processInfos == null");
            return false;
        }
        for (int i = 0; i < processInfos.size(); i++) {
            // Exact, case-sensitive comparison of each process name with the package name.
            if (processInfos.get(i).processName.equals(packageName)) {
                AdLog.logw(null, "processInfos.get(i).processName ");
                return true;
            }
        }
        return false;
    }

    /**
     * Leaves handler null, so nothing may post this Runnable afterwards.
     */
    private void stopObserving() {
        AdLog.logw(null, "检测广告应用安装完后打开的任务，确认退出");
        handler.removeCallbacks(this);
        workerThread.quitSafely();
        workerThread = null;
        handler = null;
    }
}
