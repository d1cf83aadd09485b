package cc.quicklogin.sdk;

import android.content.Context;

import cc.quicklogin.sdk.open.LoginInfo;
import cc.quicklogin.sdk.open.LoginResultListener;

/**
 * Stand-in for the one-key (carrier) login, a sign-in service that can't be had here. An access
 * code needs the carrier's network, which this device has not, so each request fails through the
 * listener, from a worker thread as a network answer would.
 */
public class LoginHelper {
    public static final int NO_CARRIER_NETWORK = -1;
    private final String appId;

    private LoginHelper(String appId) {
        this.appId = appId;
    }

    public static LoginHelper init(Context context, String appId) {
        return new LoginHelper(appId);
    }

    public void getAccessCode(final LoginResultListener listener, int timeout) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                listener.onComplete(new LoginInfo(NO_CARRIER_NETWORK, "no carrier network for app " + appId));
            }
        }).start();
    }
}
