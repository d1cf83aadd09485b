package com.umeng.umverify;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONObject;

/**
 * Stand-in for Umeng's one-key login, a sign-in service that can't be had here. A token needs the
 * carrier's network, which this device has not, so every request fails through the listener.
 */
public class UMVerifyHelper {
    private final UMTokenResultListener listener;

    private UMVerifyHelper(UMTokenResultListener listener) {
        this.listener = listener;
    }

    public static UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        return new UMVerifyHelper(listener);
    }

    public void setAuthSDKInfo(String secretInfo) {
        Log.i("UMVerify", "auth info set");
    }

    public void getLoginToken(Context context, int timeout) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    listener.onTokenFailed(new JSONObject().put("code", "-1").put("msg", "no carrier network").put("token", "").toString());
                } catch (Exception e) {
                    Log.e("UMVerify", e.toString());
                }
            }
        });
    }
}
