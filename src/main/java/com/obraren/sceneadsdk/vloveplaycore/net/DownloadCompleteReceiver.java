/*
 * Forwards every download-complete broadcast to its ApkDownloader, which checks the status of its
 * own download id.
 */
package com.obraren.sceneadsdk.vloveplaycore.net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadCompleteReceiver extends BroadcastReceiver {
    final ApkDownloader owner;

    DownloadCompleteReceiver(ApkDownloader owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        owner.onDownloadStatusChanged();
    }
}
