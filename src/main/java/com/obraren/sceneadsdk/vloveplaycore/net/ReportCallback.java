/*
 * Listener for tracking GETs that only logs: failures with their message and successes with the
 * response body read as text.
 */
package com.obraren.sceneadsdk.vloveplaycore.net;

import com.obraren.sceneadsdk.log.AdLog;
import com.obraren.sceneadsdk.vloveplaycore.beans.BaseResult;

import java.io.IOException;

import okhttp3.Response;

final class ReportCallback implements ResultListener {
    @Override
    public void onError(String message) {
        AdLog.logi(null, "上报失败:" + message);
    }

    @Override
    public void onSuccess(BaseResult result) {
        // The data is the raw Response that GetCallback stores, and the body is read on OkHttp's
        // callback thread, since GetCallback does not switch threads on success.
        Response response = (Response) result.getData();
        try {
            AdLog.logi(null,"上报成功:"+ response.body().string());
        } catch (IOException e) {
            e.printStackTrace();
            AdLog.logi(null,"上报成功(无返回体):"+e.getMessage());
        }
    }
}
