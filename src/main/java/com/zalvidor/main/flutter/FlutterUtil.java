package com.zalvidor.main.flutter;

import android.content.Context;

import io.flutter.embedding.engine.FlutterEngine;

public class FlutterUtil {
    /**
     * A new engine for the main screen; the caller runs its Dart entry point.
     */
    public static FlutterEngine buildFlutterEngine(Context context) {
        return new FlutterEngine(context);
    }
}
