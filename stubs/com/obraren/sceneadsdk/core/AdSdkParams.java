// Stand-in for the host ad SDK, which is served nowhere: only what this module and its example use.
package com.obraren.sceneadsdk.core;

/**
 * Stand-in for the host ad SDK's init params (the host SDK is not served anywhere): the ids the app
 * gives each ad source.
 */
public class AdSdkParams {
    private final String vloveplayerAppId;
    private final String vloveplayerApiKey;
    private final String appName;

    public AdSdkParams(String vloveplayerAppId, String vloveplayerApiKey, String appName) {
        this.vloveplayerAppId = vloveplayerAppId;
        this.vloveplayerApiKey = vloveplayerApiKey;
        this.appName = appName;
    }

    public String getVloveplayerAppId() {
        return vloveplayerAppId;
    }

    public String getVloveplayerApiKey() {
        return vloveplayerApiKey;
    }

    public String getAppName() {
        return appName;
    }
}
