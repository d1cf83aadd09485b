/*
 * Hosts the Cocos2dx game. onCreate reads a JSON launch payload from the intent and loads native
 * libraries, one of them from a path given in that payload. It then wires up battery and WeChat
 * broadcast receivers, the WechatDelegate and PlatformSDK bridges, an EventBus subscription and a
 * binding to YidunService. A daemon Timer polls the bound service every 30 seconds and queues
 * decoded heartbeat bytes onto the GL thread for PlatformSDK.onHTPHeartBeat. Pay results arrive
 * via PayEvent, the WeChat pay broadcast and onActivityResult, and each may call
 * umengClientFinishPay unless PlatformSDK.useServerBillIn is set.
 */
package com.zalvidor.game.activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;

import com.shentu.commonlib.event.PayEvent;
import com.shentu.commonlib.utils.LogUtil;
import com.shentu.commonlib.utils.NavigationBar;
import com.shentu.commonlib.utils.WechatUtil;
import com.zalvidor.game.IYidunAidlInterface;
import com.zalvidor.game.broadcastReceiver.BatteryReceiver;
import com.zalvidor.game.services.YidunService;
import com.zalvidor.sdklib.bugly.BuglyDelegate;
import com.zalvidor.sdklib.bytedance.ByteDanceDelegate;
import com.zalvidor.sdklib.wechat.WechatDelegate;
import com.zalvidor.shentu.PlatformSDK;

