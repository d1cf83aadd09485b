package com.bytedance.applog;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for ByteDance AppLog (the SDK is not served here): it logs what it is given, through
 * the logger of its settings once init has run.
 */
public class AppLog {
    private static InitConfig config;

    public static void init(Context context, InitConfig initConfig) {
        config = initConfig;
        log("init appId=" + initConfig.appId + " appName=" + initConfig.appName + " channel=" + initConfig.channel);
    }

    static void log(String msg) {
        if (config != null && config.logger != null) {
            config.logger.log(msg, null);
        } else {
            Log.i("AppLog", msg);
        }
    }

    public static void onResume(Context context) {
        log("onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        log("onPause " + context.getClass().getSimpleName());
    }

    public static void setUserUniqueID(String id) {
        log("user " + id);
    }
}
