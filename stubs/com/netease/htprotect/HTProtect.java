package com.netease.htprotect;

import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONObject;

/**
 * Stand-in for the Yidun anti-cheat service (not to be had here). From init on it sends a
 * heartbeat every ten seconds and when its state changes: a sequence number and the role and play
 * state it was given.
 */
public class HTProtect {
    public static final long HEARTBEAT_MS = 10000;
    private static final JSONObject state = new JSONObject();
    private static int sequence;
    private static HTPCallback callback;

    public static void init(HTPCallback heartBeatCallback) {
        callback = heartBeatCallback;
        new Timer(true).schedule(new TimerTask() {
            @Override
            public void run() {
                beat();
            }
        }, 0, HEARTBEAT_MS);
    }

    private static synchronized void beat() {
        sequence++;
        callback.onHeartBeat("heart-" + sequence, state.toString().getBytes(StandardCharsets.UTF_8));
    }

    public static synchronized void setRoleInfo(String roleId, String roleName, String roleAccount, String roleServer, String gameJson) {
        Log.i("HTProtect", "role " + roleId + " " + roleName + " " + roleAccount + " " + roleServer + " " + gameJson);
        put("roleId", roleId);
        beat();
    }

    public static synchronized void ioctl(int gamePlayId, int sceneId) {
        Log.i("HTProtect", "ioctl " + gamePlayId + " " + sceneId);
        put("gamePlayId", gamePlayId);
        put("sceneId", sceneId);
        beat();
    }

    private static void put(String key, Object value) {
        try {
            state.put(key, value);
        } catch (Exception e) {
            Log.e("HTProtect", e.toString());
        }
    }
}
