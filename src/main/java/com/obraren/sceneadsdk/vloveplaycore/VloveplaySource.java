/*
 * Registers Vloveplay as an ad source. init records the host package name, builds the SDK-wide
 * configuration from the app's ids, keys and device details, and then signals success. The
 * overrides report the source type, allow caching and pick out the video ad types.
 */
package com.obraren.sceneadsdk.vloveplaycore;

import android.app.Activity;
import android.content.Context;
import android.os.Build;

import com.obraren.sceneadsdk.ad.source.AdListener;
import com.obraren.sceneadsdk.core.AdSdkParams;
import com.obraren.sceneadsdk.core.MdidHelper;
import com.obraren.sceneadsdk.log.AdLog;
import com.obraren.sceneadsdk.utils.app.AppUtils;
import com.obraren.sceneadsdk.vloveplaycore.net.NetUtil;

public class VloveplaySource extends AdListener {


    /**
     * Set in init; getPackageName returns null until init has run.
     */
    private static String sPackageName;

    /**
     * 获取应用包名
     */
    public static String getPackageName() {
        return sPackageName;
    }

    @Override
    public void init(Context application, AdSdkParams adSdkParams) {
        sPackageName = application.getPackageName();
        // Integer.parseInt throws NumberFormatException for a missing or non-numeric app id, which
        // stops init before initSucceed is reached.
        SdkConfig.init(application, new SdkConfig.InitConfig.Builder().mAppId(Integer.parseInt(adSdkParams.getVloveplayerAppId())).mAndroidId(AppUtils.getAndroidId(application)).mAppName(adSdkParams.getAppName()).mSystemType(1).mOSVersion(Build.VERSION.RELEASE).mAppKey(adSdkParams.getVloveplayerApiKey()).mPkgName(application.getPackageName()).mVn(AppUtils.buildVersion(application)).mVc(AppUtils.buildVersionCode(application)).mDirection(1).mUa("Mozilla/5.0 (Linux; Android 4.4.2; Nexus 4 Build/KOT49H) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/34.0.1847.114 Mobile Safari/537.36").mDeviceVendor(Build.BRAND).mBrand(Build.BRAND).mModel(Build.MODEL).mOaid(MdidHelper.getMdidInfo().getOaid()).mImei(AppUtils.getIMEI(application)).mImsi(NetUtil.getIMSI(application)).mAndroidId(AppUtils.getAndroidId(application)).mMacAddress(NetUtil.getMac(application)).build());
        AdLog.logi("vloveplay", "VloveplaySource init");
        initSucceed();
    }

    @Override
    public void initWhenActivityStart(Activity activity) {
        super.initWhenActivityStart(activity);
        // Clears the inherited flag after the parent's handling has run.
        needHandleActivityStart = false;

    }

    @Override
    public boolean canCache(int adType) {
        return true;
    }


    @Override
    public String getSourceType() {
        return "Vloveplay";
    }


    @Override
    public boolean isVideoAd(int adType) {
        // Only ad types 2 and 5 count as video, while every type may be cached.
        return adType == 2 || adType == 5;
    }

}
