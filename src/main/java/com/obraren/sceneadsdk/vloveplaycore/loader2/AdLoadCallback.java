/*
 * Receives the outcome of one ad request for a loader and turns it into AdEventListener calls.
 */
package com.obraren.sceneadsdk.vloveplaycore.loader2;

import com.android.volley.VolleyError;
import com.obraren.sceneadsdk.vloveplaycore.beans.BaseResult;
import com.obraren.sceneadsdk.vloveplaycore.beans.VLovePlayerAdResponse;
import com.obraren.sceneadsdk.vloveplaycore.request.AdRequester;

class AdLoadCallback implements AdRequester.Callback2 {

    final BaseAdLoader loader;

    AdLoadCallback(BaseAdLoader loader) {
        this.loader = loader;
    }

    @Override
    public void onSuccess(VLovePlayerAdResponse response) {
        // Binding runs before the listener and empty-ad checks, so the loader's handle is rebuilt
        // from every successful answer, even one with no ad or no listener.
        loader.bindResponse(response);
        if (loader.listener != null) {
            // An answer with no ad is a load failure for every loader.
            if (response.getData() == null || response.getData().getAd_info() == null
                    || response.getData().getAd_info().isEmpty()) {
                loader.listener.loadFail("no ad");
                return;
            }
            final BaseResult<VLovePlayerAdResponse> result = new BaseResult<>(response);
            // The listener receives the same handle that the loader keeps for its show methods.
            result.setHandle(loader.handle);
            loader.listener.loadSuccess(result);
        }
    }

    @Override
    public void onError(VolleyError error) {
        if (loader.listener != null) {
            // A VolleyError's message may be null, and it then reaches loadFail as null.
            loader.listener.loadFail(error.getMessage());
        }
    }

}
