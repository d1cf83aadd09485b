/*
 * Lazily created single instance whose constructor starts HTProtect with a YiDunInfoReceiver; the
 * setters only pass their values through to HTProtect.
 */
package com.zalvidor.sdklib.yidun;

import com.netease.htprotect.HTProtect;

/**
 * The anti-cheat service, started on first use; its heartbeats go to YiDunInfoReceiver.
 */
public class YiDunDelegate {
    private static YiDunDelegate instance;

    private YiDunDelegate() {
        HTProtect.init(new YiDunInfoReceiver());
    }

    /**
     * synchronized so that two simultaneous first calls cannot both build an instance and start
     * HTProtect twice.
     */
    public static synchronized YiDunDelegate newInstance() {
        if (instance == null) {
            instance = new YiDunDelegate();
        }
        return instance;
    }

    public void setRoleInfo(String roleId, String roleName, String roleAccount, String roleServer, String gameJson) {
        HTProtect.setRoleInfo(roleId, roleName, roleAccount, roleServer, gameJson);
    }

    /**
     * gamePlayId and sceneId reach HTProtect.ioctl unchanged.
     */
    public void setHTPImpIoctl(int gamePlayId, int sceneId) {
        HTProtect.ioctl(gamePlayId, sceneId);
    }
}
