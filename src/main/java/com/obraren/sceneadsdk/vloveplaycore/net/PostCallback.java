/*
 * OkHttp callback for the JSON POST. It reads the whole body as a string on the callback thread,
 * then delivers the result, an empty-body error or a network error to the listener on the main
 * thread.
 */
package com.obraren.sceneadsdk.vloveplaycore.net;

import android.text.TextUtils;

import com.obraren.sceneadsdk.vloveplaycore.beans.BaseResult;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

final class PostCallback implements Callback {

    final ResultListener listener;

    PostCallback(ResultListener listener) {
        this.listener = listener;
    }

    @Override
    public void onFailure(Call call, IOException e) {

        if (listener != null) {
            HttpClient.mainHandler.post(new PostErrorTask(this, e));
        }

    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        // Without a listener the body is never read.
        if (listener == null) {
            return;
        }

        ResponseBody responseBody = response.body();
        String string;
        if (responseBody != null) {
            // string() reads the whole body into memory here, which keeps this I/O off the main
            // thread.
            string = responseBody.string();
        } else {
            string = "";
        }
        // A missing body and an empty one end in the same error.
        if (TextUtils.isEmpty(string)) {
            HttpClient.mainHandler.post(new NullBodyTask(this));
        } else {
            HttpClient.mainHandler.post(() -> listener.onSuccess(new BaseResult<>(string)));
        }
    }
}
