package com.netease.htprotect;

/**
 * Stand-in for the anti-cheat service's heartbeat callback.
 */
public interface HTPCallback {
    void onHeartBeat(String heart, byte[] data);
}
