package com.swiftpass.pay;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for SwiftPass's WeChat payment (billing is not to be had here): it opens its payment
 * screen for a result, which answers unpaid.
 */
public class WftPay {
    public static void pay(Activity activity, String payInfo, int requestCode) {
        activity.startActivityForResult(new Intent(activity, WftPayActivity.class).putExtra("payInfo", payInfo), requestCode);
    }
}
