// Stand-in for the host ad SDK, which is served nowhere: only what this module and its example use.
package com.obraren.sceneadsdk.net;

import android.content.Context;

/**
 * Stand-in for the host ad SDK's network client base (the host SDK is not served anywhere): it keeps
 * the context, and each client names its service.
 */
public abstract class BaseNetClient {
    protected final Context context;

    protected BaseNetClient(Context context) {
        this.context = context;
    }

    protected abstract String getServiceName();
}
