/*
 * Stores each heartbeat as one JSON string in a static field, replacing the one before, so only
 * the latest is kept.
 */
package com.zalvidor.sdklib.yidun;

import android.util.Base64;

import com.netease.htprotect.HTPCallback;

import org.json.JSONObject;

/**
 * Keeps the anti-cheat service's latest heartbeat until YidunService hands it to the game.
 */
public class YiDunInfoReceiver implements HTPCallback {
    public static final Object lockObj = new Object();
    /**
     * Written under lockObj, so readers should take the same lock; null until the first heartbeat
     * arrives.
     */
    public static String receiverInfo;

    @Override
    public void onHeartBeat(String heart, byte[] data) {
        try {
            // NO_WRAP keeps the Base64 text free of line breaks; if building the JSON fails, the
            // previous value stays.
            String info = new JSONObject().put("heart", heart).put("json", Base64.encodeToString(data, Base64.NO_WRAP)).toString();
            synchronized (lockObj) {
                receiverInfo = info;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
