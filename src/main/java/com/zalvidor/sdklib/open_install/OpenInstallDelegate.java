/*
 * Holds OpenInstall settings in static fields and builds the channel string reported elsewhere.
 * setAppKey must be called before init, setBindData, register and report, since each of them skips
 * its work while appKey is empty. setBindData pulls "agentKey" out of a JSON string, and
 * getChannelCode joins it with the channel code as "channel*agent".
 */
package com.zalvidor.sdklib.open_install;

import android.content.Context;
import android.text.TextUtils;

import com.fm.openinstall.Configuration;
import com.fm.openinstall.OpenInstall;
import com.shentu.commonlib.utils.LogUtil;

import org.json.JSONObject;

public class OpenInstallDelegate {
    private static String appKey = "";
    private static String channelCode = "";
    private static String bindData = "";
    public static void init(Context context) {
        LogUtil.print("Open Install Init appKey-----" + appKey);
        if (!TextUtils.isEmpty(appKey)) {
            Configuration configuration = new Configuration.Builder()
                    .adEnabled(true)
                    .build();
            OpenInstall.init(context, appKey, configuration);
        }
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static String getAppKey() {
        return appKey;
    }

    /**
     * Empty input is ignored and null throws. Without an app key, or on bad JSON or a missing
     * "agentKey", the earlier bindData is kept.
     */
    public static void setBindData(String data) {
        LogUtil.print("Open Install bindData" + data);
        if(data.isEmpty()) return;
        try {
            if (!TextUtils.isEmpty(appKey)) {
                JSONObject obj = new JSONObject(data);
                // For example {"agentKey":"A7"} sets bindData to "A7".
                bindData = obj.getString("agentKey");
                LogUtil.print("Open Install bindData JSONObject" + bindData);
            }
        } catch (Exception e) {
            LogUtil.print(e.toString());
        }
    }

    public static void setChannelCode(String code) {
        channelCode = code;
    }

    /**
     * An empty channel code is written back as "0", so it stays "0". For example "" with no bind
     * data gives "0*0", and "12" with "A7" gives "12*A7".
     */
    public static String getChannelCode() {
        LogUtil.print("Open Install getChannelCode" + channelCode + bindData);
        if (channelCode.isEmpty()) { channelCode = "0"; }
        if (bindData.isEmpty()) { return channelCode + "*" + "0"; }
        LogUtil.print("Open Install getChannelCode  Result " + channelCode + "*" + bindData);
        return channelCode + "*" + bindData;
    }

    public static String getBindData() {
        return bindData;
    }

    public static void register() {
        LogUtil.print("Open Install Report Register");
        if (!TextUtils.isEmpty(appKey)) {
            OpenInstall.reportRegister();
        }
    }
    public static void report(String pointId) {
        LogUtil.print("Open Install Report PointId =" + pointId);
        if (!TextUtils.isEmpty(appKey)) {
            // Each effect point is reported with a value of 1.
            OpenInstall.reportEffectPoint(pointId, 1L);
        }
    }
}
