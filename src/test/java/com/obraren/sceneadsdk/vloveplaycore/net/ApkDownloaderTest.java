/*
 * Follows ApkDownloader from enqueuing through completion, install and first run. Each step sends
 * its tracking URL with __CLICK_ID__ replaced by the click id. The tests drive the device side
 * through Robolectric: the download's status, the completion broadcast, the package-added
 * broadcast and the list of running processes. A failed download stops the chain, a download
 * started without reports still installs, and an app that never runs within the polling window is
 * not reported.
 */
package com.obraren.sceneadsdk.vloveplaycore.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.obraren.adnetwork.AdServer;
import com.obraren.sceneadsdk.example.HostExample;
import com.obraren.sceneadsdk.vloveplaycore.LocalNetwork;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.util.ReflectionHelpers;

/**
 * A download is enqueued and reported; on completion the installer starts through the
 * FileProvider; the target package's install and its first run are reported. Robolectric does the
 * device's part only as the test sets it up: the download's status, the package added, its process.
 */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloaderTest {
    /**
     * The package the downloader waits for; install events for other packages are ignored.
     */
    private static final String TARGET = "com.example.advertised";
    private AdServer server;
    private Activity activity;
    private ShadowDownloadManager downloads;

    @Before
    public void start() throws Exception {
        // FileProvider keeps its paths for the JVM; each Robolectric test has its own file folders.
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Routes the downloader's requests to this server.
        server = LocalNetwork.start(new AdServer(0));
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
    }

    @After
    public void stop() throws Exception {
        server.close();
    }

    private List<String> track(String event) {
        // Each tracking URL carries the __CLICK_ID__ macro, so the served path shows the replaced
        // id.
        return Collections.singletonList("http://127.0.0.1:" + server.getPort() + "/track/" + event + "?c=__CLICK_ID__");
    }

    private void download() {
        new ApkDownloader(activity, "http://127.0.0.1:" + server.getPort() + "/app.apk", TARGET, "app.apk")
                .startDownloadWithReport(track("down_start"), track("down_end"), track("install_start"), track("install_end"),
                        track("app_open"), 1, "appid=10044", "click-1");
        LocalNetwork.await(() -> server.served().size() == 1);
        // The start report is sent at once, with click-1 in place of the macro.
        assertEquals("GET /track/down_start?c=click-1", server.served().get(0));
    }

    private void finish(int status) {
        shadowOf(downloads.getRequest(0)).setStatus(status);
        // The completion broadcast makes the downloader read the status set just before.
        activity.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        HostExample.idle(100);
    }

    private void install(String pkg) {
        activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + pkg)));
        HostExample.idle(100);
    }

    private void run(String process) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo();
        info.processName = process;
        // Makes the target appear as a running process, which is how the first run is detected.
        shadowOf((ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(info));
    }

    @Test
    public void downloadInstallAndOpenAreEachReported() {
        download();
        assertEquals("/app.apk", shadowOf(downloads.getRequest(0)).getUri().getPath());

        finish(DownloadManager.STATUS_SUCCESSFUL);
        Intent installer = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, installer.getAction());
        // The installer gets a FileProvider content URI under the download path, not a file URI.
        assertEquals("content://com.obraren.sceneadsdk.vloveplaycore.hytechad.fileprovider/download/app.apk", installer.getDataString());
        LocalNetwork.await(() -> server.served().size() == 3);
        // The two reports go out together; either may arrive first.
        assertTrue(server.served().containsAll(List.of("GET /track/down_end?c=click-1", "GET /track/install_start?c=click-1")));

        install("com.example.other");
        // Only the target's install is reported, and it finishes the activity.
        install(TARGET);
        LocalNetwork.await(() -> server.served().size() == 4);
        assertEquals("GET /track/install_end?c=click-1", server.served().get(3));
        assertTrue(activity.isFinishing());

        // Waits three seconds before the app runs, so the report below comes from a later check.
        HostExample.idle(3000);
        run(TARGET);
        HostExample.idle(1000);
        LocalNetwork.await(() -> server.served().size() == 5);
        assertEquals("GET /track/app_open?c=click-1", server.served().get(4));
    }

    @Test
    public void aFailedDownloadReportsNothingFurther() {
        download();
        finish(DownloadManager.STATUS_FAILED);
        install(TARGET);
        HostExample.idle(500);
        // No installer starts and the later install broadcast is ignored, leaving only the start
        // report.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals(1, server.served().size());
    }

    @Test
    public void aDownloadWithoutReportsInstallsAndSendsNothing() {
        new ApkDownloader(activity, "http://127.0.0.1:" + server.getPort() + "/app.apk", TARGET, "app.apk").startDownloadWithNoReport();
        finish(DownloadManager.STATUS_SUCCESSFUL);
        install(TARGET);
        assertEquals(Intent.ACTION_VIEW, shadowOf(activity).getNextStartedActivity().getAction());
        HostExample.idle(500);
        // The install still starts, but no tracking request is sent at all.
        assertTrue(server.served().isEmpty());
    }

    @Test
    public void anAppNeverOpenedIsNotReportedAfterTheTries() {
        download();
        finish(DownloadManager.STATUS_SUCCESSFUL);
        install(TARGET);
        LocalNetwork.await(() -> server.served().size() == 4);
        // The process appears only after eleven seconds; by then the checks have stopped, so
        // app_open is never sent.
        HostExample.idle(11000);
        run(TARGET);
        HostExample.idle(2000);
        assertEquals(4, server.served().size());
    }
}
