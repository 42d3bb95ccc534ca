/*
 * Handles package-added broadcasts registered by ApkDownloader in report mode. When the added
 * package matches the downloader's target, it sends the end-install reports, starts an
 * AppOpenObserver for the open report, unregisters itself and finishes the owning Activity if
 * there is one.
 */
package com.obraren.sceneadsdk.vloveplaycore.net;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.obraren.sceneadsdk.log.AdLog;

class InstallReceiver extends BroadcastReceiver {
    final ApkDownloader owner;

    InstallReceiver(ApkDownloader owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The data string has the form package:com.example.app, so splitting on the colon leaves
        // the name in parts[1]; a string that does not split into exactly two parts is compared as
        // it is.
        String packageNameInstalled = intent.getDataString();
        String[] parts = null;
        if (!TextUtils.isEmpty(packageNameInstalled)) {
            parts = packageNameInstalled.split(":");
        }
        if (parts != null && parts.length == 2) {
            packageNameInstalled = parts[1];
        }
        AdLog.logi(null, "install " + packageNameInstalled);
        // Case-insensitive match; other packages are logged and ignored, and the receiver stays
        // registered.
        if (!owner.targetPackage.equalsIgnoreCase(packageNameInstalled)) {
            AdLog.loge(null, "current pkg : " + owner.targetPackage + " install pkg : " + packageNameInstalled);
            return;
        }
        //开启安装成功上报
        Reporter.reportAdEndInstall(owner.endInstallUrls, owner.adType, owner.appendParams, owner.clickId);
        //开启应用是否打开上报
        new AppOpenObserver(context, owner.targetPackage, owner.clickId, owner.appendParams, owner.adType, owner.openUrls).startObserve();
        if (owner.context != null && owner.installReceiver != null) {
            owner.context.unregisterReceiver(owner.installReceiver);
            // finish runs only when the downloader was built with an Activity context.
            if (owner.context instanceof Activity) {
                ((Activity) owner.context).finish();
            }
        }
    }
}
