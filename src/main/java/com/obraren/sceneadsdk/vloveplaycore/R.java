package com.obraren.sceneadsdk.vloveplaycore;

/**
 * 资源id类
 */
public final class R {
    private R() {
    }

    public static final class drawable {
        public static final int vloveplay_ad_close = 2131166504;
        public static final int vloveplay_ad_time_bg = 2131166505;
        public static final int vloveplay_ad_back = 2131166502;
        public static final int vloveplay_ad_click_bg = 2131166503;
        public static final int module_vloveplay_ad_close = 2131165765;
        public static final int module_vloveplay_feed_close = 2131165766;
        public static final int sceneadsdk_module_csj_ad_tag = 2131165933;

        private drawable() {
        }
    }

    public static final class layout {
        public static final int vloveplay_ad_video = 2131427902;
        public static final int vloveplay_ad_view = 2131427903;
        public static final int vloveplay_ad_web_view = 2131427904;

        private layout() {
        }
    }

    public static final class id {
        public static final int back = 2131230846;
        public static final int close = 2131230973;
        public static final int title = 2131232281;

        public static final int video_title = 2131232671;
        public static final int video_sub_title = 2131232669;
        public static final int video_logo = 2131232664;
        public static final int video_ext = 2131232660;
        public static final int video_ext_btn = 2131232661;

        public static final int desc = 2131231098;
        public static final int loading = 2131231658;
        public static final int root = 2131231983;
        public static final int surfaceView = 2131232232;
        public static final int textureView = 2131232269;
        public static final int video = 2131232658;
        public static final int webView = 2131232690;
        public static final int imageTitle = 2131231340;
        public static final int imageView = 2131231341;

        private id() {
        }
    }

    public static final class xml{
        public static final int vloveplayad_filepath = 2131886101;

        private xml() {
        }
    }

    public static final class dimen{
        public static final int sceneadsdk_module_csj_banner_ad_height = 2131099972;

        private dimen() {
        }
    }
}
