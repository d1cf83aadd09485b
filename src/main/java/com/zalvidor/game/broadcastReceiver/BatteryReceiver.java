/*
 * Each battery broadcast overwrites two static PlatformSDK fields that the game reads; nothing
 * else is kept between broadcasts.
 */
package com.zalvidor.game.broadcastReceiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.zalvidor.shentu.PlatformSDK;

/**
 * Keeps PlatformSDK's battery level (percent) and charging state current for the game.
 */
public class BatteryReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
        int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
        // Scales the raw level to a percentage with integer division; for example, level 45 of
        // scale 50 gives 90. A missing scale counts as 100, and a non-positive scale gives 0.
        PlatformSDK.batteryLevel = scale > 0 ? level * 100 / scale : 0;
        // A full battery also counts as charging; unknown and discharging states give false.
        PlatformSDK.batteryCharging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
    }
}
