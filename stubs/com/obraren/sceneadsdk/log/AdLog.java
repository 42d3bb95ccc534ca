// Stand-in for the host ad SDK, which is served nowhere: only what this module and its example use.
package com.obraren.sceneadsdk.log;

import android.util.Log;

/**
 * Stand-in for the host ad SDK's logger (the host SDK is not served anywhere): writes through
 * android.util.Log, with a default tag where none is given.
 */
public class AdLog {
    private static final String DEFAULT_TAG = "xmscenesdk";

    public static void logi(String tag, String msg) {
        Log.i(tag == null ? DEFAULT_TAG : tag, msg);
    }

    public static void logw(String tag, String msg) {
        Log.w(tag == null ? DEFAULT_TAG : tag, msg);
    }

    public static void loge(String tag, String msg) {
        Log.e(tag == null ? DEFAULT_TAG : tag, msg);
    }
}
