/*
 * Callback for HTTP results; the BaseResult passed on success holds a Response or a String
 * depending on which callback sends it.
 */
package com.obraren.sceneadsdk.vloveplaycore.net;

import com.obraren.sceneadsdk.vloveplaycore.beans.BaseResult;

public interface ResultListener {
    void onSuccess(BaseResult result);
    void onError(String errMessage);
}
