/*
 * Static device facts: the model name, a stable device id, the signal level of the active network,
 * and a check of build properties that emulator images commonly report.
 */
package com.shentu.commonlib.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.UUID;

public class DeviceUtil {

    public static String getDeviceType() {
        return Build.MODEL;
    }

    /**
     * The device's ANDROID_ID, or else an id made once and kept for this install.
     */
    public static String getDeviceId(Context context) {
        // An empty or null ANDROID_ID falls through to the stored id.
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (!TextUtils.isEmpty(id)) {
            return id;
        }
        SharedPreferences prefs = context.getSharedPreferences("st_device", Context.MODE_PRIVATE);
        id = prefs.getString("uuid", null);
        // The id is made only when none is stored, so every later call returns the same UUID until
        // the app's data is cleared.
        if (id == null) {
            id = UUID.randomUUID().toString();
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the value, so a call right after this one sees it.
            prefs.edit().putString("uuid", id).apply();
        }
        return id;
    }

    /**
     * Signal level from 0 to 4 of the network in use: wifi's, else the mobile network's.
     */
    public static int getNetSignalLevel(Context context) {
        int netType = NetUtil.getNetType(context);
        if (netType == NetUtil.NET_WIFI) {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            // calculateSignalLevel with 5 levels maps the RSSI onto the range 0 to 4.
            return WifiManager.calculateSignalLevel(wifi.getConnectionInfo().getRssi(), 5);
        }
        // getSignalStrength exists only from Android 9 (API 28), so older devices on mobile data
        // report 0, as do devices with no connection.
        if (netType == NetUtil.NET_MOBILE && Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            SignalStrength strength = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getSignalStrength();
            return strength == null ? 0 : strength.getLevel();
        }
        return 0;
    }

    public static boolean isEmulator() {
        // True when any one marker matches, for example a FINGERPRINT starting with generic or a
        // HARDWARE containing ranchu; every test is a case-sensitive substring match.
        return Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.contains("emulator")
                || Build.HARDWARE.contains("goldfish") || Build.HARDWARE.contains("ranchu")
                || Build.MODEL.contains("Emulator") || Build.PRODUCT.contains("sdk");
    }
}
