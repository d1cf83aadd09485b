/*
 * Process-wide list of open activities behind one eagerly built instance; activities are added as
 * they open, and finishActivity both drops one from the list and finishes it.
 */
package com.shentu.commonlib.manager;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's open activities, so that one can be finished from anywhere.
 */
public class STActivityManager {
    private static final STActivityManager INSTANCE = new STActivityManager();
    private final List<Activity> activities = new ArrayList<>();

    public static STActivityManager getInstance() {
        return INSTANCE;
    }

    public void addActivity(Activity activity) {
        activities.add(activity);
    }

    public void finishActivity(Activity activity) {
        activities.remove(activity);
        // Skipping an activity that is already finishing avoids calling finish on it a second
        // time.
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
