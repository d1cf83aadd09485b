/*
 * Reports whether the QQ or TIM app is installed by asking the package manager for that package's
 * info.
 */
package com.shentu.commonlib.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppInfoUtils {

    public static boolean QQInstalled(Context context) {
        return isInstalled(context, "com.tencent.mobileqq");
    }

    public static boolean QQTimInstalled(Context context) {
        return isInstalled(context, "com.tencent.tim");
    }

    private static boolean isInstalled(Context context, String packageName) {
        // getPackageInfo throws NameNotFoundException for a package that is not installed, so
        // reaching the next line means it is present.
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
