/*
 * Downloads an APK through the system DownloadManager into the app's external Downloads folder,
 * then opens the package installer once the download succeeds. A caller builds the object, may
 * call setNotify, then calls one of the two start methods. The report variant stores tracking URL
 * lists and sends begin-download, end-download and begin-install reports at the matching steps.
 * startDownload registers a DownloadCompleteReceiver that calls back into onDownloadStatusChanged
 * and, in report mode, an InstallReceiver that waits for the target package to be added. Both
 * receivers read this object's fields, including downloadId, filePath and the URL lists.
 */
package com.obraren.sceneadsdk.vloveplaycore.net;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;

import com.obraren.sceneadsdk.log.AdLog;
import com.obraren.sceneadsdk.vloveplaycore.VloveplaySource;

import java.io.File;
import java.util.List;

public class ApkDownloader {

    private DownloadManager downloadManager;
    /**
     * Id returned by enqueue, used by onDownloadStatusChanged to query only this download's row.
     */
    private long downloadId;
    /**
     * Absolute path of the target file, set in startDownload and read later by installApk.
     */
    private String filePath;
    private String apkFileName;
    private String downloadUrl;
    Context context;
    private String notifyTitle = "正在下载";
    private String notifyDescription = "请稍等";

    /**
     * Tracking URL lists set by startDownloadWithReport; endInstallUrls and openUrls are
     * package-private because InstallReceiver reads them after installation.
     */
    private List<String> beginDownloadUrls;
    private List<String> endDownloadUrls;
    private List<String> beginInstallUrls;
    List<String> endInstallUrls;
    List<String> openUrls;
    /**
     * Ad type code and extra params passed to every Reporter call; clickId fills the click-id
     * placeholder in tracking URLs.
     */
    int adType;
    String appendParams;
    String targetPackage;
    String clickId;

    /**
     * Chosen by the start method; when false no report is sent and no install receiver is
     * registered.
     */
    private boolean reportEnabled;

    /**
     * Only stores the arguments, and nothing downloads until a start method runs; InstallReceiver
     * compares targetPackage with the name of each installed package.
     */
    public ApkDownloader(@NonNull Context context, @NonNull String url, String targetPackage, @NonNull String fileName) {
        this.context = context;
        this.apkFileName = fileName;
        this.downloadUrl = url;
        this.targetPackage = targetPackage;
    }

    //设置下载通知文案
    public ApkDownloader setNotify(@NonNull String notifyTitle, @NonNull String notifyDescription) {
        // Takes effect only if called before a start method, because startDownload copies these
        // values into the request; returns this for chaining.
        this.notifyTitle = notifyTitle;
        this.notifyDescription = notifyDescription;
        return this;
    }

    /**
     * Leaves the tracking lists null, which does no harm because every report call is guarded by
     * reportEnabled.
     */
    public void startDownloadWithNoReport() {
        reportEnabled = false;
        startDownload(downloadUrl, apkFileName);
    }

    /**
     * Stores the lists before starting, since startDownload sends the begin-download report at
     * once and later steps read the other lists.
     */
    public void startDownloadWithReport(List<String> beginDownloadUrls, List<String> endDownloadUrls, List<String> beginInstallUrls,
                                        List<String> endInstallUrls, List<String> openUrls, int adType, String appendParams, String clickId) {
        reportEnabled = true;
        this.beginDownloadUrls = beginDownloadUrls;
        this.endDownloadUrls = endDownloadUrls;
        this.beginInstallUrls = beginInstallUrls;
        this.endInstallUrls = endInstallUrls;
        this.openUrls = openUrls;
        this.adType = adType;
        this.appendParams = appendParams;
        this.clickId = clickId;
        startDownload(downloadUrl, apkFileName);
    }

