/*
 * Drives the app inside Robolectric from a script on standard input and prints what happens. run
 * hooks the Dart side first, binds the manifest's services and opens the launcher screen; then,
 * for each input line, it calls handle followed by settle. handle turns a line into a channel
 * call, broadcast, WeChat answer, PlatformSDK call, permission answer or dialog tap. settle then
 * advances the clock, opens and closes screens, and returns results between them. Open screens are
 * kept as a stack whose last entry is on top.
 */
package com.zalvidor.start;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.Looper;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zalvidor.shentu.PlatformSDK;

import io.flutter.embedding.engine.dart.DartExecutor;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * The app's start under Robolectric, its host here. It launches the launcher activity, starts the
 * activities and binds the services that the app asks for, and plays the Dart side of the main
 * screen. It reads lines from standard input:
 * <pre>
 *   call METHOD [ARGUMENT]          Dart's call on the channel com.zalvidor.shentu/native.to.flutter
 *   broadcast ACTION [JSON]         a broadcast from the Flutter side; a nested object is sent as its JSON text
 *   wechat auth|share|pay [JSON]    WeChat's answer to the app's callback activity (errCode, code, prepayId)
 *   game METHOD [JSON ARRAY]        the native game's call of PlatformSDK
 *   permission grant|deny           the user's answer to the permission request on screen
 *   dialog BUTTON                   taps a button of the dialog on screen (-1 positive, -2 negative)
 *   launch                          the launcher icon, tapped again
 *   wait MILLISECONDS               lets timers and worker threads run
 * </pre>
 * and prints every reply and every push to Dart, and each screen that opens.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /**
     * The channel that call lines dispatch on.
     */
    private static final String CHANNEL = "com.zalvidor.shentu/native.to.flutter";
    /**
     * Open screens in start order; the last one is in front.
     */
    private final List<ActivityController<? extends Activity>> screens = new ArrayList<>();
    /**
     * Maps a screen to the intent it was started for with a result, so close can hand its result
     * to the screen below.
     */
    private final Map<Activity, Intent> forResult = new HashMap<>();
    private Application app;
    /**
     * Set when the app runs a Dart entry point; a call line before that ends in an error line.
     */
    private DartExecutor dart;
    /**
     * The dialog printed last, so each dialog is printed only once.
     */
    private AlertDialog shownDialog;

    public static void main(String[] args) {
        for (Failure failure : new JUnitCore().run(Start.class).getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The explicit exit is needed because threads the app started may still be running and
        // would keep the JVM alive.
        System.exit(0);
    }

    @Test
    public void run() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Installed before launch so that the engine's entry point and every push reach this hook;
        // pushes are answered with null.
        DartExecutor.dartSide = new DartExecutor.DartSide() {
            @Override
            public void onEntrypoint(DartExecutor executor, DartExecutor.DartEntrypoint entrypoint) {
                dart = executor;
                System.out.println("dart: " + entrypoint.dartEntrypointFunctionName + "() runs");
            }

            @Override
            public void onMessage(String channel, MethodCall call, MethodChannel.Result reply) {
                System.out.println("push " + call.method + " " + call.arguments);
                reply.success(null);
            }
        };
        // Services are bound first so that activities binding in onCreate find them.
        bindServices();
        launch();
        // Allows three seconds of start-up work before any input is read.
        settle(3000);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        String line;
        while ((line = in.readLine()) != null) {
            line = line.trim();
            // Lines starting with # serve as comments in the script.
            if (line.isEmpty() || line.startsWith("#")) {
                continue;
            }
            try {
                // A failing line is printed as an error and the script goes on with the next line.
                settle(handle(line));
            } catch (Exception e) {
                System.out.println("error: " + line + ": " + e);
            }
        }
        settle(500);
    }

    /** Runs one input line; answers how long to let the app work afterwards. */
    private long handle(String line) throws Exception {
        // Splitting into at most three parts lets the last part hold spaces; for example,
        // broadcast a.b {"n": 1} splits into broadcast, a.b and the JSON.
        String[] words = line.split("\\s+", 3);
        String rest = words.length > 2 ? words[2] : null;
        switch (words[0]) {
            case "call":
                final String method = words[1];
                // The argument is the rest of the line as one string, or null when there is none.
                dart.dispatch(CHANNEL, new MethodCall(method, rest), new MethodChannel.Result() {
                    public void success(Object result) {
                        System.out.println("reply " + method + ": " + result);
                    }

                    public void error(String code, String message, Object details) {
                        System.out.println("reply " + method + ": error " + code + " " + message);
                    }

                    public void notImplemented() {
                        System.out.println("reply " + method + ": not implemented");
                    }
                });
                return 500;
            case "broadcast":
                Intent intent = new Intent(words[1]).setPackage(app.getPackageName());
                JSONObject extras = new JSONObject(rest == null ? "{}" : rest);
                for (Iterator<String> keys = extras.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    Object value = extras.get(key);
                    // For example, {"n":3,"ok":true,"o":{"a":1}} gives int 3, boolean true and the
                    // string {"a":1}; longs and doubles are also sent as strings.
                    if (value instanceof Integer) {
                        intent.putExtra(key, (Integer) value);
                    } else if (value instanceof Boolean) {
                        intent.putExtra(key, (Boolean) value);
                    } else {
                        intent.putExtra(key, value.toString());
                    }
                }
                app.sendBroadcast(intent);
                return 1000;
            case "wechat":
                wechatAnswer(words[1], new JSONObject(rest == null ? "{}" : rest));
                return 500;
            case "game":
                callGame(words[1], new JSONArray(rest == null ? "[]" : rest));
                return 500;
            case "permission":
                Activity top = top();
                // Answers the front screen's last request; if there was none, request is null and
                // the line ends in an error.
                ShadowActivity.PermissionsRequest request = shadowOf(top).getLastRequestedPermission();
                int[] results = new int[request.requestedPermissions.length];
                for (int i = 0; i < results.length; i++) {
                    // One answer applies to every permission in the request; granted ones are also
                    // granted to the app so that later permission checks pass.
                    results[i] = "grant".equals(words[1]) ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED;
                    if (results[i] == PackageManager.PERMISSION_GRANTED) {
                        shadowOf(app).grantPermissions(request.requestedPermissions[i]);
                    }
                }
                Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, request.requestedPermissions)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, results);
                // Delivers the answer the way the platform's permission screen does, under the
                // requestPermissions who-string, which leads to onRequestPermissionsResult.
                shadowOf(top).internalCallDispatchActivityResult("@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
                return 200;
            case "dialog":
                // If no dialog has been shown yet, the latest dialog is null and the line ends in
                // an error.
                ShadowAlertDialog.getLatestAlertDialog().getButton(Integer.parseInt(words[1])).performClick();
                return 200;
            case "launch":
                launch();
                return 500;
            case "wait":
                // The number is simply the time handed to settle.
                return Long.parseLong(words[1]);
            default:
                throw new IllegalArgumentException("unknown command " + words[0]);
        }
    }

    /** The game's call of a PlatformSDK method, found by name and argument count. */
    private void callGame(String name, JSONArray args) throws Exception {
        // getMethods returns methods in no fixed order, so when two overloads take the same number
        // of arguments, either one may be picked.
        for (Method method : PlatformSDK.class.getMethods()) {
            if (method.getName().equals(name) && method.getParameterCount() == args.length()) {
                Object[] values = new Object[args.length()];
                Class<?>[] types = method.getParameterTypes();
                for (int i = 0; i < values.length; i++) {
                    // JSON values are read by parameter type (int, boolean, otherwise string); for
                    // example, [5,"abc"] fits (int, String).
                    values[i] = types[i] == int.class ? args.getInt(i) : types[i] == boolean.class ? args.getBoolean(i) : args.getString(i);
                }
                // Invoking with no receiver works only for static methods.
                System.out.println("game " + name + " returns " + method.invoke(null, values));
                return;
            }
        }
        throw new IllegalArgumentException("PlatformSDK has no " + name + " with " + args.length() + " arguments");
    }

    /** What WeChat does with its answer: sends it to the app's callback activity. */
    private void wechatAnswer(String kind, JSONObject fields) {
        BaseResp resp;
        String entry = ".wxapi.WXEntryActivity";
        if ("auth".equals(kind)) {
            SendAuth.Resp auth = new SendAuth.Resp();
            // optString gives an empty string when code is missing.
            auth.code = fields.optString("code");
            resp = auth;
        } else if ("share".equals(kind)) {
            resp = new SendMessageToWX.Resp();
        } else if ("pay".equals(kind)) {
            PayResp pay = new PayResp();
            pay.prepayId = fields.optString("prepayId");
            resp = pay;
            // Pay answers go to the pay entry name, which open resolves through its
            // targetActivity.
            entry = ".wxapi.WXPayEntryActivity";
        } else {
            throw new IllegalArgumentException("wechat answers auth, share or pay");
        }
        // A missing errCode reads as 0, which means success.
        resp.errCode = fields.optInt("errCode");
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = app.getPackageName() + entry;
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        // The activity this starts is opened by the next settle, like any other started activity.
        MMessageActV2.send(app, args);
    }

    private void launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // A second launch is not the task root, because the app already has screens open.
        open(intent, !screens.isEmpty());
    }

    /** Each service in the manifest, created as Android does when it is bound. */
    private void bindServices() throws Exception {
        ServiceInfo[] services = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES).services;
        for (final ServiceInfo info : services) {
            ComponentName component = new ComponentName(info.packageName, info.name);
            Intent intent = new Intent().setComponent(component);
            // Each service is created and bound as Android would do it, then registered so that
            // bindService with that component returns this binder.
            Service service = Robolectric.buildService(Class.forName(info.name).asSubclass(Service.class), intent).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(component, service.onBind(intent));
        }
    }

    private boolean open(Intent intent, boolean inRunningTask) {
        ResolveInfo target = app.getPackageManager().resolveActivity(intent, 0);
        // Permission screens are only printed; the script answers them with a permission line.
        if (PackageManager.ACTION_REQUEST_PERMISSIONS.equals(intent.getAction())) {
            System.out.println("permission asked: " + String.join(", ", intent.getStringArrayExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES)));
            return false;
        }
        if (target == null) {
            System.out.println("started, no app here handles it: " + intent);
            return false;
        }
        try {
            // An alias resolves to its targetActivity, so WXPayEntryActivity opens
            // WXEntryActivity.
            Class<? extends Activity> type = Class.forName(target.activityInfo.targetActivity != null
                    ? target.activityInfo.targetActivity : target.activityInfo.name).asSubclass(Activity.class);
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(type, intent);
            shadowOf(screen.get()).setIsTaskRoot(!inRunningTask);
            if (!screens.isEmpty()) {
                // The previous front screen is paused and stopped before the new one is created.
                screens.get(screens.size() - 1).pause().stop();
            }
            screens.add(screen);
            System.out.println("screen " + type.getSimpleName() + " opens");
            // A screen that finishes during onCreate is not started; settle closes it later.
            if (!screen.create().get().isFinishing()) {
                screen.start().postCreate(null).resume().visible();
            }
            return true;
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private Activity top() {
        return screens.get(screens.size() - 1).get();
    }

    /**
     * Plays the host for a while: runs the main thread's work, opens what was started, closes what
     * finished. Robolectric's clock is moved on with the real one, in steps of 20 ms.
     */
    private void settle(long millis) throws InterruptedException {
        // Runs millis / 20 + 1 rounds; for example, 500 gives 26 rounds and 520 ms of Robolectric
        // clock.
        for (long waited = 0; waited <= millis; waited += 20) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            Intent started;
            while ((started = shadowOf(app).getNextStartedActivity()) != null) {
                // A started intent that matches the front screen's pending for-result start is
                // also removed from that list.
                ShadowActivity.IntentForResult asked = screens.isEmpty() ? null : shadowOf(top()).peekNextStartedActivityForResult();
                if (asked != null && asked.intent.filterEquals(started)) {
                    shadowOf(top()).getNextStartedActivityForResult();
                }
                boolean newTask = (started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
                // A result is routed back on close only for a for-result start with a non-negative
                // request code and without NEW_TASK.
                if (open(started, true) && asked != null && asked.requestCode >= 0 && asked.intent.filterEquals(started) && !newTask) {
                    forResult.put(top(), started);
                }
            }
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            if (dialog != shownDialog && dialog != null && dialog.isShowing()) {
                shownDialog = dialog;
                System.out.println("dialog " + shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage());
            }
            // Going from the top down means that removing one screen does not shift the screens
            // still to be checked.
            for (int i = screens.size() - 1; i >= 0; i--) {
                Activity activity = screens.get(i).get();
                if (activity.isFinishing()) {
                    close(i);
                }
            }
            // Sleeping in real time lets worker threads, such as downloads or payment calls,
            // progress between rounds.
            Thread.sleep(20);
        }
    }

    private void close(int index) {
        ActivityController<? extends Activity> screen = screens.remove(index);
        Activity activity = screen.get();
        System.out.println("screen " + activity.getClass().getSimpleName() + " closes");
        // A result is delivered and the screen below resumed only when the front screen closes and
        // another screen is left below it; the result goes first, because Android calls
        // onActivityResult before onResume.
        if (index == screens.size() && index > 0) {
            Activity below = top();
            Intent asked = forResult.remove(activity);
            if (asked != null) {
                shadowOf(below).receiveResult(asked, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
            }
            screens.get(index - 1).resume();
        }
        // The closed screen is destroyed after the screen below it has resumed.
        screen.pause().stop().destroy();
    }
}
