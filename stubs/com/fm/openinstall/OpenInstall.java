package com.fm.openinstall;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.fm.openinstall.listener.AppInstallAdapter;
import com.fm.openinstall.model.AppData;

/**
 * Stand-in for OpenInstall's install attribution (the SDK and its server are not to be had here).
 * It logs what it is given; with no install link behind this install, getInstall answers on the
 * main thread with no channel and empty data.
 */
public class OpenInstall {
    private static final String TAG = "OpenInstall";

    public static void init(Context context, String appKey, Configuration configuration) {
        Log.i(TAG, "init appKey=" + appKey + " adEnabled=" + configuration.adEnabled);
    }

    public static void getInstall(final AppInstallAdapter adapter) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                adapter.onInstall(new AppData(null, ""));
            }
        });
    }

    public static void reportRegister() {
        Log.i(TAG, "register");
    }

    public static void reportEffectPoint(String pointId, long value) {
        Log.i(TAG, "effect point " + pointId + " " + value);
    }
}
