/*
 * Handles the answer to a direct-download ad's click request. The body is JSON whose ret must be 0
 * and whose data holds the download link and a click id. On success it names the file from the
 * first ad's package name and the current time, then starts an ApkDownloader with the report lists
 * given at construction. A request error, a missing response or body, or an unreadable or empty
 * body shows a toast on the main thread. A parsed answer with a nonzero ret or no link ends
 * without any toast.
 */
package com.obraren.sceneadsdk.vloveplaycore.views;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.obraren.sceneadsdk.vloveplaycore.beans.BaseResult;
import com.obraren.sceneadsdk.vloveplaycore.beans.VLovePlayerAdResponse;
import com.obraren.sceneadsdk.vloveplaycore.net.ApkDownloader;
import com.obraren.sceneadsdk.vloveplaycore.net.ResultListener;

import java.io.IOException;
import java.util.List;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直接下载：点击地址返回下载地址和 clickid 后开始下载，失败时提示
 */
class DownloadLinkCallback implements ResultListener {
    final Context context;
    final VLovePlayerAdResponse adResponse;
    private final List<String> startDownloadUrls;
    private final List<String> endDownloadUrls;
    private final List<String> startInstallUrls;
    private final List<String> endInstallUrls;
    private final List<String> openAfterInstallUrls;
    private final int reportType;

    DownloadLinkCallback(Context context, VLovePlayerAdResponse adResponse, List<String> startDownloadUrls, List<String> endDownloadUrls,
                   List<String> startInstallUrls, List<String> endInstallUrls, List<String> openAfterInstallUrls) {
        this.context = context;
        this.adResponse = adResponse;
        this.startDownloadUrls = startDownloadUrls;
        this.endDownloadUrls = endDownloadUrls;
        this.startInstallUrls = startInstallUrls;
        this.endInstallUrls = endInstallUrls;
        this.openAfterInstallUrls = openAfterInstallUrls;
        // Reads ad 0 right away. A response with no data or no ads therefore throws here, before
        // any request is made.
        this.reportType = adResponse.getData().getAd_info().get(0).getAdvertiser_type();
    }

    @Override
    public void onSuccess(BaseResult result) {
        handleDownloadResult(result);
    }

    @Override
    public void onError(String errMessage) {
        showDownloadError();
    }

    /**
     * The answer may come on OkHttp's thread: the toast goes to the main thread.
     */
    final void showDownloadError() {
        new Handler(Looper.getMainLooper()).post(() -> Toast.makeText(context, "广告下载失败", Toast.LENGTH_SHORT).show());
    }

    private void handleDownloadResult(BaseResult result) {
        if (result == null) {
            showDownloadError();
            return;
        }

        // The result's data must be the raw OkHttp Response. Any other type throws
        // ClassCastException.
        Response response = (Response) result.getData();
        String dstUrl = null;
        if (response == null || response.body() == null) {
            showDownloadError();
            return;
        }

        String body = null;
        try {
            // string() reads and closes the body, so it can be read only once. A read failure
            // leaves body null, which then shows the error toast.
            body = response.body().string();
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (TextUtils.isEmpty(body)) {
            showDownloadError();
            return;
        }

        int ret = -1;
        String clickId = null;
        try {
            JSONObject jsonObject = new JSONObject(body);
            // optInt gives 0 when ret is missing, so a body without ret still counts as success if
            // it has a link. Malformed JSON leaves ret at -1.
            ret = jsonObject.optInt("ret");
            JSONObject dataJson = jsonObject.optJSONObject("data");
            if (dataJson != null) {
                // optString returns an empty string for absent keys, so a missing clickid or
                // dstlink becomes empty.
                clickId = dataJson.optString("clickid");
                dstUrl = dataJson.optString("dstlink");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Unlike the checks above, this return shows no toast.
        if (ret != 0 || TextUtils.isEmpty(dstUrl)) {
            return;
        }

        String packageName = adResponse.getData().getAd_info().get(0).getPackage_name();
        // For example, package com.example.app at time 12345 gives com.example.app_12345.apk. A
        // null package name gives the prefix null_.
        String apkFileName = packageName + "_" + System.currentTimeMillis() + ".apk";

        ApkDownloader downloader = new ApkDownloader(context, dstUrl, packageName, apkFileName);
        downloader.setNotify(apkFileName, "下载中，请稍后...")
                .startDownloadWithReport(startDownloadUrls, endDownloadUrls, startInstallUrls,
                        endInstallUrls, openAfterInstallUrls, reportType, adResponse.getData().getAppend_params(), clickId);
    }
}
