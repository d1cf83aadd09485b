package com.shentu.commonlib.utils;

import android.util.Log;

/**
 * The app's one log tag, so that every module's lines can be read together.
 */
public class LogUtil {
    private static final String TAG = "STLog";

    public static void print(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void printExceptionInfo(Throwable e) {
        Log.e(TAG, e.toString(), e);
    }
}
