package com.netease.htprotect;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Stand-in for the Yidun anti-cheat service (not to be had here). From init on it sends a
 * heartbeat every ten seconds: a sequence number and the role and play state it was given.
 */
public class HTProtect {
    public static final long HEARTBEAT_MS = 10000;
    private static final JSONObject state = new JSONObject();
    private static int sequence;

    public static void init(final HTPCallback callback) {
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                byte[] data;
                synchronized (HTProtect.class) {
                    sequence++;
                    data = state.toString().getBytes(StandardCharsets.UTF_8);
                }
                callback.onHeartBeat("heart-" + sequence, data);
            }
        }, 0, HEARTBEAT_MS);
    }

    public static synchronized void setRoleInfo(String roleId, String roleName, String roleAccount, String roleServer, String gameJson) {
        Log.i("HTProtect", "role " + roleId + " " + roleName + " " + roleAccount + " " + roleServer + " " + gameJson);
        put("roleId", roleId);
    }

    public static synchronized void ioctl(int gamePlayId, int sceneId) {
        Log.i("HTProtect", "ioctl " + gamePlayId + " " + sceneId);
        put("gamePlayId", gamePlayId);
        put("sceneId", sceneId);
    }

    private static void put(String key, Object value) {
        try {
            state.put(key, value);
        } catch (Exception e) {
            Log.e("HTProtect", e.toString());
        }
    }
}