import java.util.Map;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.fmod.FMOD;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class STGameActivity extends Cocos2dxActivity  {
    public static final boolean LOAD_LOCAL_SO = false;
    private NavigationBar navigationBar;
    private WechatReceiver wxReceiver;
    private BatteryReceiver batteryReceiver;
    private WechatDelegate wechatDelegate;
    /**
     * These four fields hold the single pending permission request, so a second requestPermission
     * call before the answer arrives overwrites the first request's callback and tip.
     */
    private boolean showPermissionDialog = false;
    private PermissionInterface permissionInterface;
    private String permissionString, permissionTip;
    /**
     * This field is set in onServiceConnected and cleared in onServiceDisconnected, and
     * BangleTimerTask reads it from the Timer's background thread.
     */
    public IYidunAidlInterface iYiDunService;
    private Timer timer;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        LogUtil.print("STGameActivity onCreate");

        String jsonData;
        String soPath = "";
        String wxAppId = "";
        String agentId = "";
        String userInfo = "";
        String stPoint = "";
        String deviceId = "";

        // Any failure in this block, such as a missing key, malformed JSON or a library that fails
        // to load, is only logged. onCreate continues with the values assigned before the failure
        // and empty strings for the rest. deviceId is read before parsing, so it survives a parse
        // failure but is null when the extra is absent.
        try {
            jsonData = getIntent().getStringExtra("jsonData");
            deviceId = getIntent().getStringExtra("deviceId");
            LogUtil.print(jsonData);
            JSONObject jsonObject = new JSONObject(jsonData);
            soPath = jsonObject.getString("soPath");
            wxAppId = jsonObject.getString("wxAppId");
            agentId = jsonObject.getString("agentId");
            // account info is only kept when the remaining steps succeed
            String accountInfo = jsonObject.getString("userInfo");
            stPoint = jsonObject.getString("stPoint");

            // loadLibrary resolves these names from the app's native library directory, whereas
            // System.load below takes the absolute file path carried in soPath.
            System.loadLibrary("fmod");
            System.loadLibrary("fmodstudio");
            System.loadLibrary("amr-codec");
            LogUtil.print("load network so");
            LogUtil.print("load so path = " + soPath);
            System.load(soPath);
            userInfo = accountInfo;
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
        }

        // The keep-screen-on flag is added before super.onCreate and holds while this window is
        // visible.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        LogUtil.print("STGameActivity pid = " + android.os.Process.myPid());
        navigationBar = new NavigationBar(this);

        BuglyDelegate.setAppChannel(this, agentId);
        IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        batteryReceiver = new BatteryReceiver();
        // ACTION_BATTERY_CHANGED is a sticky broadcast, so the receiver gets the current battery
        // state as soon as it is registered.
        registerReceiver(batteryReceiver, batteryFilter);

        IntentFilter wechatFilter = new IntentFilter();
        wechatFilter.addAction("com.zalvidor.shentu.wechat.auth");
        wechatFilter.addAction("com.zalvidor.shentu.wechat.share");
        wechatFilter.addAction("com.zalvidor.shentu.wechat.pay");
        wxReceiver = new WechatReceiver();
        // RECEIVER_NOT_EXPORTED limits delivery to broadcasts from this app. The three actions
        // must match the strings that WechatReceiver compares.
        ContextCompat.registerReceiver(this, wxReceiver, wechatFilter, ContextCompat.RECEIVER_NOT_EXPORTED);

        wechatDelegate = new WechatDelegate();
        wechatDelegate.init(this, wxAppId);
        WechatUtil.appId = wxAppId;

        FMOD.init(this);

        PlatformSDK.init(this, wechatDelegate);
        // These are copied after PlatformSDK.init and are empty strings whenever the payload parse
        // above failed.
        PlatformSDK.accountInfo = userInfo;
        PlatformSDK.stPoint = stPoint;
        PlatformSDK.deviceId = deviceId;

        Intent intent = new Intent(this, YidunService.class);
        intent.setAction(IYidunAidlInterface.class.getName());
        // Binding is asynchronous, so iYiDunService stays null until onServiceConnected runs, and
        // timer ticks before then do nothing.
        bindService(intent, yiDunConnection, Context.BIND_AUTO_CREATE);

        BangleTimerTask bangleTimerTask = new BangleTimerTask(this);
        timer = new Timer(true);
        // Timer(true) runs on a daemon thread that does not keep the process alive. The task runs
        // once immediately and then every 30000 ms, which is 30 seconds.
        timer.schedule(bangleTimerTask, 0, 30000);

        // After registration, PayEvent posts reach handlePayResult on the main thread.
        EventBus.getDefault().register(this);
        PlatformSDK.emulator = getIntent().getBooleanExtra("isEmulator", false);
        LogUtil.print("emulator:" + PlatformSDK.emulator);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handlePayResult(PayEvent payEvent) {
        LogUtil.print(payEvent.toString());

        if (payEvent.getPayChannel() == 1) {
            if (payEvent.isPayResult() && !PlatformSDK.useServerBillIn) {
                PlatformSDK.umengClientFinishPay(21);
                LogUtil.print("ali pay success and report to umeng finish pay");
            }
        } else if (payEvent.getPayChannel() == 2) {
            if (payEvent.isPayResult() && !PlatformSDK.useServerBillIn) {
                PlatformSDK.umengClientFinishPay(30);
                LogUtil.print("wechat pay success and report to umeng finish pay");
            }
        }

        PlatformSDK.onPayResult(payEvent.isPayResult() ? 1 : 0, payEvent.getPayMessage());
    }

    @Override
    protected void onDestroy() {
        FMOD.close();
        super.onDestroy();
        unregisterReceiver(batteryReceiver);
        unregisterReceiver(wxReceiver);

        // The isRegistered check keeps unregister from being called for a subscriber that is not
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        unbindService(yiDunConnection);
        // Cancelling stops future ticks, but a tick already in its run method finishes.
        timer.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resuming reapplies the navigation bar handling as if the window had focus.
        navigationBar.onWindowFocusChanged(true);
        ByteDanceDelegate.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        ByteDanceDelegate.onPause(this);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        navigationBar.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    public void wechatAuthLogin(Bundle bundle) {
        Map<String, String> resultMap = wechatDelegate.onAuthResponse(bundle);
        // requireNonNull throws NullPointerException when the map has no "code" entry, and
        // parseInt throws NumberFormatException when the value is not numeric.
        PlatformSDK.onWechatAuthResult(Integer.parseInt(Objects.requireNonNull(resultMap.get("code"))), resultMap.get("auth"));
    }

    public void wechatPayResponse(Bundle bundle) {
        Map<String, String> resultMap = wechatDelegate.onPayResponse(bundle);
        int code = Integer.parseInt(Objects.requireNonNull(resultMap.get("code")));
        String info = resultMap.get("receipt");
        // Success means the string "1". The code and receipt are forwarded to onPayResult whatever
        // the outcome.
        boolean paySuccess = Objects.requireNonNull(resultMap.get("success")).equals("1");

        if (paySuccess && !PlatformSDK.useServerBillIn) {
            PlatformSDK.umengClientFinishPay(30);
        }

        PlatformSDK.onPayResult(code, info);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.print("onActivityResult requestCode = " + requestCode + " resultCode = " + resultCode);

        // A null intent returns at once, so super.onActivityResult is skipped as well.
        if (data == null) return;

        String payResult = data.getStringExtra("resultCode");

        // isEmpty also covers null, and the comparison ignores case, so "SUCCESS" counts as
        // success too.
        if (!TextUtils.isEmpty(payResult) && payResult.equalsIgnoreCase("success")) {
            LogUtil.print("wechat pay success");
            if (!PlatformSDK.useServerBillIn) {
                PlatformSDK.umengClientFinishPay(30);
            }
        } else {
            LogUtil.print("wechat not pay");
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (permissionInterface != null) {
            // On denial, the dialog is shown when it was asked for; otherwise the callback gets
            // false and is cleared. On a grant, the stored request is reset and the callback gets
            // true. A length mismatch or empty arrays report false.
            if (permissions.length == grantResults.length && grantResults.length > 0) {
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        if (showPermissionDialog) {
                            // The dialog's button re-requests permissionString through the
                            // one-argument overload. Its answer lands back here while
                            // permissionInterface is still set.
                            showPermissionDialog("请开启权限", 0);
                        } else {
                            permissionInterface.requestPermissionResult(false);
                            permissionInterface = null;
                        }
                    } else if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                        showPermissionDialog = false;
                        permissionString = "";
                        permissionTip = "";
                        permissionInterface.requestPermissionResult(true);
                        permissionInterface = null;
                    }
                }
            } else {
                permissionInterface.requestPermissionResult(false);
            }
        }
    }

    private boolean checkPermission(String permission) {
        // Below API 23, permissions are granted at install time, so this returns true.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        } else {
            return checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
    }

    /**
     * The callback fires at once with true when the permission is already held or the API level is
     * below 23. Otherwise the request is stored and made with request code 1, and the answer
     * arrives in onRequestPermissionsResult.
     */
    public void requestPermission(String permission, PermissionInterface permissionInterface, boolean showPermissionDialog, String tip) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            permissionInterface.requestPermissionResult(true);
        } else {
            if (checkPermission(permission)) {
                permissionInterface.requestPermissionResult(true);
            } else {
                this.permissionInterface = permissionInterface;
                this.showPermissionDialog = showPermissionDialog;
                permissionString = permission;
                permissionTip = tip;
                requestPermissions(
                        new String[] {permission},
                        1);
            }
        }
    }

    /**
     * This overload keeps no callback or tip and is used by the dialog to ask again with the
     * stored request state.
     */
    public void requestPermission(String permission) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        } else {
            if (checkPermission(permission)) {
                return;
            } else {
                requestPermissions(
                        new String[] {permission},
                        1);
            }
        }
    }

    private void showPermissionDialog(String permission, int subParam) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("权限申请");
        // The message and the button's re-request both depend on the fields stored by the
        // four-argument requestPermission.
        dialog.setMessage(permissionTip );
        dialog.setNegativeButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                requestPermission(permissionString);
            }
        });
        dialog.show();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the base class's key-down handling for every
        // key.
        return false;
    }

    private final ServiceConnection yiDunConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            LogUtil.print("onServiceConnected( ) iYiDunService");
            // asInterface returns the local Stub when the service runs in this process and a Proxy
            // otherwise; Android calls both callbacks on the main thread.
            iYiDunService = IYidunAidlInterface.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName className) {
            iYiDunService = null;
        }
    };

    private static class BangleHeartBeatRunnable implements Runnable {

        private int sdkType, seed;
        private byte[] msg, json;

        BangleHeartBeatRunnable(int sdkType, int seed, byte[] msg, byte[] json) {
            this.sdkType = sdkType;
            this.seed = seed;
            this.msg = msg;
            this.json = json;
        }

        @Override
        public void run() {
            // Type 2 forwards the heartbeat to PlatformSDK. Type 1 and any other value do nothing.
            switch (sdkType) {
                case 1:
                    break;
                case 2:
                    // Each byte array's length is passed alongside it, using the byte count from
                    // .length.
                    PlatformSDK.onHTPHeartBeat(msg.length, msg, json.length, json);
                    break;
                default:
                    break;
            }
        }
    }

    private class BangleTimerTask extends TimerTask {

        private STGameActivity activity;

        BangleTimerTask(STGameActivity activity) {
            this.activity = activity;
        }

        @Override
        public void run() {
            if (iYiDunService != null) {
                try {
                    if (PlatformSDK.dropHTPData) {
                        // This flag is one-shot: a set flag is cleared and this tick skips
                        // fetching, so exactly one 30-second round is dropped.
                        PlatformSDK.dropHTPData = false;
                        return;
                    }

                    // getData is a blocking binder call on the Timer thread. The reply is expected
                    // to be JSON with a "heart" string and a Base64 "json" field.
                    String jsonString = iYiDunService.getData();
                    if (jsonString != null && !jsonString.isEmpty()) {
                        LogUtil.print("iYiDunService get data:" + jsonString);

                        JSONObject jsonObject = new JSONObject(jsonString);
                        String heart = jsonObject.getString("heart");
                        byte[] json = Base64.decode(jsonObject.getString("json"), Base64.DEFAULT);
                        // heart.getBytes uses the platform default charset. queueEvent hands the
                        // runnable to the GL thread, so onHTPHeartBeat never runs on the Timer
                        // thread.
                        activity.getGLSurfaceView().queueEvent(new BangleHeartBeatRunnable(2, 0, heart.getBytes(), json));
                    }
                } catch (Exception e) {
                    // RemoteException, JSONException and Base64 decoding errors are all printed
                    // here, and the next tick tries again 30 seconds later.
                    e.printStackTrace();
                }
            }
        }
    }

    class WechatReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            // Intents without extras are ignored entirely, whatever their action.
            if (bundle == null) return;
            String action = intent.getAction();
            LogUtil.print("WechatReceiver  action = " + action);

            if ("com.zalvidor.shentu.wechat.pay".equals(action))
                wechatPayResponse(bundle);
            else if ("com.zalvidor.shentu.wechat.auth".equals(action)) {
                LogUtil.print("WechatDelegate wechat_auth");
                wechatAuthLogin(bundle);
            } else if ("com.zalvidor.shentu.wechat.share".equals(action)) {
                LogUtil.print("wechat share :" + bundle.getBoolean("wechat_share"));
                // A false or missing wechat_share value is only logged and reports nothing.
                if (bundle.getBoolean("wechat_share")) {
                    PlatformSDK.onWeChatShare(true);
                }
            }
        }
    }
}
