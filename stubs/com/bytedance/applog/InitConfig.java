/*
 * Keeps appId, channel, appName and logger; other setters do nothing.
 */
package com.bytedance.applog;

/**
 * Stand-in for ByteDance AppLog's settings (the SDK is not served here).
 */
public class InitConfig {
    final String appId;
    final String channel;
    String appName;
    ILogger logger;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setUriConfig(int config) {
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setLogger(ILogger logger) {
        this.logger = logger;
    }

    public void setEnablePlay(boolean enable) {
    }

    public void setAbEnable(boolean enable) {
    }

    public void setAutoStart(boolean autoStart) {
    }
}
