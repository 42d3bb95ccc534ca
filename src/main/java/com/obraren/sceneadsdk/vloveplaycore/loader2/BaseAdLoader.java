/*
 * Common base for the ad loaders. load sends one request for the placement with the subclass's
 * size and an AdLoadCallback tied to this loader; on success that callback calls bindResponse,
 * which stores the answer and builds a VLovePlayAdViewHandle with the same listener. The callback
 * and the subclasses' show methods read the package-visible listener and handle fields.
 */
package com.obraren.sceneadsdk.vloveplaycore.loader2;

import android.content.Context;

import com.obraren.sceneadsdk.vloveplaycore.VLovePlayAdViewHandle;
import com.obraren.sceneadsdk.vloveplaycore.beans.VLovePlayerAdResponse;
import com.obraren.sceneadsdk.vloveplaycore.listener.AdEventListener;
import com.obraren.sceneadsdk.vloveplaycore.request.AdRequester;

public abstract class BaseAdLoader {

    private Context context;
    private AdRequester requester;
    private String placementId;

    AdEventListener listener;
    VLovePlayAdViewHandle handle;
    private VLovePlayerAdResponse response;


    BaseAdLoader(Context context, String placementId, AdEventListener listener) {
        this.requester = new AdRequester(context);
        this.placementId = placementId;
        this.listener = listener;
        this.context = context;
    }


    public void load() {
        // Each call builds a fresh callback, so a later answer replaces the handle from an earlier
        // one.
        requester.requestAd(placementId, getSize(), new AdLoadCallback(this));
    }


    abstract int[] getSize();

    protected void bindResponse(VLovePlayerAdResponse response) {
        this.response = response;
        handle = new VLovePlayAdViewHandle(this.context, response, listener);
    }
}
