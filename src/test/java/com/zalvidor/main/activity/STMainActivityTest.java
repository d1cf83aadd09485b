/*
 * Robolectric tests of the main screen, with Host playing the Dart side. Host.mainScreen captures
 * the Dart executor and records every push, and host.call sends one method on the native channel
 * and waits for the reply. Other tests fire the screen's broadcasts through broadcast(), which
 * idles so the receivers have run. The checks cover reply values, started activities, recorded
 * broadcasts and log lines under given tags.
 */
package com.zalvidor.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.shentu.commonlib.utils.DeviceUtil;
import com.sun.net.httpserver.HttpServer;
import com.zalvidor.Host;
import com.zalvidor.game.activity.STGameActivity;
import com.zalvidor.sdklib.baidu.BaiDuDelegate;
import com.zalvidor.sdklib.open_install.OpenInstallDelegate;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class STMainActivityTest {
    private final Host host = new Host();

    /**
     * This is a substring match over every entry under the tag, not an exact comparison.
     */
    private boolean logged(String tag, String text) {
        return ShadowLog.getLogsForTag(tag).stream().anyMatch(item -> item.msg.contains(text));
    }

    /**
     * Limits the broadcast to this app's own package. Idling the main looper afterwards makes the
     * receivers run before the test asserts.
     */
    private void broadcast(Intent intent) {
        host.app.sendBroadcast(intent.setPackage(host.app.getPackageName()));
        Host.idle();
    }

    /**
     * Creates an empty file under the external files directory; only the file's existence matters
     * to the callers.
     */
    private File file(String name) throws Exception {
        File file = new File(host.app.getExternalFilesDir(null), name);
        new FileOutputStream(file).close();
        return file;
    }

    @Test
    public void startsFlutterAndRegistersItsReceivers() throws Exception {
        ActivityController<STMainActivity> screen = host.mainScreen();
        STMainActivity main = screen.get();
        // The reply must equal the id DeviceUtil computes for the same activity.
        assertEquals(DeviceUtil.getDeviceId(main), host.call("getUuidForDevice", null));
        assertTrue(EventBus.getDefault().isRegistered(main));
        for (String action : new String[]{"jumpToGame", "initUmengOneKeyLogin", "com.zalvidor.shentu.wechat.auth"}) {
            assertTrue(action, shadowOf(host.app).hasReceiverForIntent(new Intent(action)));
        }
        // 1024 is the request code of the phone-state permission request the screen starts with;
        // Host.mainScreen drains the activity that request starts.
        assertEquals(1024, shadowOf(main).getLastRequestedPermission().requestCode);
        screen.pause().stop().destroy();
        assertFalse(EventBus.getDefault().isRegistered(main));
    }

    @Test
    public void answersWhatTheAppCarries() throws Exception {
        host.mainScreen();
        try (InputStream asset = host.app.getAssets().open("st.json")) {
            // The reply must be the st.json asset text, read verbatim as UTF-8.
            assertEquals(new String(asset.readAllBytes(), "UTF-8"), host.call("getSTJsonData", null));
        }
        assertEquals("official", host.call("getHumeChannel", null));
        assertEquals(host.app.getExternalFilesDir(null).toString(), host.call("getExternalStorageDirectory", null));
        assertEquals("", host.call("getGameLoginPwd", "encrypted"));
    }

    /** One test, as FileProvider keeps its roots for the process while Robolectric gives each test new folders. */
    @Test
    public void installsAnApkThatExistsOrThatUpgradeAppDownloads() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress for the
        // URL. The handler serves a 3-byte body.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/st.apk", exchange -> {
            exchange.sendResponseHeaders(200, 3);
            exchange.getResponseBody().write(new byte[]{1, 2, 3});
            exchange.close();
        });
        server.start();
        try {
            host.mainScreen();
            File apk = file("game.apk");
            assertEquals(true, host.call("installApp", apk.getPath()));
            Intent install = shadowOf(host.app).getNextStartedActivity();
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The install URI goes through the app's provider authority, with the external files
            // directory exposed as the external_files root.
            assertEquals(Uri.parse("content://com.zalvidor.shentu.kuaiwanst.provider/external_files/game.apk"), install.getData());
            assertEquals(false, host.call("installApp", apk.getPath() + ".missing"));

            // The download runs off the main thread, so waitFor polls until the install screen
            // starts. The file is named st_<version>_<promoterId>.apk, here st_8_2.apk, and holds
            // the server's 3 bytes.
            broadcast(new Intent("upgradeApp").putExtra("url", "http://127.0.0.1:" + server.getAddress().getPort() + "/st.apk")
                    .putExtra("version", 8).putExtra("promoterId", 2));
            Host.waitFor(() -> shadowOf(host.app).peekNextStartedActivity() != null);
            assertEquals("/external_files/st_8_2.apk", shadowOf(host.app).getNextStartedActivity().getData().getPath());
            assertEquals(3, Files.size(new File(host.app.getExternalFilesDir(null), "st_8_2.apk").toPath()));
        } finally {
            // Stopping in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void scansOnlyFilesThatExist() throws Exception {
        host.mainScreen();
        File image = file("shot.png");
        assertEquals(true, host.call("notifyMediaToScanFiles", image.getPath()));
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, shadowOf(host.app).getBroadcastIntents().get(0).getAction());
        assertEquals(false, host.call("notifyMediaToScanFiles", image.getPath() + ".missing"));
    }

    @Test
    public void opensQQOnlyWhenInstalled() throws Exception {
        host.mainScreen();
        // openQQ answers false until a matching package is installed; here com.tencent.tim is
        // enough.
        assertEquals(false, host.call("openQQ", "mqqwpa://im/chat?uin=1"));
        host.install("com.tencent.tim");
        assertEquals(true, host.call("openQQ", "mqqwpa://im/chat?uin=1"));
        assertEquals("mqqwpa://im/chat?uin=1", shadowOf(host.app).getNextStartedActivity().getDataString());
        assertEquals(true, host.call("joinQQGroup", "key1"));
        // The group key must appear URL-encoded at the end of the data, with "&k=" written as
        // "%26k%3D".
        assertTrue(shadowOf(host.app).getNextStartedActivity().getDataString().endsWith("%26k%3Dkey1"));
    }

    @Test
    public void reportsToTheAnalyticsServicesSetUpAtStart() throws Exception {
        host.mainScreen();
        host.call("initUmeng", null);
        host.call("umengLogin", "u1");
        host.call("umengRegister", "u2");
        broadcast(new Intent("umengReg").putExtra("userId", "u3"));
        // No Umeng key is configured in this test, so init logs a null appKey.
        assertTrue(logged("Umeng", "init appKey=null"));
        assertTrue(logged("Umeng", "event __login {userid=u1}"));
        assertTrue(logged("Umeng", "event __register {userid=u2}"));
        assertTrue(logged("Umeng", "event __register {userid=u3}"));
        assertFalse("no ByteDance id is set", logged("AppLog", "user"));
    }

    @Test
    public void openInstallAnswersOnlyWithAKey() throws Exception {
        host.mainScreen();
        host.call("OpenInstallInit", null);
        host.call("OpenInstallRegister", null);
        // Without a key, the channel is empty and register logs nothing.
        assertEquals("", host.call("getOpenInstallChannel", null));
        assertFalse(logged("OpenInstall", "register"));

        OpenInstallDelegate.setAppKey("key1");
        host.call("OpenInstallInit", null);
        host.call("OpenInstallReport", "pay");
        assertEquals("0*0", host.call("getOpenInstallChannel", null));
        assertTrue(logged("OpenInstall", "init appKey=key1"));
        assertTrue(logged("OpenInstall", "effect point pay 1"));
        // The key is static, so it is cleared for later tests.
        OpenInstallDelegate.setAppKey("");
    }

    @Test
    public void oneKeyLoginsAnswerDart() throws Exception {
        host.mainScreen();
        try {
            // Before initBitLibOneKey, the call must answer with error code "error", which
            // Host.call throws as an AssertionError. The IllegalStateException is not caught by
            // that catch, so an answer would fail the test.
            host.call("bitLibOneKeyLogin", null);
            throw new IllegalStateException("answered without init");
        } catch (AssertionError beforeInit) {
            assertEquals("error", beforeInit.getMessage());
        }
        host.call("initBitLibOneKey", "app1");
        Map<?, ?> login = (Map<?, ?>) host.call("bitLibOneKeyLogin", null);
        assertEquals(-1, login.get("resultCode"));
        assertTrue(login.containsKey("accessCode"));

        host.call("initUmengOneKeyLogin", null);
        // The answer is pushed to Dart asynchronously, as a method named by callbackFunctionName,
        // and the appKey must arrive under "appkey".
        host.call("umengOneKeyLogin", "{\"appKey\":\"ak\",\"secret\":\"s\",\"callbackFunctionName\":\"onOneKey\"}");
        Host.waitFor(() -> !host.pushes.isEmpty());
        assertEquals("onOneKey", host.pushes.get(0).method);
        assertEquals("ak", ((Map<?, ?>) host.pushes.get(0).arguments).get("appkey"));
    }

    @Test
    public void jumpToGameOpensTheGameScreenWithTheEmulatorFlag() {
        // The emulator check must flag this fingerprint, as the isEmulator extra asserted below
        // shows.
        ShadowBuild.setFingerprint("generic/sdk_gphone_x86/generic_x86:11/RSR1/1:userdebug/dev-keys");
        host.mainScreen();
        broadcast(new Intent("jumpToGame").putExtra("jsonData", "{}"));
        Intent game = shadowOf(host.app).getNextStartedActivity();
        // Resolving through the package manager confirms that the started intent targets
        // STGameActivity.
        assertEquals(STGameActivity.class.getName(), host.app.getPackageManager().resolveActivity(game, 0).activityInfo.name);
        assertEquals("{}", game.getStringExtra("jsonData"));
        assertTrue(game.getBooleanExtra("isEmulator", false));
        assertNotNull(game.getStringExtra("deviceId"));
    }

    @Test
    public void baiduHearsOfAGrantedPhonePermission() {
        // Calls BaiDuDelegate.init directly, with no screen opened. The log must carry request
        // code 1024, the permission and its grant result.
        shadowOf(host.app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        BaiDuDelegate.init(host.app, "123|key");
        assertTrue(logged("BaiduAction", "permissions 1024 [android.permission.READ_PHONE_STATE] [" + PackageManager.PERMISSION_GRANTED + "]"));
    }
}
