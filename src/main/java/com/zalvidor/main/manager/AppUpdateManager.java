/*
 * Downloads an APK from a URL on a new thread into the app's external files directory, then, back
 * on the main thread, passes its URI to ApplicationUtil.installApk.
 */
package com.zalvidor.main.manager;

import android.app.Activity;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.shentu.commonlib.utils.ApplicationUtil;
import com.shentu.commonlib.utils.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads a new version of the app and hands it to the system installer.
 */
public class AppUpdateManager {
    private static final AppUpdateManager INSTANCE = new AppUpdateManager();

    public static AppUpdateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns at once; the download and the install happen later, and a failure is only logged.
     */
    public void updateApp(final Activity activity, final String url, final int version, final int promoterId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The file name carries version and promoterId; for example, version 12 and
                // promoter 7 give st_12_7.apk. The same pair reuses and overwrites the same file.
                File apk = new File(activity.getExternalFilesDir(null), "st_" + version + "_" + promoterId + ".apk");
                try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(apk)) {
                    byte[] buffer = new byte[8192];
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        out.write(buffer, 0, len);
                    }
                } catch (Exception e) {
                    LogUtil.printExceptionInfo(e);
                    // A failed download ends here, so the installer is never shown.
                    return;
                }
                // Above M, that is from Android 7 (API 24), a file URI may not be passed to
                // another app, so a FileProvider URI under the package name plus .provider is used
                // instead; that authority must be declared in the manifest.
                final Uri uri = Build.VERSION.SDK_INT > Build.VERSION_CODES.M
                        ? FileProvider.getUriForFile(activity, activity.getPackageName() + ".provider", apk)
                        : Uri.fromFile(apk);
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ApplicationUtil.installApk(activity, uri);
                    }
                });
            }
        }).start();
    }
}
