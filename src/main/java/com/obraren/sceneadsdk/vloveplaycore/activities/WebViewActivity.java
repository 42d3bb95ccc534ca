/*
 * Shows an ad landing page in a WebView, with a back button and the page's title. Any download the
 * page starts becomes an APK download with reporting. The intent carries the url to open, plus the
 * report lists, the report type and the append params that startDownload passes on to
 * ApkDownloader.
 */
package com.obraren.sceneadsdk.vloveplaycore.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.obraren.sceneadsdk.log.AdLog;
import com.obraren.sceneadsdk.vloveplaycore.R;
import com.obraren.sceneadsdk.vloveplaycore.net.ApkDownloader;

/**
 * 广告落地页：网页内发起的下载带上报地址交给 ApkDownloader
 */
public class WebViewActivity extends AppCompatActivity {

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vloveplay_ad_web_view);
        TextView titleView = findViewById(R.id.title);
        webView = findViewById(R.id.webView);
        // The back button goes through onBackPressed, so it steps back through page history before
        // it closes the screen.
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());

        webView.getSettings().setJavaScriptEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView.
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleView.setText(title);
            }
        });
        // Only the url, the content disposition and the MIME type are used. From them
        // URLUtil.guessFileName derives the saved file name.
        webView.setDownloadListener((url, userAgent, contentDisposition, mimeType, contentLength) -> startDownload(url, contentDisposition, mimeType));

        String url = getIntent().getStringExtra("url");
        AdLog.logi(null, "落地页：" + url);
        webView.loadUrl(url);
    }

    private void startDownload(String url, String contentDisposition, String mimeType) {
        // Each report list is read from the intent and is null when the caller did not put it.
        // report_type defaults to 0, and no click id is passed.
        Intent intent = getIntent();
        // 落地页不带包名：空包名与任何安装都不相符，不会误报安装完成
        new ApkDownloader(this, url, "", URLUtil.guessFileName(url, contentDisposition, mimeType))
                .startDownloadWithReport(intent.getStringArrayListExtra("start_download"), intent.getStringArrayListExtra("end_download"),
                        intent.getStringArrayListExtra("start_install"), intent.getStringArrayListExtra("end_install"),
                        intent.getStringArrayListExtra("open_after_install"), intent.getIntExtra("report_type", 0),
                        intent.getStringExtra("append_params"), null);
    }

    @Override
    public void onBackPressed() {
        // Goes back one page while history remains. Only on the first page does it close the
        // activity.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            finish();
        }
    }
}