    private void startDownload(String url, String fileName) {
        // Each call builds a new request; calling a start method again overwrites downloadId and
        // filePath.
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //设置漫游状态下是否可以下载
        request.setAllowedOverRoaming(false);
        //通知栏是否可见
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(notifyTitle);//通知栏标题
        request.setDescription(notifyDescription);//通知栏标题内容
        request.setVisibleInDownloadsUi(true);
        // The file lives in the app-specific external Download directory, e.g. fileName game.apk
        // becomes <external files dir>/Download/game.apk, the same path installApk later opens.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        AdLog.logi(null, "下载路径 ： " + file.getAbsolutePath());
        request.setDestinationUri(Uri.fromFile(file));
        filePath = file.getAbsolutePath();
        // The service is fetched lazily and cached; if it is null, nothing is enqueued.
        if (downloadManager == null) {
            downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        }
        if (downloadManager != null) {

            downloadId = downloadManager.enqueue(request);
        }
        // The install receiver is registered before the download finishes so it can catch the
        // later package-added broadcast; package broadcasts only match a filter that has the
        // "package" data scheme.
        if (reportEnabled) {
            //开启下载上报统计
            Reporter.reportAdBeginDownload(beginDownloadUrls, adType, appendParams, clickId);

            //监听安装状态
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
            intentFilter.addDataScheme("package");
            context.registerReceiver(installReceiver, intentFilter);
        }
        // Registered in both modes and unregistered only when the download reaches a successful or
        // failed status.
        context.registerReceiver(downloadCompleteReceiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));

    }

    /**
     * Field initializers run before the constructor body, so both receivers exist before any start
     * method registers them.
     */
    private BroadcastReceiver downloadCompleteReceiver = new DownloadCompleteReceiver(this);

    /**
     * 安装监听接口
     */
    BroadcastReceiver installReceiver = new InstallReceiver(this);

    /**
     * 下载完成后执行安装
     */
    final void onDownloadStatusChanged() {
        // Runs on every completion broadcast; it looks up this download's row by id and acts on
        // its status.
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterById(downloadId);
        Cursor cursor = downloadManager.query(query);
        if (cursor.moveToFirst()) {
            int columnIndex = cursor.getColumnIndex(DownloadManager.COLUMN_STATUS);
            int status = cursor.getInt(columnIndex);
            // Paused, pending, running and any unknown status only close the cursor, keeping the
            // receiver registered for a later broadcast.
            switch (status) {

                case DownloadManager.STATUS_PAUSED://暂停下载
                case DownloadManager.STATUS_PENDING://等待下载
                case DownloadManager.STATUS_RUNNING://正在下载
                default:
                    cursor.close();
                    break;
                // The end-download report is sent before the installer is launched, and the
                // completion receiver is removed afterwards.
                case DownloadManager.STATUS_SUCCESSFUL:
                    //开启下载成功上报
                    if (reportEnabled) {
                        Reporter.reportAdEndDownload(endDownloadUrls, adType, appendParams, clickId);
                    }
                    installApk();
                    cursor.close();
                    if (context != null && downloadCompleteReceiver != null) {
                        context.unregisterReceiver(downloadCompleteReceiver);
                    }
                    break;
                // No install can follow a failure, so in report mode the install receiver is
                // removed as well as the completion receiver.
                case DownloadManager.STATUS_FAILED:
                    AdLog.logw(null, "下载失败");
                    cursor.close();
                    if (context != null && downloadCompleteReceiver != null) {
                        context.unregisterReceiver(downloadCompleteReceiver);
                    }
                    // 下载失败，不再等待安装
                    if (reportEnabled) {
                        context.unregisterReceiver(installReceiver);
                    }
                    break;
            }
        } else {
            // No row for this id closes the cursor and does nothing else.
            cursor.close();
        }
    }

    private void installApk() {
        // Makes the file readable by all users so that the installer can read it through a plain
        // file URI.
        makeReadable(filePath);

        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            File file = new File(filePath);

            String packageName = VloveplaySource.getPackageName();
            String authority = packageName + ".hytechad.fileprovider";
            Uri fileUri = FileProvider.getUriForFile(context, authority, file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(fileUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(new File(filePath)), "application/vnd.android.package-archive");
        }

        // NEW_TASK is set because context need not be an Activity; the begin-install report goes
        // out once the installer is launched, not when installation actually starts.
        context.startActivity(intent);
        if (reportEnabled) {
            //开启安装上报
            Reporter.reportAdBeginInstall(beginInstallUrls, adType, appendParams, clickId);
        }
    }

    private void makeReadable(String filePath) {

        File file = new File(filePath);
        // setReadable(true, false) grants read access to every user; a failure is only logged.
        if (!file.setReadable(true, false)) {
            AdLog.logw(null, "设置文件读权限失败 ： " + filePath);
        }
    }
}
