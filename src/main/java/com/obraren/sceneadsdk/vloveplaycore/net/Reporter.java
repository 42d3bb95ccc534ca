/*
 * Builds and sends ad tracking requests: each URL template has its placeholders filled by
 * buildTrackingUrl and is sent as a GET through HttpClient, with results only logged by
 * ReportCallback. The placeholders filled depend on adType. Type 0 fills brace-style tokens for
 * params, timestamps and click coordinates. Type 1 fills double-underscore tokens for size,
 * coordinates and click id. Any other value leaves the URL unchanged. The download, install and
 * open lifecycle methods all go through reportApkCommon, which passes -999 for every size and
 * coordinate. openDeepLink is separate and starts an activity for a deep link.
 */
package com.obraren.sceneadsdk.vloveplaycore.net;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obraren.sceneadsdk.log.AdLog;

import java.util.List;

/**
 * 统计上报类。
 */
public class Reporter {

    /**
     * 打开deepLink
     */
    public static boolean openDeepLink(Context context, String deepLink) {
        // A null or empty link returns false without trying.
        if (TextUtils.isEmpty(deepLink)) {
            AdLog.logi(null, "deeplink链接为空");
            return false;
        }
        AdLog.logi(null, "尝试打开deeplink");
        try {
            // URI_INTENT_SCHEME parses intent: URIs as well as plain scheme URIs; a malformed
            // string throws, lands in the catch and returns false.
            Intent intent = Intent.parseUri(deepLink, Intent.URI_INTENT_SCHEME);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The activity is started only if some installed app can handle the intent, so a
            // missing target returns false instead of throwing.
            if (context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY) != null) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Show reports take the same path as reportCommon.
     */
    public static void reportAdShow(List<String> urls, int adType, String appendParams) {
        reportCommon(urls, adType, appendParams);
    }

    /**
     * 通用接口上报
     */
    public static void reportCommon(List<String> urls, int adType, String appendParams) {
        // A null or empty list sends nothing.
        if (urls == null || urls.isEmpty()) {
            AdLog.logi(null, "上报链接为空，无需上报");
            return;
        }
        for (String url : urls) {
            String finalUrl = buildSimpleTrackingUrl(url, adType, appendParams);
            AdLog.logi(null, "上报:" + finalUrl);
            sendReport(finalUrl);
        }
    }

    /**
     * Single-URL form of the list method above, with the same empty check.
     */
    public static void reportCommon(String url, int adType, String appendParams) {
        if (url == null || url.isEmpty()) {
            AdLog.logi(null, "上报链接为空，无需上报");
            return;
        }
        String finalUrl = buildSimpleTrackingUrl(url, adType, appendParams);
        AdLog.logi(null, "上报:" + finalUrl);
        sendReport(finalUrl);
    }

    /**
     * Coordinates go into the URL as given; with adType 0 only positive values replace their
     * tokens, so downX 0 leaves {click_start_x} in the URL.
     */
    public static void reportAdClick(List<String> urls, int adType, int width, int height, int downX, int downY, int upX, int upY, String appendParams) {
        if (urls == null || urls.isEmpty()) {
            AdLog.logi(null, "上报点击链接为空，无需上报");
            return;
        }

        for (String url : urls) {
            String finalUrl = buildTrackingUrl(url, appendParams, adType, width, height, downX, downY, upX, upY, null);
            AdLog.logi(null, "上报点击参数: down:" + downX + "," + downY + "  up:" + upX + "," + upY);
            AdLog.logi(null, "上报点击:" + finalUrl);
            sendReport(finalUrl);
        }
    }

    /**
     * clickId is used only in the adType 1 branch; width and height are likewise substituted only
     * there.
     */
    private static String buildTrackingUrl(String url, String appendParams, int adType, int width, int height, int downX, int downY, int upX, int upY, String clickId) {
        StringBuilder sb = new StringBuilder(url);
        if (adType == 0) {
            replacePlaceholder(sb, "{append_params}", appendParams);


            // The two timestamps come from separate clock reads, so they can differ slightly; e.g.
            // 12345678 ms gives 12345 s.
            replacePlaceholder(sb, "{timestampms}", String.valueOf(System.currentTimeMillis()));
            replacePlaceholder(sb, "{timestamp}", String.valueOf(System.currentTimeMillis() / 1000));

            if (downX > 0) {
                replacePlaceholder(sb, "{click_start_x}", String.valueOf(downX));
            }
            if (downY > 0) {
                replacePlaceholder(sb, "{click_start_y}", String.valueOf(downY));
            }
            if (upX > 0) {
                replacePlaceholder(sb, "{click_end_x}", String.valueOf(upX));
            }
            if (upY > 0) {
                replacePlaceholder(sb, "{click_end_y}", String.valueOf(upY));
            }
        } else if (adType == 1) {
            // Zero values become -999 before substitution, e.g. width 0 is written into __WIDTH__
            // as -999; the -999 values from reportApkCommon are written unchanged.
            if (width == 0) {
                width = -999;
            }
            if (height == 0) {
                height = -999;
            }
            if (downX == 0) {
                downX = -999;
            }
            if (downY == 0) {
                downY = -999;
            }
            if (upX == 0) {
                upX = -999;
            }
            if (upY == 0) {
                upY = -999;
            }
            // An empty click id leaves __CLICK_ID__ in the URL.
            if (!TextUtils.isEmpty(clickId)){
                replacePlaceholder(sb,"__CLICK_ID__",clickId);
            }

            replacePlaceholder(sb, "__WIDTH__", String.valueOf(width));
            replacePlaceholder(sb, "__HEIGHT__", String.valueOf(height));
            replacePlaceholder(sb, "__DOWN_X__", String.valueOf(downX));
            replacePlaceholder(sb, "__DOWN_Y__", String.valueOf(downY));
            replacePlaceholder(sb, "__UP_X__", String.valueOf(upX));
            replacePlaceholder(sb, "__UP_Y__", String.valueOf(upY));
        }

        return sb.toString();
    }

    /**
     * 带坐标参数上报
     */
    private static String buildTrackingUrlWithCoords(String url, int adType, String appendParams, int startX, int startY, int endX, int endY) {
        return buildTrackingUrl(url, appendParams, adType, 0, 0, startX, startY, endX, endY, null);
    }



    /**
     * 基础参数上报
     */
    private static String buildSimpleTrackingUrl(String url, int adType, String appendParams) {
        // All sizes and coordinates are 0: adType 0 fills no click tokens, and adType 1 writes
        // -999 for each.
        return buildTrackingUrl(url, appendParams, adType, 0, 0, 0, 0, 0, 0, null);
    }

    /**
     * Replaces only the first occurrence of target, so a token that appears twice keeps its second
     * copy; a token that is absent is ignored.
     */
    private static void replacePlaceholder(StringBuilder sb, String target, String replacement) {
        int start = sb.indexOf(target);
        if (start >= 0) {
            sb.replace(start, start + target.length(), replacement);
        }
    }

    public static void reportAdBeginDownload(List<String> beginDownloadUrls, int adType, String appendParams,String clickId) {
        reportApkCommon(beginDownloadUrls,adType,appendParams,clickId);
    }

    public static void reportAdEndDownload(List<String> endDownloadUrls, int adType, String appendParams,String clickId) {
        reportApkCommon(endDownloadUrls,adType,appendParams,clickId);
    }

    /**
     * 通用接口上报
     */
    public static void reportApkCommon(List<String> urls, int adType, String appendParams,String clickId) {
        // Shared by every download, install and open report; a null or empty list sends nothing.
        if (urls == null || urls.isEmpty()) {
            AdLog.logi(null, "上报结束下载链接为空，无需上报");
            return;
        }
        for (String url : urls) {
            AdLog.logi(null, "上报结束下载:" + url);
            // With -999 everywhere, adType 1 writes -999 into every size and coordinate token, and
            // adType 0 fills no click token because none is positive.
            sendReport(buildTrackingUrl(url, appendParams, adType, -999, -999, -999, -999, -999, -999,clickId));
        }
    }

    public static void reportAdBeginInstall(List<String> beginInstallUrls, int adType, String appendParams,String clickId) {
        reportApkCommon(beginInstallUrls,adType,appendParams,clickId);
    }

    public static void reportAdEndInstall(List<String> endInstallUrls, int adType, String appendParams,String clickId) {
        reportApkCommon(endInstallUrls,adType,appendParams,clickId);
    }

    /**
     * Each URL becomes its own asynchronous GET with a new ReportCallback, and nothing is retried.
     */
    private static void sendReport(String url) {
        HttpClient.doGet(url, new ReportCallback());
    }
}
