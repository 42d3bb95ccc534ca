/*
 * Holds one process-wide init configuration that the source fills in and that requests read later.
 * The config is built field by field through a builder and turned into the request JSON by toJSON.
 * init only stores the object and does not use the context. Until init runs, getInitParam returns
 * null, so readers such as the request interceptor check for it. A later init replaces the stored
 * config for every reader after it.
 */
package com.obraren.sceneadsdk.vloveplaycore;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 初始化配置：VloveplaySource 初始化时填入，请求广告时作为参数
 */
public class SdkConfig {

    /**
     * Shared by all callers with no locking. The last init call wins.
     */
    private static InitConfig sInitConfig;

    /**
     * Stores the given config as it is. Passing null puts the class back to its uninitialized
     * state.
     */
    public static void init(Context context, InitConfig initConfig) {
        sInitConfig = initConfig;
    }

    /**
     * Null until init runs.
     */
    public static InitConfig getInitParam() {
        return sInitConfig;
    }

    /**
     * Plain holder with no checks. A field the builder never sets stays 0 for ints and null for
     * strings.
     */
    public static class InitConfig {
        private int appId;
        private String androidId;
        private String appName;
        private int systemType;
        private String osVersion;
        private String appKey;
        private String pkgName;
        private String vn;
        private int vc;
        private int direction;
        private String ua;
        private String deviceVendor;
        private String brand;
        private String model;
        private String oaid;
        private String imei;
        private String imsi;
        private String macAddress;

        public String getUa() {
            return ua;
        }

        /**
         * 请求参数，键名与 append_params 一致
         */
        public JSONObject toJSON() {
            // Keys follow the request's names, and androidId goes out under adid. JSONObject.put
            // with a null value drops the key, so an unset string field is left out of the JSON.
            // Every int field is always present, as 0 when unset.
            JSONObject json = new JSONObject();
            try {
                json.put("appid", appId);
                json.put("app_key", appKey);
                json.put("app_name", appName);
                json.put("system", systemType);
                json.put("os_v", osVersion);
                json.put("app_pname", pkgName);
                json.put("app_vn", vn);
                json.put("vc", vc);
                json.put("direction", direction);
                json.put("device_vendor", deviceVendor);
                json.put("brand", brand);
                json.put("model", model);
                json.put("adid", androidId);
                json.put("oaid", oaid);
                json.put("imei", imei);
                json.put("imsi", imsi);
                json.put("mac_address", macAddress);
                json.put("ua", ua);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        /**
         * Every setter writes straight into the single InitConfig this builder owns and returns
         * the builder for chaining.
         */
        public static class Builder {
            private final InitConfig config = new InitConfig();

            public Builder mAppId(int appId) {
                config.appId = appId;
                return this;
            }

            public Builder mAndroidId(String androidId) {
                config.androidId = androidId;
                return this;
            }

            public Builder mAppName(String appName) {
                config.appName = appName;
                return this;
            }

            public Builder mSystemType(int systemType) {
                config.systemType = systemType;
                return this;
            }

            public Builder mOSVersion(String osVersion) {
                config.osVersion = osVersion;
                return this;
            }

            public Builder mAppKey(String appKey) {
                config.appKey = appKey;
                return this;
            }

            public Builder mPkgName(String pkgName) {
                config.pkgName = pkgName;
                return this;
            }

            public Builder mVn(String vn) {
                config.vn = vn;
                return this;
            }

            public Builder mVc(int vc) {
                config.vc = vc;
                return this;
            }

            public Builder mDirection(int direction) {
                config.direction = direction;
                return this;
            }

            public Builder mUa(String ua) {
                config.ua = ua;
                return this;
            }

            public Builder mDeviceVendor(String deviceVendor) {
                config.deviceVendor = deviceVendor;
                return this;
            }

            public Builder mBrand(String brand) {
                config.brand = brand;
                return this;
            }

            public Builder mModel(String model) {
                config.model = model;
                return this;
            }

            public Builder mOaid(String oaid) {
                config.oaid = oaid;
                return this;
            }

            public Builder mImei(String imei) {
                config.imei = imei;
                return this;
            }

            public Builder mImsi(String imsi) {
                config.imsi = imsi;
                return this;
            }

            public Builder mMacAddress(String macAddress) {
                config.macAddress = macAddress;
                return this;
            }

            /**
             * Returns the same instance each time rather than a copy. A setter called after build
             * still changes the config already handed out.
             */
            public InitConfig build() {
                return config;
            }
        }
    }
}
