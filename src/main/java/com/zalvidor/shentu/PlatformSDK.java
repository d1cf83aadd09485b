/*
 * Bridges the game's native code to the Android-side services it needs: payment, WeChat login and
 * sharing, analytics events, device and network queries, the clipboard and runtime permissions.
 * Java-to-native calls arrive as static methods, and results go back through the three native
 * callbacks and onHTPHeartBeat. All state is static. init stores the Activity and WechatDelegate
 * that most methods dereference, so it must run before them. Public fields such as batteryLevel,
 * accountInfo and deviceId are assigned from outside and only read back here by getters.
 */
package com.zalvidor.shentu;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.shentu.commonlib.utils.CommonUtil;
import com.shentu.commonlib.utils.DeviceUtil;
import com.shentu.commonlib.utils.LogUtil;
import com.shentu.commonlib.utils.NetUtil;
import com.zalvidor.game.activity.PermissionInterface;
import com.zalvidor.game.activity.STGameActivity;
import com.zalvidor.game.common.PayPlatformType;
import com.zalvidor.sdklib.ali.AliPayActivity;
import com.zalvidor.sdklib.bytedance.ByteDanceDelegate;
import com.zalvidor.sdklib.umeng.UmengDelegate;
import com.zalvidor.sdklib.wechat.WechatDelegate;

import org.json.JSONObject;

