/*
 * OkHttp callback for GET requests that forwards failures to the listener on the main thread and
 * wraps the raw Response in a BaseResult on success.
 */
package com.obraren.sceneadsdk.vloveplaycore.net;

import com.obraren.sceneadsdk.vloveplaycore.beans.BaseResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * 基于Get请求上报
 */
final class GetCallback implements Callback {
    final ResultListener listener;

    GetCallback(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A null listener drops the failure silently; only the exception message is passed on.
        if (listener != null){
            HttpClient.mainHandler.post(()->notifyError(listener,e));
        }
    }

    private static void notifyError(ResultListener listener,IOException e){
        listener.onError(e.getMessage());
    }

    @Override
    public void onResponse(Call call, Response response) {
        // Runs on OkHttp's callback thread and hands over the unread Response, so the listener
        // reads the body itself, as ReportCallback does.
        listener.onSuccess(new BaseResult<>(response));
    }
}
