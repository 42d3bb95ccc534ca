// Stand-in for the host ad SDK, which is served nowhere: only what this module and its example use.
package com.obraren.sceneadsdk.core;

/**
 * Stand-in for the host ad SDK's device-id helper (the host SDK is not served anywhere): there is no
 * OAID service here, so the OAID is empty.
 */
public class MdidHelper {

    public static MdidInfo getMdidInfo() {
        return new MdidInfo();
    }

    public static class MdidInfo {
        public String getOaid() {
            return "";
        }
    }
}
