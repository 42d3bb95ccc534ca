// Stand-in for the host ad SDK, which is served nowhere: only what this module and its example use.
package com.obraren.sceneadsdk.ad.data;

/**
 * Stand-in for the host ad SDK's position config (the host SDK is not served anywhere): one item names
 * the ad source's placement id and the host's ad type.
 */
public class PositionConfigBean {

    public static class PositionConfigItem {
        private final String adId;
        private final int adType;

        public PositionConfigItem(String adId, int adType) {
            this.adId = adId;
            this.adType = adType;
        }

        public String getAdId() {
            return adId;
        }

        public int getAdType() {
            return adType;
        }
    }
}
