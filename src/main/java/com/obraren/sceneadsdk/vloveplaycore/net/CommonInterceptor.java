/*
 * Puts the configured User-Agent on every request through this OkHttp interceptor, replacing any
 * User-Agent already set. Before init, or when ua is null or empty, the request goes on unchanged.
 */
package com.obraren.sceneadsdk.vloveplaycore.net;

import android.text.TextUtils;

import com.obraren.sceneadsdk.vloveplaycore.SdkConfig;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 公共请求头：初始化后每个请求带上配置的 User-Agent
 */
class CommonInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        SdkConfig.InitConfig config = SdkConfig.getInitParam();
        if (config != null && !TextUtils.isEmpty(config.getUa())) {
            request = request.newBuilder().header("User-Agent", config.getUa()).build();
        }
        return chain.proceed(request);
    }
}
