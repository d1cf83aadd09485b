package com.zalvidor.sdklib.ali;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.shentu.commonlib.event.PayEvent;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * Alipay payment; its result is posted as a PayEvent on channel 1.
 */
public class AliPayActivity {
    private static final String PAY_SUCCESS = "9000";
    private static Activity activity;

    public static void init(Activity a) {
        activity = a;
    }

    /**
     * Alipay's pay call blocks until the user is done, so it runs off the main thread.
     */
    public static void pay(final String orderInfo) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Map<String, String> result = new PayTask(activity).payV2(orderInfo, true);
                EventBus.getDefault().post(new PayEvent(1, PAY_SUCCESS.equals(result.get("resultStatus")), result.get("memo")));
            }
        }).start();
    }
}
