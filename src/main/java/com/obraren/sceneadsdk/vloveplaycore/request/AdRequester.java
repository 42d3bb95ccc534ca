/*
 * Fetches an ad for a placement and reports the outcome to a caller-supplied Callback2. requestAd
 * hands the placement id and size to the inherited queryAd along with two listeners. A JSON reply
 * goes to handleResponse, which parses it and picks success or failure from its status field, and
 * a transport failure goes to handleError, which forwards it unchanged. Both handlers are static
 * and read no instance fields, so the only state a request carries is the callback captured by its
 * lambdas. mockResponse holds a fixed sample of the JSON shape the parser expects.
 */
package com.obraren.sceneadsdk.vloveplaycore.request;

import android.content.Context;

import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.vloveplaycore.beans.VLovePlayerAdResponse;

import org.json.JSONObject;

/**
 * 拉取广告请求类
 */
public class AdRequester extends AdApiClient {

    /**
     * The context is only passed up to AdApiClient; this subclass keeps no fields of its own, so
     * one instance can serve several requestAd calls.
     */
    public AdRequester(Context context) {
        super(context);
    }

    /**
     * The placement id and the ad size are handed to queryAd as given. The result is reported only
     * through the callback, which may be null when the caller does not need it.
     */
    public void requestAd(String placementId, int[] size, final Callback2 callback) {
        // Each lambda captures the callback for this call only. Because both handlers are static
        // and take the callback as an argument, overlapping requests cannot deliver results to one
        // another's callbacks.
        queryAd(placementId, size, response -> handleResponse(callback, response), error -> handleError(callback, error));
    }

    /**
     * Ends in one of three outcomes: onSuccess with the parsed response, onError carrying the
     * server's msg, or onError with a fixed text when the reply is null. When the callback is
     * null, nothing is reported for any of them.
     */
    private static void handleResponse(Callback2 callback, final JSONObject response) {
        // A null reply skips parsing entirely and falls to the else branch, so parse never
        // receives a null string from here.
        if (response != null) {

            // The JSONObject is turned back into text because parse takes a String. This runs
            // before the callback null check, so the reply is parsed even when no one will receive
            // the result.
            VLovePlayerAdResponse vLovePlayerAdResponse = VLovePlayerAdResponse.parse(response.toString());
            if (callback != null) {
                // Only a status of exactly 1 counts as success. For example, a reply with status 0
                // and msg "no fill" reaches onError with a VolleyError whose message is "no fill".
                // Any other value, such as 2, takes the same path.
                if (vLovePlayerAdResponse.getStatus() == 1) {
                    callback.onSuccess(vLovePlayerAdResponse);
                } else {
                    // Wrapping the server's msg in a VolleyError lets callers handle a business
                    // failure through the same onError path as a network failure. They cannot tell
                    // the two apart by type, only by message.
                    callback.onError(new VolleyError(vLovePlayerAdResponse.getMsg()));
                }
            }
        } else {
            if (callback != null) {
                // This fixed message distinguishes an empty reply from a status failure, whose
                // message comes from the server instead.
                callback.onError(new VolleyError("response is null"));
            }
        }
    }

    /**
     * Receives errors raised below the JSON level and forwards them as they are, so the caller
     * gets the original VolleyError rather than a wrapped copy.
     */
    private static void handleError(Callback2 callback, final VolleyError error) {
        // A null callback means the caller asked for no result, so the error is dropped without
        // any other handling.
        if (callback == null) {
            return;
        }

        callback.onError(error);

    }

