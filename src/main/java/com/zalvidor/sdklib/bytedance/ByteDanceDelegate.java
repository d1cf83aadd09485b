/*
 * Wraps ByteDance AppLog for session and game events, keyed by the public static mAppId, mAppName
 * and mChannel fields, which must be set before init builds the InitConfig from them. Every other
 * method does nothing while mAppId is null or empty. A purchase is reported in steps: setPaySource
 * and setPayMoney store values in static fields, and onEventPurchase later sends them, so the
 * setters must come first. The stored values persist and are reused by any later purchase that
 * does not set them again.
 */
package com.zalvidor.sdklib.bytedance;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.GameReportHelper;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.InitConfig;
import com.shentu.commonlib.utils.LogUtil;

public class ByteDanceDelegate {
    private static final String TAG = "bytedance";
    /**
     * The default "0" is not empty, so the SDK runs even if this is never set; only null or ""
     * turns it off.
     */
    public static String mAppId = "0";
    public static String mAppName = "0";
    public static String mChannel = "0";
    /**
     * Whole amount sent by onEventPurchase; it stays 0 until setPayMoney succeeds.
     */
    private static int mMoney = 0;
    private static String mPaySource = "";

    public static void init(Context context) {
        if (!TextUtils.isEmpty(mAppId)) {
            LogUtil.print("ByteDanceDelegate init mAppId :" + mAppId + " mChannel: " + mChannel);
            InitConfig config = new InitConfig(mAppId, mChannel);
            config.setUriConfig(0);
            config.setAppName(mAppName);
            // SDK messages go to logcat under TAG; the throwable is ignored.
            config.setLogger(new ILogger() {
                @Override
                public void log(String msg, Throwable throwable) {
                    //打印log
                    Log.d(TAG, msg);
                }
            });
            config.setEnablePlay(true);
            config.setAbEnable(false);
            config.setAutoStart(true);
            AppLog.init(context, config);
        }
    }

    public static void onResume(Context context) {
        if (!TextUtils.isEmpty(mAppId)) {
            LogUtil.print("ByteDanceDelegate onResume()");
            AppLog.onResume(context);
        }
    }

    public static void onPause(Context context) {
        if (!TextUtils.isEmpty(mAppId)) {
            LogUtil.print("ByteDanceDelegate onPause()");
            AppLog.onPause(context);
        }
    }

    public static void onEventRegister() {
        if (!TextUtils.isEmpty(mAppId)) {
            LogUtil.print("ByteDanceDelegate onEventRegister()");
            // Always reports a successful registration with the method "default".
            GameReportHelper.onEventRegister("default", true);
        }
    }

    /**
     * The source is stored only while the SDK is on, and it stays until replaced.
     */
    public static void setPaySource(String paySource) {
        if (!TextUtils.isEmpty(mAppId)) {
            LogUtil.print("ByteDanceDelegate setPaySource()");
            mPaySource = paySource;
        }
    }

    public static void setPayMoney(String payMoney) {
        if (!TextUtils.isEmpty(mAppId)) {
            LogUtil.print("ByteDanceDelegate setPayMoney()");
            // Decimal text such as "6.00" is rounded to whole yuan.
            mMoney = (int) Math.round(Double.parseDouble(payMoney));
        }
    }

    public static void onEventPurchase() {
        if (!TextUtils.isEmpty(mAppId)) {
            LogUtil.print("ByteDanceDelegate onEventPurchase(): "+mMoney);
            // The quantity is always 1; mPaySource and mMoney hold the last stored values, or ""
            // and 0 if never set.
            GameReportHelper.onEventPurchase("元宝", "元宝", "001", 1, mPaySource, "¥", true, mMoney);
        }
    }

    public static void setUserUniqueID(String uuID) {
        if (!TextUtils.isEmpty(mAppId)) {
            LogUtil.print("ByteDanceDelegate setUserUniqueID()");
            AppLog.setUserUniqueID(uuID);
        }
    }
}
