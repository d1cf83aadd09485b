/*
 * Robolectric tests that open the game screen through Host, with the native game library loaded
 * and YidunService bound, then drive PlatformSDK's static calls. They check three things: what the
 * game prints on System.out, what is logged under given tags, and what the Android shadows record.
 * Each test keeps its screen in game so that closeTheGame can pause, stop and destroy it and reset
 * the static PlatformSDK.useServerBillIn. Printed output is read through Host.gameOutput, which
 * waits for an expected text or, given null, just runs for a short fixed time.
 */
package com.zalvidor.game.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;
import android.os.Build;

import com.shentu.commonlib.event.PayEvent;
import com.zalvidor.Host;
import com.zalvidor.game.common.PayPlatformType;
import com.zalvidor.sdklib.bytedance.ByteDanceDelegate;
import com.zalvidor.shentu.PlatformSDK;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Constructor;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class STGameActivityTest {
    private final Host host = new Host();
    /**
     * Set by each test that opens the screen; it stays null if a test fails before gameScreen
     * returns.
     */
    private ActivityController<STGameActivity> game;

    @After
    public void closeTheGame() {
        // The null check covers a test that threw before any screen was opened.
        if (game != null) {
            game.pause().stop().destroy();
        }
        // PlatformSDK's static state outlives a single test in the same JVM, so the server-bill-in
        // switch turned on in aPaidResultIsReportedByTheClientUnlessTheServerBillsIn is put back
        // here.
        PlatformSDK.useServerBillIn = false;
    }

    /**
     * This is a substring match over every entry under the tag, not an exact comparison of a whole
     * message.
     */
    private boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    @Test
    public void startsWholeWithTheGameLibraryAndTheBoundService() throws Exception {
        // The expected text is what the native game prints in answer to PlatformSDK.onPayResult.
        // Waiting for it shows that the library was loaded and that calls reach it, beyond the
        // activity having started.
        String output = Host.gameOutput("game: onPayResult 1 started", () -> {
            game = host.gameScreen(new Intent().putExtra("jsonData", host.gameData(Host.GAME_LIBRARY))
                    .putExtra("deviceId", "d1").putExtra("isEmulator", true));
            PlatformSDK.onPayResult(1, "started");
        });
        assertNotNull(output);
        STGameActivity activity = game.get();
        assertNotNull(activity.iYiDunService);
        assertTrue(EventBus.getDefault().isRegistered(activity));
        // These values come from the jsonData built by Host.gameData (userInfo "{}", stPoint "5")
        // and from the deviceId extra "d1".
        assertEquals("{}", PlatformSDK.getAccountInfo());
        assertEquals("5", PlatformSDK.getStPoint());
        assertEquals("d1", PlatformSDK.getUUID());
        assertTrue(PlatformSDK.isEmulator());
        // Finds the Wechat receiver and masks its stored registration flags with
        // RECEIVER_NOT_EXPORTED, so it must have been registered as not exported.
        assertTrue(shadowOf(host.app).getRegisteredReceivers().stream().anyMatch(receiver -> receiver.broadcastReceiver
                instanceof STGameActivity.WechatReceiver && (receiver.flags & Context.RECEIVER_NOT_EXPORTED) != 0));
    }

    @Test
    public void answersTheGamesQuestionsAboutTheDevice() throws Exception {
        game = host.gameScreen();
        assertEquals("com.zalvidor.shentu.kuaiwanst", PlatformSDK.getAppPackageName());
        assertEquals(7, PlatformSDK.getAppVersion());
        assertEquals("35", new JSONObject(PlatformSDK.getDeviceData()).getString("sdk"));

        // A level of 40 on a scale of 200 must come back as 40 * 100 / 200 = 20 percent. Because
        // the broadcast is sticky, a later registerReceiver for battery changes still sees it.
        host.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 40)
                .putExtra(BatteryManager.EXTRA_SCALE, 200).putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING));
        Host.idle();
        assertEquals(20, PlatformSDK.getBatteryLevel());
        assertTrue(PlatformSDK.batteryIsCharging());

        ConnectivityManager connectivity = host.app.getSystemService(ConnectivityManager.class);
        // A mobile network comes first and Wi-Fi second, so isWifiConnected is shown to follow the
        // active network type rather than giving a fixed answer.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertFalse(PlatformSDK.isWifiConnected());
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertTrue(PlatformSDK.isWifiConnected());
        // An RSSI of -50 must map to signal level 4.
        shadowOf(host.app.getSystemService(WifiManager.class)).setConnectionInfo(wifiAt(-50));
        assertEquals(4, PlatformSDK.getNetSignalLevel());
        assertEquals(Build.MODEL, PlatformSDK.getDeviceType());

        PlatformSDK.setPasteboardText("copied");
        assertEquals("copied", PlatformSDK.getClipboardText());
        // Writes a real 4x4 PNG into the cache so that saveImageToSystemMedia gets a file it can
        // read. The ".missing" path then checks the false result for a file that does not exist.
        File image = new File(host.app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        assertTrue(PlatformSDK.saveImageToSystemMedia(image.getPath()));
        assertFalse(PlatformSDK.saveImageToSystemMedia(image.getPath() + ".missing"));
        assertTrue(PlatformSDK.joinQQGroup("k1"));
        assertFalse(PlatformSDK.hasPayPlatform(PayPlatformType.WECHAT.value()));
        assertTrue(PlatformSDK.hasPayPlatform(PayPlatformType.ALIPAY.value()));
    }

    @Test
    public void alipayEndsUnpaidAndOtherTypesAnswerNothing() throws Exception {
        game = host.gameScreen();
        // Alipay reaches the game as result 0 with "unpaid".
        assertTrue(Host.gameOutput("game: onPayResult 0 unpaid", () -> PlatformSDK.pay(PayPlatformType.ALIPAY.value(), "order")).length() > 0);
        // With null, gameOutput only waits about 300 ms and idles. The text is then checked for no
        // onPayResult at all, both for WECHAT_MINI and for the unknown type 99.
        String ignored = Host.gameOutput(null, () -> {
            PlatformSDK.pay(PayPlatformType.WECHAT_MINI.value(), "order");
            PlatformSDK.pay(99, "order");
        });
        assertFalse(ignored, ignored.contains("onPayResult"));
    }

    @Test
    public void aPaidResultIsReportedByTheClientUnlessTheServerBillsIn() throws Exception {
        game = host.gameScreen();
        // A successful PayEvent on the EventBus (type 2) reaches the game as result 1 "ok". With
        // server bill-in off, it also logs the client finish-pay report.
        String paid = Host.gameOutput("game: onPayResult 1 ok", () -> EventBus.getDefault().post(new PayEvent(2, true, "ok")));
        assertTrue(paid, logged("STLog", "PlatformSDK umengClientFinishPay client"));
        // Clearing the logs makes the later absence check see only the round with server bill-in
        // on.
        ShadowLog.clear();
        PlatformSDK.setUseServerBillIn(true);
        Host.gameOutput("game: onPayResult 1 ok", () -> EventBus.getDefault().post(new PayEvent(1, true, "ok")));
        // Request code 10001 with resultCode "success" must log a WeChat pay success. No client
        // finish-pay report may follow, since the server now bills in.
        shadowOf(game.get()).callOnActivityResult(10001, Activity.RESULT_OK, new Intent().putExtra("resultCode", "success"));
        assertTrue(logged("STLog", "wechat pay success"));
        assertFalse(logged("STLog", "umengClientFinishPay"));
    }

    @Test
    public void paymentAndRoleEventsGoThroughTheBoundService() {
        game = host.gameScreen();
        // Each call must leave a line under Umeng or HTProtect. The map texts are compared
        // verbatim, so the key order in the logged map is part of the check.
        PlatformSDK.umengStartPay("u1", "o1", "gems", "6");
        // The finish call takes only the source (21); the logged item, amount, orderid and userid
        // must be those of the umengStartPay just before it.
        PlatformSDK.umengClientFinishPay(21);
        PlatformSDK.umengServerFinishPay("u1", "o2", "gems", "6", 30);
        PlatformSDK.umengReg("u1");
        PlatformSDK.umengLogin("u1");
        PlatformSDK.umengCreateRole("u1");
        PlatformSDK.setYidunRoleInfo("r1", "name", "acc", "s1", "{}");
        PlatformSDK.setHTPImpIoctl(3, 4);
        assertTrue(logged("Umeng", "event __submit_payment {item=gems, amount=6, orderid=o1, userid=u1}"));
        assertTrue(logged("Umeng", "event __finish_payment {item=gems, amount=6, orderid=o1, source=21, userid=u1}"));
        assertTrue(logged("Umeng", "orderid=o2, source=30"));
        assertTrue(logged("Umeng", "event __register {userid=u1}"));
        assertTrue(logged("Umeng", "event __login {userid=u1}"));
        assertTrue(logged("Umeng", "event __create_role"));
        assertTrue(logged("HTProtect", "role r1 name acc s1 {}"));
        assertTrue(logged("HTProtect", "ioctl 3 4"));
        // After the calls above, dropHTPData is expected to be set.
        assertTrue(PlatformSDK.dropHTPData);
        // With a ByteDance app id set, a start plus client finish must also report a purchase,
        // with "12.00" logged as 12.
        ByteDanceDelegate.mAppId = "1";
        PlatformSDK.umengStartPay("u1", "o3", "gems", "12.00");
        PlatformSDK.umengClientFinishPay(21);
        assertTrue(logged("STLog", "onEventPurchase(): 12"));
    }

    @Test
    public void heartbeatsReachTheGameOnItsGlThreadAfterOneDroppedRound() throws Exception {
        game = host.gameScreen();
        PlatformSDK.setHTPImpIoctl(5, 6);
        // BangleTimerTask is a private inner class, so it is built by reflection. Its constructor
        // takes the outer instance as a hidden first argument plus one STGameActivity parameter,
        // which is why the activity is passed twice.
        Class<?> taskType = Class.forName(STGameActivity.class.getName() + "$BangleTimerTask");
        Constructor<?> constructor = taskType.getDeclaredConstructor(STGameActivity.class, STGameActivity.class);
        constructor.setAccessible(true);
        Runnable timerTask = (Runnable) constructor.newInstance(game.get(), game.get());
        // The first run must print no heartbeat. The second must print one carrying gamePlayId 5
        // and sceneId 6, as set by setHTPImpIoctl above.
        assertFalse(Host.gameOutput(null, timerTask).contains("onHTPHeartBeat"));
        String beat = Host.gameOutput("game: onHTPHeartBeat", timerTask);
        assertTrue(beat, beat.contains("\"gamePlayId\":5,\"sceneId\":6}"));
    }

    @Test
    public void aDeniedPermissionShowsTheDialogWhoseButtonAsksAgain() {
        STGameActivity activity = (game = host.gameScreen()).get();
        // Code 5 must request nothing, while code 0 must request RECORD_AUDIO.
        PlatformSDK.requestPermission(5);
        assertEquals(null, shadowOf(activity).getLastRequestedPermission());
        PlatformSDK.requestPermission(0);
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        // A denial must show an alert. Its negative button asks again, and that second request is
        // then granted and logged.
        answer(activity, PackageManager.PERMISSION_DENIED);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(host.app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        answer(activity, PackageManager.PERMISSION_GRANTED);
        assertTrue(logged("STLog", "android.permission.RECORD_AUDIO granted: true"));
        // The array starts at null, so the equality check also fails if the callback is never
        // called.
        Boolean[] granted = {null};
        activity.requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, result -> granted[0] = result, false, "");
        answer(activity, PackageManager.PERMISSION_DENIED);
        assertEquals(Boolean.FALSE, granted[0]);
    }

    /**
     * Builds a WifiInfo whose only set field is the given RSSI.
     */
    private static WifiInfo wifiAt(int rssi) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setRssi(rssi);
        return info;
    }

    private void answer(Activity activity, int result) {
        Intent answer = new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, new String[]{Manifest.permission.RECORD_AUDIO})
                .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{result});
        shadowOf(activity).internalCallDispatchActivityResult("@android:requestPermissions:", 1, Activity.RESULT_OK, answer);
    }
}