    /**
     * 示例广告响应数据
     */
    private String mockResponse() {
        // Follows the layout that handleResponse relies on: a top-level status and msg, plus a
        // data object holding an ad_info array. Its status is 1, so parsing this text would take
        // the success branch. Its tracking URLs end in the literal token {append_params}, while
        // data carries a separate append_params string and replace_params_switch. Any code that
        // joins the two must do so after parsing, since nothing here substitutes the token.
        return "{\n" +
                "\t\"status\": 1,\n" +
                "\t\"msg\": \"success\",\n" +
                "\t\"data\": {\n" +
                "\t\t\"append_params\": \"system=1\\u0026os_v=10\\u0026app_pname=com.example.stepcount\\u0026app_vn=2.0\\u0026direction=1\\u0026brand=HUAWEI\\u0026model=ALP-AL00\\u0026adid=\\u0026oaid=b21eb464bc428552\\u0026mnc=\\u0026mcc=\\u0026network=0\\u0026language=\\u0026ua=Mozilla%5C%2F5.0+%28Linux\\u0026sdkversion=\\u0026screen_size=\\u0026appid=10044\\u0026placement_id=10119\\u0026format=94\\u0026scenario=vlove_online_api\\u0026publisher_id=10017\\u0026client_ip=203.0.113.112\\u0026country_code=CN\\u0026city_code=guangzhou\\u0026ad_source_id=0\\u0026ma=09ixJ6idb9XO0YUze5FMhC%3D%3D\\u0026mb=eBUwhfFwb2iwhB0wUdiwX5C%3D\\u0026mc=eBLdbV0z0B0xhBJ4hYinb8%3D%3D\",\n" +
                "\t\t\"replace_params_switch\": 1,\n" +
                "\t\t\"format\": 94,\n" +
                "\t\t\"ad_info\": [{\n" +
                "\t\t\t\"id\": \"1302298334mc7\",\n" +
                "\t\t\t\"title\": \"首月仅需3元\",\n" +
                "\t\t\t\"body\": \"水滴保，最高可上百万医疗险，保障期限长，严选好保险，不花冤枉钱\",\n" +
                "\t\t\t\"package_name\": \"com.example.rewardsteps\",\n" +
                "\t\t\t\"icon\": \"https://resource.vloveplay.com/prod/basic/2020-03-04/7740dcd6556543664dbb812bb0475895.jpg\",\n" +
                "\t\t\t\"image_list\": [{\n" +
                "\t\t\t\t\"url\": \"https://resource.vloveplay.com/prod/image/2020-03-04/6ddacdd42efa5215e48d422ee306ab26.jpg\",\n" +
                "\t\t\t\t\"resolution\": \"1200x627\"\n" +
                "\t\t\t}],\n" +
                "\t\t\t\"video_url\": \"https://resource.vloveplay.com/prod/video/2020-03-04/51fb4027fb43a77351643d0272eb331b.mp4\",\n" +
                "\t\t\t\"video_length\": 45,\n" +
                "\t\t\t\"video_size\": 5763607,\n" +
                "\t\t\t\"video_resolution\": \"720x1280\",\n" +
                "\t\t\t\"impression_url\": [\"http://tkclick.smardroid.com/agentapi/impression?aid=5500172\\u0026cid=1302298334\\u0026did=9044f2a6116a3277\\u0026im=b21eb464bc428552\\u0026gaid=\\u0026idfa=\\u0026subid=10044\\u0026package_name=\\u0026ext1=ENIGENZgENIGUb7gENIuENcgENsdxbeYEbsz9NaYEY7gTdDgFn5OliZwmHoMxbVdxb5cBWKzUN7c9baMUisWEWTDUjEW9beYFPGMFXUcEjKdFNaQUNFfUjUV9NBYUjauUbygEhQnEPGG4jpzxHoSlHcSF5oOpHcgEPG%3D\", \"http://tracking.vloveplay.com/impression?request_id=5ece254c68b0e30ca58c6d49\\u0026request_type=2\\u0026track_id=5ece254c68b0e30ca58c6d5c\\u0026advertiser_id=\\u0026campaign_id=1302298334\\u0026ad_source=7\\u0026mdirect_rid=5ece254e8856b63d9636813f\\u0026mdirect_advid=124\\u0026{append_params}\"],\n" +
                "\t\t\t\"click_url\": \"http://tkclick.smardroid.com/agentapi/click?aid=5500172\\u0026cid=1302298334\\u0026did=9044f2a6116a3277\\u0026im=b21eb464bc428552\\u0026gaid=\\u0026idfa=\\u0026subid=10044\\u0026package_name=\\u0026mac=00%3A00%3A5E%3A00%3A53%3A01\\u0026oaid=b21eb464bc428552\\u0026ext1=ENIGENZgENIGUb7gENIuENcgENsdxbeYEbsz9NaYEY7gTdDgFn5OliZwmHoMxbVdxb5cBWKzUN7c9baMUisWEWTDUjEW9beYFPGMFXUcEjKdFNaQUNFfUjUV9NBYUjauUbvgEhQnEPGG4jpzxHoSlHcSF5oOpHcgEPG%3D\",\n" +
                "\t\t\t\"notice_url\": [\"http://tracking.vloveplay.com/notice?request_id=5ece254c68b0e30ca58c6d49\\u0026request_type=2\\u0026track_id=5ece254c68b0e30ca58c6d5d\\u0026advertiser_id=\\u0026campaign_id=1302298334\\u0026ad_source=7\\u0026mdirect_rid=5ece254e8856b63d9636813f\\u0026mdirect_advid=124\\u0026{append_params}\"],\n" +
                "\t\t\t\"rating\": 5,\n" +
                "\t\t\t\"cta\": \"招财进保\",\n" +
                "\t\t\t\"ad_tracking\": {\n" +
                "\t\t\t\t\"play_percentage\": [{\n" +
                "\t\t\t\t\t\"rate\": 0,\n" +
                "\t\t\t\t\t\"url\": \"http://tracking.vloveplay.com/video_start?request_id=5ece254c68b0e30ca58c6d49\\u0026request_type=2\\u0026track_id=5ece254c68b0e30ca58c6d67\\u0026advertiser_id=\\u0026campaign_id=1302298334\\u0026ad_source=7\\u0026mdirect_rid=5ece254e8856b63d9636813f\\u0026mdirect_advid=124\\u0026{append_params}\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"rate\": 25,\n" +
                "\t\t\t\t\t\"url\": \"http://tracking.vloveplay.com/video_first_quartile?request_id=5ece254c68b0e30ca58c6d49\\u0026request_type=2\\u0026track_id=5ece254c68b0e30ca58c6d68\\u0026advertiser_id=\\u0026campaign_id=1302298334\\u0026ad_source=7\\u0026mdirect_rid=5ece254e8856b63d9636813f\\u0026mdirect_advid=124\\u0026{append_params}\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"rate\": 50,\n" +
                "\t\t\t\t\t\"url\": \"http://tracking.vloveplay.com/video_midpoint?request_id=5ece254c68b0e30ca58c6d49\\u0026request_type=2\\u0026track_id=5ece254c68b0e30ca58c6d69\\u0026advertiser_id=\\u0026campaign_id=1302298334\\u0026ad_source=7\\u0026mdirect_rid=5ece254e8856b63d9636813f\\u0026mdirect_advid=124\\u0026{append_params}\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"rate\": 75,\n" +
                "\t\t\t\t\t\"url\": \"http://tracking.vloveplay.com/video_third_quartile?request_id=5ece254c68b0e30ca58c6d49\\u0026request_type=2\\u0026track_id=5ece254c68b0e30ca58c6d6a\\u0026advertiser_id=\\u0026campaign_id=1302298334\\u0026ad_source=7\\u0026mdirect_rid=5ece254e8856b63d9636813f\\u0026mdirect_advid=124\\u0026{append_params}\"\n" +
                "\t\t\t\t}, {\n" +
                "\t\t\t\t\t\"rate\": 100,\n" +
                "\t\t\t\t\t\"url\": \"http://tracking.vloveplay.com/video_complete?request_id=5ece254c68b0e30ca58c6d49\\u0026request_type=2\\u0026track_id=5ece254c68b0e30ca58c6d6b\\u0026advertiser_id=\\u0026campaign_id=1302298334\\u0026ad_source=7\\u0026mdirect_rid=5ece254e8856b63d9636813f\\u0026mdirect_advid=124\\u0026{append_params}\"\n" +
                "\t\t\t\t}],\n" +
                "\t\t\t\t\"unmute\": [\"http://tracking.vloveplay.com/video_unmute?request_id=5ece254c68b0e30ca58c6d49\\u0026request_type=2\\u0026track_id=5ece254c68b0e30ca58c6d5f\\u0026advertiser_id=\\u0026campaign_id=1302298334\\u0026ad_source=7\\u0026mdirect_rid=5ece254e8856b63d9636813f\\u0026mdirect_advid=124\\u0026{append_params}\"],\n" +
                "\t\t\t\t\"mute\": [\"http://tracking.vloveplay.com/video_mute?request_id=5ece254c68b0e30ca58c6d49\\u0026request_type=2\\u0026track_id=5ece254c68b0e30ca58c6d5e\\u0026advertiser_id=\\u0026campaign_id=1302298334\\u0026ad_source=7\\u0026mdirect_rid=5ece254e8856b63d9636813f\\u0026mdirect_advid=124\\u0026{append_params}\"],\n" +
                "\t\t\t\t\"video_close\": [\"http://tracking.vloveplay.com/video_close?request_id=5ece254c68b0e30ca58c6d49\\u0026request_type=2\\u0026track_id=5ece254c68b0e30ca58c6d60\\u0026advertiser_id=\\u0026campaign_id=1302298334\\u0026ad_source=7\\u0026mdirect_rid=5ece254e8856b63d9636813f\\u0026mdirect_advid=124\\u0026{append_params}\"],\n" +
                "\t\t\t\t\"down_start\": [\"http://tracking.vloveplay.com/download_start?request_id=5ece254c68b0e30ca58c6d49\\u0026request_type=2\\u0026track_id=5ece254c68b0e30ca58c6d61\\u0026advertiser_id=\\u0026campaign_id=1302298334\\u0026ad_source=7\\u0026mdirect_rid=5ece254e8856b63d9636813f\\u0026mdirect_advid=124\\u0026{append_params}\"],\n" +
                "\t\t\t\t\"down_end\": [\"http://tracking.vloveplay.com/download_end?request_id=5ece254c68b0e30ca58c6d49\\u0026request_type=2\\u0026track_id=5ece254c68b0e30ca58c6d62\\u0026advertiser_id=\\u0026campaign_id=1302298334\\u0026ad_source=7\\u0026mdirect_rid=5ece254e8856b63d9636813f\\u0026mdirect_advid=124\\u0026{append_params}\"],\n" +
                "\t\t\t\t\"install_start\": [\"http://tracking.vloveplay.com/install_start?request_id=5ece254c68b0e30ca58c6d49\\u0026request_type=2\\u0026track_id=5ece254c68b0e30ca58c6d63\\u0026advertiser_id=\\u0026campaign_id=1302298334\\u0026ad_source=7\\u0026mdirect_rid=5ece254e8856b63d9636813f\\u0026mdirect_advid=124\\u0026{append_params}\"],\n" +
                "\t\t\t\t\"install_end\": [\"http://tracking.vloveplay.com/install_end?request_id=5ece254c68b0e30ca58c6d49\\u0026request_type=2\\u0026track_id=5ece254c68b0e30ca58c6d64\\u0026advertiser_id=\\u0026campaign_id=1302298334\\u0026ad_source=7\\u0026mdirect_rid=5ece254e8856b63d9636813f\\u0026mdirect_advid=124\\u0026{append_params}\"],\n" +
                "\t\t\t\t\"app_open\": [\"http://tracking.vloveplay.com/app_open?request_id=5ece254c68b0e30ca58c6d49\\u0026request_type=2\\u0026track_id=5ece254c68b0e30ca58c6d65\\u0026advertiser_id=\\u0026campaign_id=1302298334\\u0026ad_source=7\\u0026mdirect_rid=5ece254e8856b63d9636813f\\u0026mdirect_advid=124\\u0026{append_params}\"],\n" +
                "\t\t\t\t\"video_loaded\": [\"http://tracking.vloveplay.com/video_loaded?request_id=5ece254c68b0e30ca58c6d49\\u0026request_type=2\\u0026track_id=5ece254c68b0e30ca58c6d66\\u0026advertiser_id=\\u0026campaign_id=1302298334\\u0026ad_source=7\\u0026mdirect_rid=5ece254e8856b63d9636813f\\u0026mdirect_advid=124\\u0026{append_params}\"]\n" +
                "\t\t\t},\n" +
                "\t\t\t\"open_type\": 3,\n" +
                "\t\t\t\"advertiser_type\": 1\n" +
                "\t\t}]\n" +
                "\t}\n" +
                "}";
    }

    /**
     * Receives the result of requestAd. Within handleResponse and handleError each branch calls at
     * most one of these methods, and neither is called when the callback passed in was null.
     */
    public interface Callback2 {
        /**
         * Called only when the parsed status equals 1. The argument is the full parsed response,
         * not just the ad list.
         */
        void onSuccess(VLovePlayerAdResponse response);

        /**
         * Carries either the VolleyError produced by queryAd or one built here, whose message is
         * the server's msg or "response is null".
         */
        void onError(VolleyError error);
    }
}
