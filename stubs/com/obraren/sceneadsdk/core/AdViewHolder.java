// Stand-in for the host ad SDK, which is served nowhere: only what this module and its example use.
package com.obraren.sceneadsdk.core;

import android.view.ViewGroup;

/**
 * Stand-in for the host ad SDK's view holder (the host SDK is not served anywhere): the container the
 * app gives for a banner.
 */
public class AdViewHolder {
    private final ViewGroup bannerContainer;

    public AdViewHolder(ViewGroup bannerContainer) {
        this.bannerContainer = bannerContainer;
    }

    public ViewGroup getBannerContainer() {
        return bannerContainer;
    }
}
