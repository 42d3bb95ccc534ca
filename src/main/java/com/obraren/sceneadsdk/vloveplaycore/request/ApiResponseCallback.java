/*
 * Converts an HttpClient outcome into Volley listener calls. Every listener call is posted to the
 * client's main-thread handler, while reading and parsing the body run on the thread that called
 * onSuccess. A missing response, an HTTP 204, an unreadable body or a body that is not a JSON
 * object each end in a VolleyError. Only a parsed JSON object reaches the success listener, and a
 * null listener means that outcome is dropped without notice.
 */
package com.obraren.sceneadsdk.vloveplaycore.request;

import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.log.AdLog;
import com.obraren.sceneadsdk.vloveplaycore.beans.BaseResult;
import com.obraren.sceneadsdk.vloveplaycore.net.ResultListener;

import java.io.IOException;

import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

class ApiResponseCallback implements ResultListener {

    final AdApiClient client;
    final ErrorListener errorListener;
    final Listener successListener;

    ApiResponseCallback(AdApiClient client, ErrorListener errorListener, Listener successListener) {
        this.client = client;
        this.errorListener = errorListener;
        this.successListener = successListener;
    }

    @Override
    public void onError(String msg) {
        if (errorListener != null) {
            client.handler.post(() -> deliverError(errorListener, msg));
        }
    }

    private static void deliverError(ErrorListener errorListener, String msg) {
        errorListener.onErrorResponse(new VolleyError(msg));
    }

    @Override
    public void onSuccess(BaseResult result) {
        // The result's data is expected to be an OkHttp Response; a null result or null data
        // counts as an empty answer.
        Response response = result == null ? null : (Response) result.getData();
        if (response == null) {
            if (errorListener != null) {
                client.handler.post(() -> notifyEmpty(errorListener));
            }
            return;
        }
        // A 204 is handled before the body is read, so it never reaches JSON parsing.
        if (response.code() == 204) {
            if (errorListener != null) {
                client.handler.post(() -> notifyNoContent(errorListener));
            }
            return;
        }

        // The string stays empty when there is no body; new JSONObject("") then throws, and the
        // failure goes through onError.
        String resultString = "";
        if (response.body() != null) {
            try {
                resultString = response.body().string();
            } catch (IOException e) {
                e.printStackTrace();
                // Reusing onError keeps the error delivery on the main thread.
                onError(e.getMessage());
                return;
            }
        }
        AdLog.logi(null, "response code : " + response.code() + " content : " + resultString);

        JSONObject json;
        try {
            json = new JSONObject(resultString);
        } catch (JSONException e) {
            e.printStackTrace();
            onError(e.getMessage());
            return;
        }
        if (successListener != null) {
            client.handler.post(() -> deliverResponse(successListener, json));
        }
    }

    private static void notifyEmpty(ErrorListener errorListener) {
        errorListener.onErrorResponse(new VolleyError("response null"));
    }

    private static void notifyNoContent(ErrorListener errorListener) {
        errorListener.onErrorResponse(new VolleyError("code 204 , success but no content return"));
    }

    private static void deliverResponse(Listener successListener, JSONObject finalResult) {
        successListener.onResponse(finalResult);
    }
}
