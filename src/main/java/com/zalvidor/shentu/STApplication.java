package com.zalvidor.shentu;

import android.app.Application;
import android.content.pm.PackageManager;

import com.zalvidor.sdklib.baidu.BaiDuDelegate;
import com.zalvidor.sdklib.bytedance.ByteDanceDelegate;
import com.zalvidor.sdklib.open_install.OpenInstallDelegate;
import com.zalvidor.sdklib.umeng.UmengDelegate;

/**
 * The process start: sets the analytics and attribution services up from the build's settings;
 * an empty setting leaves that service off.
 */
public class STApplication extends Application {
    /**
     * The install channel that the app carries in its manifest; read by the Dart side.
     */
    private String humeSDKChannel;

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            humeSDKChannel = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA).metaData.getString("HUME_CHANNEL");
        } catch (Exception e) {
            humeSDKChannel = null;
        }
        UmengDelegate.setContext(this);
        UmengDelegate.appKey = BuildConfig.UMEMG_KEY;
        UmengDelegate.channel = BuildConfig.UMEMG_CHANNEL;
        UmengDelegate.preInit();
        // "appId|appName|channel"; a lone value is the app id
        String[] byteDance = BuildConfig.BYTEDANCE_PARAMS.split("\\|");
        ByteDanceDelegate.mAppId = byteDance[0];
        if (byteDance.length == 3) {
            ByteDanceDelegate.mAppName = byteDance[1];
            ByteDanceDelegate.mChannel = byteDance[2];
        }
        ByteDanceDelegate.init(this);
        BaiDuDelegate.init(this, BuildConfig.BAIDU_PARAMS);
        OpenInstallDelegate.setAppKey(BuildConfig.OPEN_INSTALL_KEY);
    }
}
