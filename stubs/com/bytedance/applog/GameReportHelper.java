package com.bytedance.applog;

/**
 * Stand-in for ByteDance AppLog's game events: it logs each one.
 */
public class GameReportHelper {

    public static void onEventRegister(String method, boolean success) {
        AppLog.log("register " + method + " " + success);
    }

    public static void onEventPurchase(String type, String name, String id, int num, String channel, String currency, boolean success, int amount) {
        AppLog.log("purchase " + name + " x" + num + " via " + channel + " " + currency + amount + " " + success);
    }
}
