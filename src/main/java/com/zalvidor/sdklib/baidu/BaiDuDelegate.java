/*
 * Forwards sign-up, login, role, checkout and purchase events to the Baidu action SDK once an
 * "id|key" config string has been accepted. init splits the config, starts the SDK and sets
 * isHasKey. onRequestPermissionsResult and every event method do nothing with the SDK until that
 * flag is set, so init must run first. The phone-state permission result is sent at once below
 * Android 6.0, and from 6.0 only when the permission is already held.
 */
package com.zalvidor.sdklib.baidu;

import static android.content.pm.PackageManager.PERMISSION_GRANTED;

import android.Manifest;
import android.content.Context;
import android.os.Build;

import com.baidu.mobads.action.BaiduAction;
import com.shentu.commonlib.utils.LogUtil;

public class BaiDuDelegate {
    /**
     * Set only after BaiduAction.init returns without throwing; it gates every later call into the
     * SDK.
     */
    private static boolean isHasKey = false;

    public static void init(Context context, String appID) {
        LogUtil.print("BaiDuDelegate init");
        // An empty config leaves the SDK off; a null appID throws here.
        if (appID.isEmpty()) return;
        LogUtil.print("BaiDuDelegate: config present");
        // The pipe is escaped because split takes a regex; "123|abc" gives two parts, while "123",
        // "1|2|3" or "123|" (trailing empty parts are dropped) skip setup silently.
        String[] ids = appID.split("\\|");
        if (ids.length == 2) {
            LogUtil.print("BaiDuDelegate id:" + ids[0] + " key: ***");
            BaiduAction.setPrintLog(true);
            // Throws NumberFormatException if the first part is not a decimal long, before isHasKey
            // is set.
            BaiduAction.init(context, Long.parseLong(ids[0]), ids[1]);//建议使用Long.parseLong方法
            isHasKey = true;
            BaiduAction.setActivateInterval(context, 7);
            BaiduAction.setPrivacyStatus(1);
            //6.0动态申请权限
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                checkAndRequestPermission(context);
            } else {
                // Below Android 6.0 permissions are granted at install, so the result is reported
                // as granted without checking.
                BaiduAction.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PERMISSION_GRANTED});
            }
        }
    }

    public static void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(!isHasKey) return;
        BaiduAction.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Nothing is requested here: if the permission is missing, nothing is sent, and a later result
     * can only reach the SDK through onRequestPermissionsResult.
     */
    private static void checkAndRequestPermission(Context context){
        //判断APP是否有对应权限
        boolean hasPermission = context.getPackageManager().checkPermission(Manifest.permission.READ_PHONE_STATE, context.getPackageName()) == PERMISSION_GRANTED;
        if (hasPermission){
            BaiduAction.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{PERMISSION_GRANTED});
        }
    }

    /**
     * The local log line is printed even when the SDK is off, so skipped events still show up.
     */
    private static void addLog(String log) {
        LogUtil.print("BaiDuDelegate addLog :" + log);
        if(!isHasKey) return;
        BaiduAction.logAction(log);
    }

    public static void onRegister() {
        addLog("REGISTER");
    }

    public static void onLogin() {
        addLog("LOGIN");
    }

    public static void onPay() {
        addLog("INITIATE_CHECKOUT");
    }

    public static void onFinishPay() {
        addLog("PURCHASE");
    }

    public static void onCreateRole() {
        addLog("CREATE_ROLE");
    }
}
