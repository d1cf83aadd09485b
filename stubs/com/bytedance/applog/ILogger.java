package com.bytedance.applog;

/**
 * Stand-in for ByteDance AppLog's logger hook.
 */
public interface ILogger {
    void log(String msg, Throwable throwable);
}
