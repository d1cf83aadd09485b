/*
 * Passes the app's channel name on to Bugly's crash reporter.
 */
package com.zalvidor.sdklib.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class BuglyDelegate {
    public static void setAppChannel(Context context, String channel) {
        CrashReport.setAppChannel(context, channel);
    }
}
