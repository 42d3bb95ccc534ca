/*
 * Loader for an interstitial ad: the request size is the display width and height taken when the
 * loader is built, and showAd plays the ad through the handle that a successful load creates.
 */
package com.obraren.sceneadsdk.vloveplaycore.loader2;

import android.content.Context;
import android.util.DisplayMetrics;

import com.obraren.sceneadsdk.vloveplaycore.beans.VLovePlayerAdResponse;
import com.obraren.sceneadsdk.vloveplaycore.listener.AdEventListener;

public class InterstitialAdLoader extends BaseAdLoader {

    private int[] size;

    public InterstitialAdLoader(Context context, String placementId, AdEventListener listener) {
        super(context, placementId, listener);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        this.size = new int[]{dm.widthPixels,dm.heightPixels};
    }

    @Override
    protected int[] getSize() {
        return size;
    }

    @Override
    protected void bindResponse(VLovePlayerAdResponse response) {
        super.bindResponse(response);
    }

    /**
     * There is no handle to play until bindResponse has run.
     */
    public void showAd(){
        handle.playVideo();
    }

}
