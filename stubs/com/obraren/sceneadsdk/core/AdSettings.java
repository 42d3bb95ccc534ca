// Stand-in for the host ad SDK, which is served nowhere: only what this module and its example use.
package com.obraren.sceneadsdk.core;

import com.obraren.sceneadsdk.ad.listener.AdListener;

/**
 * Stand-in for the host ad SDK's per-load settings (the host SDK is not served anywhere): it carries the
 * app's listener for the position.
 */
public class AdSettings {
    private final AdListener adListener;

    public AdSettings(AdListener adListener) {
        this.adListener = adListener;
    }

    public AdListener getAdListener() {
        return adListener;
    }
}
