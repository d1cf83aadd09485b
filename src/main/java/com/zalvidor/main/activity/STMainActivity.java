/*
 * Hosts the app's Flutter UI and links it to native features through in-app broadcasts. onCreate
 * starts a Flutter engine, opens the AndroidToFlutterMethodCall channel, registers two
 * non-exported receivers and asks for phone-state permission. FlutterToGameReceiver hands each
 * action, by name, to a handler that launches the game activity, reports registration, upgrades
 * the app, shares through WeChat or runs Umeng one-key login. WechatReceiver turns WeChat auth
 * results into a Dart call. Resume, pause and permission results go on to the ByteDance and Baidu
 * delegates, and onDestroy undoes the registrations.
 */
package com.zalvidor.main.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Window;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.shentu.commonlib.event.MainEvent;
import com.shentu.commonlib.manager.STPermissionManager;
import com.shentu.commonlib.utils.DeviceUtil;
import com.shentu.commonlib.utils.LogUtil;
import com.shentu.commonlib.utils.WechatUtil;
import com.umeng.umverify.UMTokenResultListener;
import com.umeng.umverify.UMVerifyHelper;
import com.zalvidor.main.R;
import com.zalvidor.main.flutter.AndroidToFlutterMethodCall;
import com.zalvidor.main.flutter.FlutterUtil;
import com.zalvidor.main.manager.AppUpdateManager;
import com.zalvidor.sdklib.baidu.BaiDuDelegate;
import com.zalvidor.sdklib.bytedance.ByteDanceDelegate;
import com.zalvidor.sdklib.umeng.UmengDelegate;
import com.zalvidor.sdklib.wechat.WechatDelegate;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;
import io.flutter.embedding.engine.dart.DartExecutor;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class STMainActivity extends FlutterActivity {

    static {
        // Runs once, when the class is first initialized and before any instance exists; if the
        // library cannot be loaded, the class fails with UnsatisfiedLinkError.
        System.loadLibrary("stutils");
    }

    private FlutterToGameReceiver flutterReceiver;
    private final static String TAG = "STMainActivity";
    /**
     * Stays false until the type-1 MainEvent posted in onCreate is handled; jumpToGame passes the
     * value on to the game activity.
     */
    private boolean isEmulator = false;
    private AndroidToFlutterMethodCall androidToFlutterMethodCall;
    private STPermissionManager permissionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.setNavigationBarColor(Color.parseColor("#141414"));
        }
        FlutterEngine flutterEngine = FlutterUtil.buildFlutterEngine(this);
        flutterEngine.getDartExecutor().executeDartEntrypoint(DartExecutor.DartEntrypoint.createDefault());
        // Set before the receivers are registered, because initWechat, wechatAuthLogin and
        // umengOneKeyLoginCallBack call into this channel.
        androidToFlutterMethodCall = AndroidToFlutterMethodCall.registerWith(this, Objects.requireNonNull(flutterEngine).getDartExecutor());
        registerFlutterReceiver();
        registerWechatReceiver();
        finishRequestPermission();
        // Registration has to come before the post below, or the MainEvent would find no
        // subscriber and isEmulator would stay false; with ThreadMode.MAIN and a post from the
        // main thread, EventBus calls handleEvent during the post itself.
        EventBus.getDefault().register(this);
        EventBus.getDefault().post(new MainEvent(1, DeviceUtil.isEmulator()));
    }


    private void registerWechatReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalvidor.shentu.wechat.auth");
        filter.addAction("com.zalvidor.shentu.wechat.share");
        filter.addAction("com.zalvidor.shentu.wechat.pay");
        wxReceiver = new WechatReceiver();
        registerPackageReceiver(wxReceiver, filter);
    }

    /**
     * Marks the receiver as not exported on every API level, using the platform flag from API 33
     * and ContextCompat below that, so broadcasts from other apps do not reach it.
     */
    private void registerPackageReceiver(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            ContextCompat.registerReceiver(this, receiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }
    }


    private void registerFlutterReceiver() {
        flutterReceiver = new FlutterToGameReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction("jumpToGame");
        filter.addAction("umengReg");
        filter.addAction("upgradeApp");
        filter.addAction("wxShare");
        filter.addAction("umengOneKeyLogin");
        filter.addAction("umengLoginCallBack");
        filter.addAction("initWechat");
        filter.addAction("initUmengOneKeyLogin");
        filter.addAction("wechatLogin");
        registerPackageReceiver(flutterReceiver, filter);
    }

    private void jumpToGame(String jsonData) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String packageName = getApplicationContext().getApplicationInfo().processName;
                // Builds an intent action rather than a class name: for a process named a.b the
                // action is a.b.subprocess.STGameActivity, and it resolves to whichever activity
                // declares that action in its intent filter.
                String gameActivity = packageName + ".subprocess.STGameActivity";
                LogUtil.print("gameActivity = " + gameActivity);
                Intent intent = new Intent(gameActivity);
                intent.putExtra("jsonData", jsonData);
                intent.putExtra("isEmulator", isEmulator);
                intent.putExtra("deviceId", DeviceUtil.getDeviceId(getContext()));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });
    }

    /**
     * An empty override, so FlutterActivity's own engine configuration does not run for this
     * activity.
     */
    @Override
    public void configureFlutterEngine(@NonNull FlutterEngine flutterEngine) {

    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(MainEvent mainEvent) {
        switch (mainEvent.getType()) {
            // Only type 1 is handled; other event types are ignored.
            case 1:
                isEmulator = mainEvent.isEmulator();
                if (isEmulator) {
                    LogUtil.print("is emulator");
                }
                break;
        }
    }

    /**
     * These builders make Flutter's launch intents start STMainActivity rather than plain
     * FlutterActivity.
     */
    public static NewEngineIntentBuilder withNewEngine() {
        return new NewEngineIntentBuilder(STMainActivity.class);
    }

    @NonNull
    public static CachedEngineIntentBuilder withCachedEngine(@NonNull String cachedEngineId) {
        return new CachedEngineIntentBuilder(STMainActivity.class, cachedEngineId);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in onCreate, so each is unregistered once here;
        // unregistering a receiver that was never registered would throw IllegalArgumentException.
        unregisterReceiver(flutterReceiver);
        unregisterReceiver(wxReceiver);
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result is forwarded, including request code 1024 from finishRequestPermission.
        BaiDuDelegate.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }


    /**
     * With no super call, FlutterActivity's handling of the user-leave hint does not run.
     */
    @Override
    public void onUserLeaveHint() {
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with ByteDanceDelegate.onPause in onPause, so each resume reported is matched by
        // a pause.
        ByteDanceDelegate.onResume(this);
        LogUtil.print("STMainActivity onResume");
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    protected void onPause() {
        super.onPause();
        ByteDanceDelegate.onPause(this);
        LogUtil.print("STMainActivity onPause");
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
    }

    private void upgradeApp(String url, int gameId, int promoterId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppUpdateManager.getInstance().updateApp(STMainActivity.this, url, gameId, promoterId);
            }
        });
    }

    private void umengReg(String userId) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UmengDelegate.reg(userId);
                // A registration is reported to both UmengDelegate and ByteDanceDelegate.
                ByteDanceDelegate.onEventRegister();
            }
        });
    }

    class FlutterToGameReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            LogUtil.print("action = " + action);
            // Only actions added in registerFlutterReceiver reach this switch, so a new case also
            // needs its entry in that filter.
            switch (action) {
                case "jumpToGame":
                    jumpToGame(intent.getStringExtra("jsonData"));
                    break;
                case "umengReg":
                    umengReg(intent.getStringExtra("userId"));
                    break;
                case "upgradeApp":
                    // A missing int extra arrives as 0.
                    upgradeApp(intent.getStringExtra("url"), intent.getIntExtra("version", 0), intent.getIntExtra("promoterId", 0));
                    break;
                case "wxShare":
                    wxShare(intent.getStringExtra("data"));
                    break;
                case "umengOneKeyLogin":
                    umengOneKeyLogin(intent.getStringExtra("data"));
                    break;
                case "initWechat":
                    initWechat(intent.getStringExtra("data"));
                    break;
                case "initUmengOneKeyLogin":
                    initUmengOneKeyLogin();
                    break;
                case "umengLoginCallBack":
                    // This is the broadcast that sendOneKeyLoginResult sends back into this same
                    // receiver.
                    umengOneKeyLoginCallBack(intent.getStringExtra("token"), intent.getStringExtra("appKey"), intent.getStringExtra("callbackFunctionName"));
                default:
                    break;
            }
        }
    }

    private UMVerifyHelper umVerifyHelper;
    /**
     * Kept in fields because the token arrives later through the listener; a second request made
     * before the first reply overwrites them, so the first reply goes out with the second
     * request's key and callback name.
     */
    private String oneKeyAppKey, oneKeyCallbackName;

    public void initUmengOneKeyLogin() {
        // Success and failure both go through sendOneKeyLoginResult, which differs between them
        // only by whether a token can be read.
        UMTokenResultListener listener = new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String ret) {
                sendOneKeyLoginResult(ret);
            }

            @Override
            public void onTokenFailed(String ret) {
                sendOneKeyLoginResult(ret);
            }
        };
        umVerifyHelper = UMVerifyHelper.getInstance(this, listener);
    }

    /**
     * data: {"appKey", "secret", "callbackFunctionName"}; the token comes back as the
     * umengLoginCallBack broadcast, an empty token when the login failed.
     */
    private void umengOneKeyLogin(String data) {
        try {
            JSONObject dataJson = new JSONObject(data);
            oneKeyAppKey = dataJson.getString("appKey");
            oneKeyCallbackName = dataJson.getString("callbackFunctionName");
            // Created lazily, so a login request works even if initUmengOneKeyLogin was never
            // broadcast; a missing key in data throws JSONException, which the catch only logs,
            // and then no callback is sent.
            if (umVerifyHelper == null) {
                initUmengOneKeyLogin();
            }
            umVerifyHelper.setAuthSDKInfo(dataJson.getString("secret"));
            umVerifyHelper.getLoginToken(this, 5000);
        } catch (Exception e) {
            LogUtil.print(e.toString());
        }
    }

    private void sendOneKeyLoginResult(String ret) {
        LogUtil.print("umeng one key login: " + ret);
        // setPackage keeps the broadcast inside this app, where the not-exported
        // FlutterToGameReceiver picks it up.
        Intent intent = new Intent("umengLoginCallBack").setPackage(getPackageName());
        try {
            // For example, ret {"token":"abc"} gives "abc", JSON without a token gives "" through
            // optString, and a reply that is not JSON falls into the catch and also gives "".
            intent.putExtra("token", new JSONObject(ret).optString("token"));
        } catch (Exception e) {
            intent.putExtra("token", "");
        }
        intent.putExtra("appKey", oneKeyAppKey);
        intent.putExtra("callbackFunctionName", oneKeyCallbackName);
        sendBroadcast(intent);
    }

    /**
     * Asks for the phone-state permission that Baidu's tracking reports; the answer reaches
     * BaiDuDelegate through onRequestPermissionsResult.
     */
    private void finishRequestPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && checkSelfPermission(Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            // Asked only on API 23 and above and only while not yet granted, under request code
            // 1024.
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 1024);
        }
    }


    private void umengOneKeyLoginCallBack(String token, String appkey, String callbackFunctionName) {
        // If the channel is not set, the result is dropped without notice.
        if (androidToFlutterMethodCall != null) {
            Map<String, String> params = new HashMap<>(2);
            params.put("token", token);
            // The key is "appkey" in lower case, unlike the "appKey" extra the value came from.
            params.put("appkey", appkey);
            androidToFlutterMethodCall.invokeMethod(callbackFunctionName, params);
        }
    }

    private WechatDelegate wechatDelegate;


    private void initWechat(String wxAppId) {
        // Only the first call takes effect; a later call with another app id keeps the first
        // delegate and the first app id.
        if (wechatDelegate == null) {
            wechatDelegate = new WechatDelegate();
            wechatDelegate.init(this, wxAppId);
            WechatUtil.appId = wxAppId;
            // Relies on androidToFlutterMethodCall having been set in onCreate, since there is no
            // null check here.
            androidToFlutterMethodCall.setWechatDelegate(wechatDelegate);
        }
    }

    private void wxShare(String data) {
        try {
            LogUtil.print(data);
            JSONObject dataJson = new JSONObject(data);
            int type = dataJson.getInt("type");//0:链接,1:文字,2:图片
            // A missing type or sceneType throws JSONException, and the catch only logs it.
            int sceneType = dataJson.getInt("sceneType");
            // If WeChat was never initialized, data must carry wxAppId, or getString throws and
            // the share is dropped by the catch.
            if (wechatDelegate == null) {
                String wxAppId = dataJson.getString("wxAppId");
                initWechat(wxAppId);
            }
            // Returns without sharing, and without telling Flutter, when the WeChat app is not
            // installed.
            if (!wechatDelegate.isWXAppInstalled()) {
                return;
            }
            // Only 0, 1 and 2 share something; any other type value does nothing.
            if (type == 0) {
                String url = dataJson.getString("url");
                String title = dataJson.getString("title");
                String desc = dataJson.getString("desc");
                // Link shares always use the wxshare drawable as their image.
                wechatDelegate.shareWebpage(sceneType, url, title, desc, R.drawable.wxshare);
            } else if (type == 1) {
                String text = dataJson.getString("text");
                wechatDelegate.shareText(sceneType, text);
            } else if (type == 2) {
                String path = dataJson.getString("path");
                wechatDelegate.shareCapture(sceneType, path);
            }
        } catch (Exception e) {
            LogUtil.print(e.toString());
        }
    }

    private WechatReceiver wxReceiver;

    private class WechatReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // A broadcast without extras is ignored, since the auth handling reads its bundle.
            if (bundle == null) {
                return;
            }
            String action = intent.getAction();
            LogUtil.print("WechatReceiver  action = " + action);
            // Pay and share broadcasts are only logged; only auth leads to a Flutter call.
            if ("com.zalvidor.shentu.wechat.pay".equals(action)) {
                LogUtil.print("WechatDelegate pay");
            } else if ("com.zalvidor.shentu.wechat.auth".equals(action)) {
                LogUtil.print("WechatDelegate wechat_auth");
                wechatAuthLogin(bundle);
            } else if ("com.zalvidor.shentu.wechat.share".equals(action)) {
                LogUtil.print("wechat share :" + bundle.getBoolean("wechat_share"));
            }
        }
    }

    public void wechatAuthLogin(Bundle bundle) {
        // wechatDelegate must already be set by initWechat when an auth broadcast arrives.
        Map<String, String> map = wechatDelegate.onAuthResponse(bundle);
        // The map must hold a numeric "code": a missing one throws NullPointerException and a
        // non-numeric one NumberFormatException, and neither is caught here; "0" parses to 0 and
        // is sent back as "0".
        int code = Integer.parseInt(Objects.requireNonNull(map.get("code")));
        String auth = map.get("auth");
        Map<String, String> params = new HashMap<>(2);
        params.put("code", String.valueOf(code));
        params.put("authCode", auth);
        // Dart gets the outcome as the WechatLoginCallBack method, with code and authCode as its
        // arguments.
        androidToFlutterMethodCall.invokeMethod("WechatLoginCallBack", params);
    }
}
