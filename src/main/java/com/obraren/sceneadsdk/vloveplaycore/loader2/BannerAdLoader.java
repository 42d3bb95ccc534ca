/*
 * Loader for a banner whose requested size is the screen width by a 16:10 height; it is shown by
 * adding the ad's default view to the container given at construction.
 */
package com.obraren.sceneadsdk.vloveplaycore.loader2;

import android.content.Context;
import android.view.ViewGroup;

import com.obraren.sceneadsdk.vloveplaycore.beans.VLovePlayerAdResponse;
import com.obraren.sceneadsdk.vloveplaycore.listener.AdEventListener;

public class BannerAdLoader extends BaseAdLoader {

    private int[] size;
    private ViewGroup container;

    public BannerAdLoader(Context context, String placementId, ViewGroup container, AdEventListener listener) {
        super(context, placementId, listener);
        int width = context.getResources().getDisplayMetrics().widthPixels;
        // Width 1080 gives 1080 / 16 = 67.5, times 10 = 675, so the size sent is 1080x675.
        this.size = new int[]{width, (int) (((float) width / 16) * 10)};

        this.container = container;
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
     * Needs a successful load first, since handle stays null until bindResponse runs.
     */
    public void onShow() {
        container.addView(handle.getDefaultView());
    }

}
