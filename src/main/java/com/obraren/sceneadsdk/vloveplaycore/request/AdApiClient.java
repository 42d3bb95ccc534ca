/*
 * Builds and sends the ad request as a GET. queryAd starts from the SDK's init parameters, adds
 * the placement and size, and flattens them into a query string appended to the base address. It
 * then hands the call to HttpClient with an ApiResponseCallback, which reports back on the main
 * thread through this client's handler.
 */
package com.obraren.sceneadsdk.vloveplaycore.request;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.android.volley.Response;
import com.obraren.sceneadsdk.log.AdLog;
import com.obraren.sceneadsdk.net.BaseNetClient;
import com.obraren.sceneadsdk.vloveplaycore.SdkConfig;
import com.obraren.sceneadsdk.vloveplaycore.net.HttpClient;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class AdApiClient extends BaseNetClient {

    private static final String BASE_URL = "https://api.vloveplay.com/vplayonline/v1";

    /**
     * Main-thread handler that ApiResponseCallback posts every listener call to.
     */
    Handler handler = new Handler(Looper.getMainLooper());

    protected AdApiClient(Context context) {
        super(context);
    }

    protected void queryAd(String placementId, int[] size,
                           Response.Listener<JSONObject> successListener, Response.ErrorListener errorListener) {
        JSONObject jsonObject = SdkConfig.getInitParam().toJSON();
        try {
            jsonObject.put("placement_id", placementId);
            // A size of {1080, 675} is sent as p_size=1080x675.
            jsonObject.put("p_size", size[0] + "x" + size[1]);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String query = buildQuery(jsonObject);
        AdLog.logi("yzh","query : " + query);

        String url = BASE_URL + query;

        HttpClient.doGet(url, new ApiResponseCallback(this, errorListener, successListener));
    }

    /**
     * Keys are written as they are and values percent-encoded, in the object's key order; an empty
     * object yields just the question mark.
     */
    private String buildQuery(JSONObject object) {
        StringBuilder builder = new StringBuilder();
        builder.append("?");

        boolean first = true;
        Iterator<String> iterator = object.keys();
        while (iterator.hasNext()) {
            if (!first) {
                builder.append("&");
            }
            first = false;
            String key = iterator.next();
            String value = object.optString(key);
            builder.append(key).append("=").append(Uri.encode(value));
        }

        return builder.toString();
    }


    @Override
    protected String getServiceName() {
        return "scenead_core_service";
    }
}
