/*
 * Holds the int codes for ad formats in a nested interface, so each code is a compile-time
 * constant reachable as AdConstants.AdType plus the constant's name.
 */
package com.obraren.sceneadsdk.vloveplaycore.net;

public class AdConstants {

    public interface AdType {
        /**
         * 激励视频
         */
        int rewardVideo = 1;
        /**
         * 插屏视频
         */
        int interactionVideo = 2;
        /**
         * 信息流
         */
        int nativeFeed= 3;
        /**
         * 插屏
         */
        int interaction= 4;

    }

}