public class PlatformSDK {
    public static WechatDelegate wechatDelegate;
    /**
     * Indexed by requestPermission, which uses the same index into REQUEST_PERMISSION_TIPS, so the
     * two arrays must stay the same length and order.
     */
    private final static String[] REQUEST_PERMISSIONS = {
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    /**
     * The denial dialog's text for each permission of REQUEST_PERMISSIONS, in the same order.
     */
    private final static String[] REQUEST_PERMISSION_TIPS = {
            "语音聊天需要录音权限，请开启",
            "保存图片需要存储权限，请开启",
    };
    /**
     * Set only by init. getAppVersion checks it for null, and getAppPackageName's catch turns a
     * failure into "". Every other use dereferences it directly.
     */
    private static Activity activity;
    /**
     * Returned as is by getBatteryLevel. This class never assigns it, so it stays 0 until outside
     * code does.
     */
    public static int batteryLevel=0;
    public static boolean batteryCharging=false;
    public static String accountInfo = "";
    public static String stPoint = "";
    public static boolean emulator = false;
    /**
     * Written only through setUseServerBillIn. Nothing in this class reads it.
     */
    public static boolean useServerBillIn = false;
    public static boolean dropBangleData = false;
    /**
     * Switched to true by setYidunRoleInfo and setHTPImpIoctl. Nothing here sets it back to false.
     */
    public static boolean dropHTPData =false;
    /**
     * getUUID returns this value, so it reads "unknown" until something assigns a real id.
     */
    public static String deviceId = "unknown";
    /**
     * Stores the delegate before the activity, and also passes the activity to
     * AliPayActivity.init, so both payment paths are ready once this returns.
     */
    public static void init(Activity activity, WechatDelegate delegate) {
        wechatDelegate = delegate;
        AliPayActivity.init(activity);
        PlatformSDK.activity = activity;
    }

    /**
     * Matches payment against PayPlatformType values in order. A type with no match does nothing,
     * and WECHAT_MINI only logs. Nothing is returned; the outcome is expected back through
     * onPayResult.
     */
    public static void pay(int payment, String productPayInfo) {
        LogUtil.print("pay "+payment+"   "+productPayInfo);
        if(payment == PayPlatformType.WECHAT.value()) {
            LogUtil.print("wx wft h5");
            wechatDelegate.wftPay(productPayInfo, activity);

        }else if(payment == PayPlatformType.ALIPAY.value()) {
            AliPayActivity.pay(productPayInfo);

        }else if(payment == PayPlatformType.WECHAT_MINI.value()) {
            LogUtil.print("wx mini programe");
        } else if(payment == PayPlatformType.WECHAT_NOW_PAY_WAP.value()) {
            LogUtil.print("wx now pay wap");
            wechatDelegate.nowWapPay(productPayInfo, activity);
        }
    }

    public static void wxSignIn() {
        wechatDelegate.signIn();
    }

    public static void wxShareText(int scene, String text) {
        wechatDelegate.shareText(scene, text);
    }

    public static void wxShareCapture(int scene, String imagePath) {
        wechatDelegate.shareCapture(scene, imagePath);
    }

    public static void wxShareWebpage(int scene, String link, String title, String content) {
        wechatDelegate.shareWebpage(scene, link, title, content, 0);
    }

    /**
     * The bodies of these native methods live in the loaded native library. Java code calls them
     * to hand results back to the game.
     */
    public static native void onWechatAuthResult(int result, String code);

    public static native void onWeChatShare(boolean result);

    public static native void onPayResult(int result, String productId);

    /**
     * Only WeChat is checked for an installed client. Any other payment value counts as available.
     */
    public static boolean hasPayPlatform(int payment) {
        if (payment == PayPlatformType.WECHAT.value())
            return wechatDelegate.isWXAppInstalled();
        return true;
    }

    public static boolean saveImageToSystemMedia(String path) {
        return CommonUtil.saveImageToSystemMedia(activity, path);
    }

    /**
     * Any exception, including a null activity, yields an empty string rather than propagating.
     */
    public static String getAppPackageName() {
        try {
            return activity.getApplication().getPackageName();
        } catch (Exception e) {
            return "";
        }
    }

    public static String getUUID() {
        LogUtil.print("PlatformSDK GetUUID");
        return deviceId;
    }

    public static String getMacAddress() {
        return "";
    }

    public static String getDeviceType() {
        return DeviceUtil.getDeviceType();
    }

    public static String getPaySDKList() {
        return "1.2";
    }

    public static boolean isWifiConnected() {
        return (NetUtil.getNetType(activity.getBaseContext()) == NetUtil.NET_WIFI);
    }

    public static int getNetSignalLevel() {
        return DeviceUtil.getNetSignalLevel(activity);
    }

    public static int getBatteryLevel() {
        return batteryLevel;
    }

    public static boolean batteryIsCharging() {
        return batteryCharging;
    }

    public static void setPasteboardText(String text) {
        CommonUtil.setPasteboardText(activity, text);
    }

    public static String getClipboardText() {
        return CommonUtil.getClipboardText(activity);
    }

    /**
     * Appends key unencoded to a percent-encoded QQ deep link. The intent carries only data, so
     * the system picks the handler. If no app handles it, startActivity throws and the method
     * returns false.
     */
    public static boolean joinQQGroup(String key) {
        Intent intent = new Intent();
        String url = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26k%3D" + key;
        intent.setData(Uri.parse(url));
        try {
            activity.startActivity(intent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static String getAccountInfo() {
        LogUtil.print("getAccountInfo:"+accountInfo);
        return accountInfo;
    }

    public static String getStPoint(){
        return stPoint;
    }

    /**
     * Reads this package's own versionCode. Returns 0 when init has not run or the package lookup
     * throws.
     */
    public static int getAppVersion() {
        if (activity == null) {
            return 0;
        }
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            LogUtil.printExceptionInfo(e);
        }
        return 0;
    }

    public static boolean isRestartApp() {
        return false;
    }

    public static void restartApp() {
    }

    public static boolean useTokenLoginFailureIsOpenLoginGUI() {
        return true;
    }

    /**
     * The key "cpu_api" holds Build.CPU_ABI, and "sdk" stores the API level as a string, e.g.
     * "30". A JSONException gives "".
     */
    public static String getDeviceData() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("brand", Build.BRAND);
            jsonObject.put("cpu_api", Build.CPU_ABI);
            jsonObject.put("model", Build.MODEL);
            jsonObject.put("manufacturer", Build.MANUFACTURER);
            jsonObject.put("os", Build.VERSION.RELEASE);
            jsonObject.put("sdk", String.valueOf(Build.VERSION.SDK_INT));

            LogUtil.print(jsonObject.toString());
            return jsonObject.toString();
        } catch (Exception e) {
            return "";
        }
    }


    /**
     * Registration is reported to both UmengDelegate and ByteDanceDelegate.
     */
    public static void umengReg(String userId){
        UmengDelegate.reg(userId);
        ByteDanceDelegate.onEventRegister();
    }

    /**
     * Also makes userId the ByteDance unique user id for later events.
     */
    public static void umengLogin(String userId){
        UmengDelegate.login(userId);
        ByteDanceDelegate.setUserUniqueID(userId);
    }

    public static void umengCreateRole(String userId){
        UmengDelegate.createRole(userId);
    }

    /**
     * Despite the umeng prefix, this and the two FinishPay methods forward only to
     * STGameActivity.iYiDunService. The cast comes before the try, so init must have received an
     * STGameActivity. A null service makes the call a no-op, and service exceptions are logged and
     * swallowed.
     */
    public static void umengStartPay(String productID,String productUnitCount,String productName,String productLocalPrice){
        LogUtil.print("PlatformSDK umengStartPay");
        STGameActivity stGameActivity = (STGameActivity)activity;
        try {
            if(stGameActivity.iYiDunService != null){
                LogUtil.print("yidun service is not null");
                stGameActivity.iYiDunService.startPay(productID,productUnitCount,productName,productLocalPrice);
            }
        } catch (Exception e) {
            LogUtil.print(e.toString());
        }
    }

    public static void umengClientFinishPay(int type){
        LogUtil.print("PlatformSDK umengClientFinishPay client");
        STGameActivity stGameActivity = (STGameActivity)activity;
        try {
            if(stGameActivity.iYiDunService != null){
                LogUtil.print("yidun service is not null");
                stGameActivity.iYiDunService.finishPay(type);
            }
        } catch (Exception e) {
            LogUtil.print(e.toString());
        }
    }

    /**
     * Same forwarding as umengStartPay, plus the payment type.
     */
    public static void umengServerFinishPay(String productID,String productUnitCount,String productName,String productLocalPrice,int type){
        LogUtil.print("PlatformSDK umengServerFinishPay server");
        STGameActivity stGameActivity = (STGameActivity)activity;
        try {
            if(stGameActivity.iYiDunService != null){
                LogUtil.print("yidun service is not null");
                stGameActivity.iYiDunService.serverFinishPay(productID,productUnitCount,productName,productLocalPrice,type);
            }
        } catch (Exception e) {
            LogUtil.print(e.toString());
        }
    }

    public static boolean isEmulator(){
        LogUtil.print("Platform isEmulator : " + emulator);
        return emulator;

    }

    //获取权限
    public static void requestPermission(int permissionIndex) {
        // Only indexes 0 and 1 have entries, so any larger index returns without asking. The
        // request is also skipped when the stored activity is not an STGameActivity.
        if (permissionIndex >= REQUEST_PERMISSIONS.length) {
            return;
        }
        if(activity instanceof STGameActivity){
            STGameActivity stGameActivity = (STGameActivity) activity;
            final String permission = REQUEST_PERMISSIONS[permissionIndex];
            // The grant result is only logged; the game is not told.
            stGameActivity.requestPermission(permission, new PermissionInterface() {
                @Override
                public void requestPermissionResult(boolean granted) {
                    LogUtil.print(permission + " granted: " + granted);
                }
            }, true, REQUEST_PERMISSION_TIPS[permissionIndex]);
        }
    }

    /**
     * dropHTPData becomes true before the service check, so it is set even when iYiDunService is
     * null.
     */
    public static void setYidunRoleInfo(String roleId,String roleName,String roleAccount,String roleServer,String gameJson) {
        LogUtil.print("PlatformSDK setYidunRoleInfo roleId:"+roleId+" roleName:"+roleName+" roleAccount:"+roleAccount+" roleServer:"+roleServer+" gameJson:"+gameJson);
        dropHTPData = true;
        STGameActivity stGameActivity = (STGameActivity)activity;
        try {
            if(stGameActivity.iYiDunService != null){
                LogUtil.print("yidun service is not null");
                stGameActivity.iYiDunService.setRoleInfo(roleId,roleName,roleAccount,roleServer,gameJson);
            }
        } catch (Exception e) {
            LogUtil.print(e.toString());
        }
    }

    /**
     * Same flag-then-forward pattern as setYidunRoleInfo, passing the two ids straight to the
     * service.
     */
    public static void setHTPImpIoctl(int gamePlayId, int sceneId) {
        LogUtil.print("PlatformSDK setHTPImpIoctl gamePlayId:"+gamePlayId+" sceneId:"+sceneId);
        dropHTPData = true;
        STGameActivity stGameActivity = (STGameActivity)activity;
        try {
            if(stGameActivity.iYiDunService != null){
                LogUtil.print("yidun service is not null");
                stGameActivity.iYiDunService.setHTPImpIoctl(gamePlayId,sceneId);
            }
        } catch (Exception e) {
            LogUtil.print(e.toString());
        }
    }

    public static void setUseServerBillIn(boolean b) {
        LogUtil.print("setUseServerBillIn: "+b);
        useServerBillIn = b;
    }

    /**
     * Each byte array is paired with an explicit length, so native code need not trust the array
     * size.
     */
    public static native void onHTPHeartBeat(int ipsLength,byte[] ips,int clientVerLength,byte[] clientVer);
}
