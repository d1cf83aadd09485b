package com.zalvidor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.zalvidor.game.activity.STGameActivity;
import com.zalvidor.game.services.YidunService;
import com.zalvidor.main.activity.STMainActivity;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/**
 * The host's part in tests, as Android and the Dart side play it: opens the screens, binds
 * YidunService, sends Dart's channel calls and keeps what is pushed to Dart.
 */
public class Host {
    public static final String GAME_LIBRARY = System.getProperty("java.library.path") + "/libgame.so";
    public final List<MethodCall> pushes = new ArrayList<>();
    public final Application app = RuntimeEnvironment.getApplication();
    private DartExecutor dart;

    public ActivityController<STMainActivity> mainScreen() {
        DartExecutor.dartSide = new DartExecutor.DartSide() {
            @Override
            public void onEntrypoint(DartExecutor executor, DartExecutor.DartEntrypoint entrypoint) {
                dart = executor;
            }

            @Override
            public void onMessage(String channel, MethodCall call, MethodChannel.Result reply) {
                pushes.add(call);
                reply.success(null);
            }
        };
        ActivityController<STMainActivity> main = Robolectric.buildActivity(STMainActivity.class).setup();
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the phone-state permission request that the main screen starts with
        }
        return main;
    }

    /** Dart's call on the main screen's channel; the reply, once it has come. */
    public Object call(String method, Object arguments) throws Exception {
        final Object[] reply = new Object[1];
        final boolean[] replied = new boolean[1];
        dart.dispatch("com.zalvidor.shentu/native.to.flutter", new MethodCall(method, arguments), new MethodChannel.Result() {
            public void success(Object result) {
                reply[0] = result;
                replied[0] = true;
            }

            public void error(String code, String message, Object details) {
                throw new AssertionError(code);
            }

            public void notImplemented() {
                throw new AssertionError("not implemented");
            }
        });
        waitFor(() -> replied[0]);
        return reply[0];
    }

    public String gameData(String soPath) {
        return "{\"soPath\":\"" + soPath + "\",\"wxAppId\":\"wx1\",\"agentId\":\"7\",\"userInfo\":\"{}\",\"stPoint\":\"5\"}";
    }

    /** The game screen as jumpToGame opens it, with YidunService bound as Android binds it. */
    public ActivityController<STGameActivity> gameScreen(Intent intent) {
        Intent bind = new Intent(app, YidunService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, YidunService.class),
                Robolectric.buildService(YidunService.class, bind).create().get().onBind(bind));
        ActivityController<STGameActivity> game = Robolectric.buildActivity(STGameActivity.class, intent).setup();
        idle();
        return game;
    }

    public ActivityController<STGameActivity> gameScreen() {
        return gameScreen(new Intent().putExtra("jsonData", gameData(GAME_LIBRARY)).putExtra("deviceId", "d1"));
    }

    public void install(String packageName) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main thread's work until the condition holds, for five seconds at most. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        for (int tries = 0; tries < 250; tries++) {
            idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out");
    }

    /** What the native game prints (on System.out) while work runs: once it holds expected, or after a while for null. */
    public static String gameOutput(String expected, Runnable work) throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        System.setOut(new PrintStream(bytes, true));
        try {
            work.run();
            if (expected == null) {
                Thread.sleep(300);
                idle();
            } else {
                waitFor(() -> bytes.toString().contains(expected));
            }
            return bytes.toString();
        } finally {
            System.setOut(out);
        }
    }
}
