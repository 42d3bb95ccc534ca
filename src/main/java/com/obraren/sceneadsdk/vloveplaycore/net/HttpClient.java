/*
 * Holds one shared OkHttpClient, built in a static initializer, and a main-thread Handler that the
 * callbacks use to deliver results. doGet sends tracking GETs handled by GetCallback. doAdPost
 * serializes a BaseResult's data to JSON with Gson and posts it to the fixed base URL, handled by
 * PostCallback. Both calls are asynchronous.
 */
package com.obraren.sceneadsdk.vloveplaycore.net;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.obraren.sceneadsdk.vloveplaycore.beans.BaseResult;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class HttpClient {


    private static OkHttpClient httpClient;
    private static int timeoutSeconds = 10;
    private static String baseUrl = "https://api.vloveplay.com/vplayonline/v1";
    /**
     * Created in initClient, which the static block runs when the class is first used, so
     * GetCallback and PostCallback can always post to it.
     */
    static Handler mainHandler;

    static {
        initClient();
    }

    private static void initClient() {
        mainHandler = new Handler(Looper.getMainLooper());
        // Interceptors run in the order added, the pass-through one first and CommonInterceptor
        // second; only the connect timeout is set, to 10 seconds.
        OkHttpClient.Builder builder = new OkHttpClient.Builder()
                .addInterceptor(HttpClient::proceedRequest)
                .addInterceptor(new CommonInterceptor())
                .connectTimeout(timeoutSeconds, TimeUnit.SECONDS);
        httpClient = builder.build();
    }

    private static Response proceedRequest(Interceptor.Chain chain) throws IOException {
        // Rebuilds the request without changes and passes it on.
        return chain.proceed(chain.request().newBuilder().build());
    }

    public static void doGet(String url,ResultListener listener) {
        Request request = new Request.Builder().url(url).build();
        httpClient.newCall(request).enqueue(new GetCallback(listener));
    }

    public static void doAdPost(BaseResult result,ResultListener listener) {
        Request request = buildPostRequest(result).build();
        httpClient.newCall(request).enqueue(new PostCallback(listener));
    }



    private static Request.Builder buildPostRequest(BaseResult result) {
        Request.Builder builder = new Request.Builder();
        Gson gson = new Gson();
        String sourceData = gson.toJson(result.getData());
        // FormBody.create resolves to the inherited RequestBody.create, so the body is the raw
        // JSON text, not form-encoded data.
        RequestBody body = FormBody.create(MediaType.parse("application/json; charset=utf-8"), sourceData);
        // Every POST goes to baseUrl, whatever the data.
        return builder.post(body).url(baseUrl);
    }

}
