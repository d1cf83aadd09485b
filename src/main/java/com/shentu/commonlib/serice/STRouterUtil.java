package com.shentu.commonlib.serice;

import android.app.Activity;
import android.content.Intent;

/**
 * Opens the app's screens by class name, so that this library needs no link to the app module.
 */
public class STRouterUtil {
    private static final STRouterUtil ROUTER = new STRouterUtil();

    public static STRouterUtil getRouter() {
        return ROUTER;
    }

    public void startSTMainActivity(Activity activity) {
        activity.startActivity(new Intent().setClassName(activity, "com.zalvidor.main.activity.STMainActivity"));
    }
}
