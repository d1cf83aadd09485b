/*
 * configureFlutterEngine does nothing here; each intent builder just targets the given class, the
 * cached one adding an engine-id extra.
 */
package io.flutter.embedding.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import io.flutter.embedding.engine.FlutterEngine;

/**
 * Stand-in for Flutter's FlutterActivity: a plain Activity with the members the app uses; it shows
 * no Flutter view.
 */
public class FlutterActivity extends Activity {

    public Context getContext() {
        return this;
    }

    public void configureFlutterEngine(FlutterEngine flutterEngine) {
    }

    public static class NewEngineIntentBuilder {
        private final Class<? extends FlutterActivity> activityClass;

        public NewEngineIntentBuilder(Class<? extends FlutterActivity> activityClass) {
            this.activityClass = activityClass;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass);
        }
    }

    public static class CachedEngineIntentBuilder {
        private final Class<? extends FlutterActivity> activityClass;
        private final String cachedEngineId;

        public CachedEngineIntentBuilder(Class<? extends FlutterActivity> activityClass, String engineId) {
            this.activityClass = activityClass;
            this.cachedEngineId = engineId;
        }

        public Intent build(Context context) {
            return new Intent(context, activityClass).putExtra("cached_engine_id", cachedEngineId);
        }
    }
}
