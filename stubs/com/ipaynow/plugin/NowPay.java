package com.ipaynow.plugin;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for IPayNow's web payment (billing is not to be had here): every payment ends unpaid,
 * answered on the main thread with code "02".
 */
public class NowPay {
    public static final String SUCCESS = "00";
    public static final String CANCELLED = "02";

    public interface Callback {
        void onResult(String respCode, String respMsg);
    }

    public static void pay(Activity activity, String payInfo, final Callback callback) {
        Log.i("NowPay", "pay " + payInfo);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(CANCELLED, "unpaid");
            }
        });
    }
}
