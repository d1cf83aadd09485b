/*
 * Each call only writes a log line under one tag; setPrintLog does nothing.
 */
package com.baidu.mobads.action;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;

/**
 * Stand-in for Baidu's conversion tracking (the SDK is not served here): it logs what it is given.
 */
public class BaiduAction {
    private static final String TAG = "BaiduAction";

    public static void setPrintLog(boolean print) {
    }

    public static void init(Context context, long userActionSetId, String appSecretKey) {
        Log.i(TAG, "init " + userActionSetId);
    }

    public static void setActivateInterval(Context context, int days) {
        Log.i(TAG, "activate interval " + days);
    }

    public static void setPrivacyStatus(int status) {
        Log.i(TAG, "privacy " + status);
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.i(TAG, "permissions " + requestCode + " " + Arrays.toString(permissions) + " " + Arrays.toString(grantResults));
    }

    public static void logAction(String action) {
        Log.i(TAG, "action " + action);
    }
}
