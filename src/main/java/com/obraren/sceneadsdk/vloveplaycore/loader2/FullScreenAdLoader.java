/*
 * Loader that requests an ad sized to the full display, measured once in the constructor, and
 * plays it through the handle built after a successful load.
 */
package com.obraren.sceneadsdk.vloveplaycore.loader2;

import android.content.Context;

import com.obraren.sceneadsdk.vloveplaycore.beans.VLovePlayerAdResponse;
import com.obraren.sceneadsdk.vloveplaycore.listener.AdEventListener;

public class FullScreenAdLoader extends BaseAdLoader {

    private int[] size;


    public FullScreenAdLoader(Context context, String placementId, AdEventListener listener) {
        super(context, placementId, listener);
        this.size = new int[]{context.getResources().getDisplayMetrics().widthPixels, context.getResources().getDisplayMetrics().heightPixels};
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
     * Before a load has succeeded, handle is still null here.
     */
    public void showVideoAd(){
        handle.playVideo();
    }
}
