/*
 * Reads the subscriber ID and the wlan0 MAC address. Each failure case it handles becomes an empty
 * string, so those cases never return null.
 */
package com.obraren.sceneadsdk.vloveplaycore.net;

import android.annotation.SuppressLint;
import android.content.Context;
import android.telephony.TelephonyManager;

import java.net.NetworkInterface;

/**
 * 设备网络信息，取不到时为空串
 */
public class NetUtil {

    @SuppressLint({"HardwareIds", "MissingPermission"})
    public static String getIMSI(Context context) {
        try {
            TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String imsi = manager == null ? null : manager.getSubscriberId();
            return imsi == null ? "" : imsi;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getMac(Context context) {
        try {
            // Only the wlan0 interface is read. A device without it, or one that returns no
            // address, gives an empty string.
            NetworkInterface wlan = NetworkInterface.getByName("wlan0");
            byte[] address = wlan == null ? null : wlan.getHardwareAddress();
            if (address == null) {
                return "";
            }
            StringBuilder builder = new StringBuilder();
            for (byte b : address) {
                // Each byte becomes two uppercase hex digits, joined by colons. For example, the
                // bytes 0x0A and 0xFF give 0A:FF, because Formatter treats a negative byte as
                // unsigned.
                builder.append(builder.length() > 0 ? ":" : "").append(String.format("%02X", b));
            }
            return builder.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
