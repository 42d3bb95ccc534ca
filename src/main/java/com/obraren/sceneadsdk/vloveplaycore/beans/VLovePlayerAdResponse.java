/*
 * Mirrors the ad API's JSON response so Gson can fill it by field name. The top level has a status
 * and message, then data with append_params, a format code and a list of ads. Each ad carries
 * media, landing and tracking URLs. The fields keep their snake_case JSON names because Gson
 * matches them by reflection, and a renamed field silently stays at its default. Keys missing from
 * the JSON leave objects and lists null and ints 0.
 */
package com.obraren.sceneadsdk.vloveplaycore.beans;

import com.google.gson.Gson;

import java.util.List;

/**
 * 广告接口返回数据，字段与接口 JSON 同名
 */
public class VLovePlayerAdResponse {
    private int status;
    private String msg;
    private Data data;

    /**
     * 解析接口返回的 JSON
     */
    public static VLovePlayerAdResponse parse(String json) {
        // Uses a new Gson for each call. Malformed JSON throws JsonSyntaxException, and an empty
        // or null string returns null rather than an empty response.
        return new Gson().fromJson(json, VLovePlayerAdResponse.class);
    }

    public int getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        private String append_params;
        private int format;
        /**
         * DownloadLinkCallback reads only entry 0. A missing or empty list makes its constructor
         * throw.
         */
        private List<AdInfo> ad_info;

        public String getAppend_params() {
            return append_params;
        }

        public int getFormat() {
            return format;
        }

        public List<AdInfo> getAd_info() {
            return ad_info;
        }
    }

    public static class AdInfo {
        private String title;
        private String body;
        /**
         * DownloadLinkCallback uses this as the downloaded APK's name prefix and passes it to
         * ApkDownloader.
         */
        private String package_name;
        private List<ImageInfo> image_list;
        private String video_url;
        private String video_resolution;
        private List<String> impression_url;
        private String click_url;
        private List<String> notice_url;
        private String deeplink;
        private List<String> deeplink_notice_url;
        private String cta;
        private AdTracking ad_tracking;
        /**
         * DownloadLinkCallback passes this on as the report type for its download reports.
         */
        private int open_type;
        private int advertiser_type;

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getPackage_name() {
            return package_name;
        }

        public List<ImageInfo> getImage_list() {
            return image_list;
        }

        public String getVideo_url() {
            return video_url;
        }

        public String getVideo_resolution() {
            return video_resolution;
        }

        public List<String> getImpression_url() {
            return impression_url;
        }

        public String getClick_url() {
            return click_url;
        }

        public List<String> getNotice_url() {
            return notice_url;
        }

        public String getDeeplink() {
            return deeplink;
        }

        public List<String> getDeeplink_notice_url() {
            return deeplink_notice_url;
        }

        public String getCta() {
            return cta;
        }

        public AdTracking getAd_tracking() {
            return ad_tracking;
        }

        public int getOpen_type() {
            return open_type;
        }

        public int getAdvertiser_type() {
            return advertiser_type;
        }
    }

    public static class ImageInfo {
        private String url;

        public String getUrl() {
            return url;
        }
    }

    /**
     * One URL list per tracking event. Any list absent from the JSON stays null, so readers must
     * check before iterating.
     */
    public static class AdTracking {
        private List<PlayPercentage> play_percentage;
        private List<String> unmute;
        private List<String> mute;
        private List<String> video_close;
        private List<String> down_start;
        private List<String> down_end;
        private List<String> install_start;
        private List<String> install_end;
        private List<String> app_open;
        private List<String> video_loaded;

        public List<PlayPercentage> getPlay_percentage() {
            return play_percentage;
        }

        public List<String> getUnmute() {
            return unmute;
        }

        public List<String> getMute() {
            return mute;
        }

        public List<String> getVideo_close() {
            return video_close;
        }

        public List<String> getDown_start() {
            return down_start;
        }

        public List<String> getDown_end() {
            return down_end;
        }

        public List<String> getInstall_start() {
            return install_start;
        }

        public List<String> getInstall_end() {
            return install_end;
        }

        public List<String> getApp_open() {
            return app_open;
        }

        public List<String> getVideo_loaded() {
            return video_loaded;
        }
    }

    /**
     * rate is a percentage of the video's length that ProgressReporter compares with the rounded
     * playback progress. When it is reached, url is reported once. A rate above 100 is never
     * reached, so that reporter keeps polling.
     */
    public static class PlayPercentage {
        private int rate;
        private String url;

        public int getRate() {
            return rate;
        }

        public String getUrl() {
            return url;
        }
    }
}
