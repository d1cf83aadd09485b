/*
 * Sends account and payment events to Umeng analytics. Callers set the public appKey and channel
 * fields and call setContext before preInit and init. preInit and init pass the context unchecked,
 * while every event method returns early if context is null or appKey is null or empty. startPay
 * stores the order in static fields, and finishPay later reports completion from them.
 * serverFinishPay takes the same details as arguments and leaves that stored state alone. Register
 * and login sign a profile in, while role creation and the payment events sign it off.
 */
package com.zalvidor.sdklib.umeng;

import android.content.Context;

import com.shentu.commonlib.utils.LogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class UmengDelegate {

    /**
     * A null or empty value turns off preInit, init and all events.
     */
    public static String appKey;
    public static String channel;
    private static Context context;
    /**
     * itemName, userID, orderNo and price are written only by startPay and read only by finishPay.
     * They keep the last order until the next startPay, so calling finishPay twice reports the
     * same order twice.
     */
    public static String itemName;
    public static String userID;
    public static String orderNo;
    public static String price;



    /**
     * Passed straight to the SDK, so it can be called at any time, even with no app key set.
     */
    public static void setProcessEvent(boolean process){
        UMConfigure.setProcessEvent(process);
    }

    public static void setContext(Context c) {
        context = c;
    }

    public static void preInit() {
        if (appKey == null || appKey.isEmpty()) return;
        LogUtil.print("umeng preInit: " + appKey + " channel: " + channel);
        UMConfigure.preInit(context, appKey, channel);
        //AUTO:默认auto模式友盟会自动记录所有fragment
        //切换MANUAL模式之后，需要使用者手动统计所有页面。
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    /**
     * Returns the wlan0 hardware address as colon-separated upper-case hex. It returns "" if that
     * interface has no address, and "02:00:00:00:00:00" if there is no wlan0 or listing interfaces
     * throws.
     */
    private static String getMacFromHardware() {
        try {
            List<NetworkInterface> networkInterfaces = Collections.list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface nif : networkInterfaces) {

                if (nif.getName().equalsIgnoreCase("wlan0")) {
                    byte[] macBytes = nif.getHardwareAddress();
                    if (macBytes == null) {
                        return "";
                    }

                    StringBuilder mac = new StringBuilder();
                    for (byte b : macBytes) {
                        // For a Byte, %02X prints the unsigned value, so -1 becomes "FF" and 10
                        // becomes "0A".
                        mac.append(String.format("%02X:", b));
                    }

                    if (mac.length() > 0) {
                        // Removes the trailing colon left by the loop, turning "0A:FF:" into
                        // "0A:FF".
                        mac.deleteCharAt(mac.length() - 1);
                    }
                    return mac.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    public static void init() {
        if (appKey == null || appKey.isEmpty()) return;
        LogUtil.print("umeng init: " + appKey + " channel: " + channel);
        UMConfigure.init(context, appKey, channel, UMConfigure.DEVICE_TYPE_PHONE, null);
    }

    public static void reg(String userid) {
        if (context == null) return;
        if (appKey == null || appKey.isEmpty()) return;
        LogUtil.print("umeng reg userid = " + userid);
        Map<String, Object> map = new HashMap<>();
        map.put("userid", userid);
        MobclickAgent.onEventObject(context, "__register", map);
        // After the event is sent, the profile is signed in under the same id; login below does
        // the same.
        MobclickAgent.onProfileSignIn(userid);
    }

    public static void login(String userid) {
        if (context == null) return;
        if (appKey == null || appKey.isEmpty()) return;
        LogUtil.print("umeng login user id = " + userid);
        Map<String, Object> map = new HashMap<>();
        map.put("userid", userid);
        MobclickAgent.onEventObject(context, "__login", map);
        MobclickAgent.onProfileSignIn(userid);
    }

    public static void createRole(String userid) {
        if (context == null) return;
        if (appKey == null || appKey.isEmpty()) return;
        LogUtil.print("umeng create userid = " + userid);
        Map<String, Object> map = new HashMap<>();
        map.put("userid", userid);
        MobclickAgent.onEventObject(context, "__create_role", map);
        // Unlike register and login, this signs the profile off after the event.
        MobclickAgent.onProfileSignOff();
    }

    public static void startPay(String userid, String orderID, String item, String amount) {
        if (context == null) return;
        if (appKey == null || appKey.isEmpty()) return;
        LogUtil.print("umeng startPay userid = "+userid);
        LogUtil.print("umeng startPay orderID = "+orderID);
        LogUtil.print("umeng startPay item = "+item);
        LogUtil.print("umeng startPay amount = "+amount);

        // String values here because onEvent takes a String map, while the other events use
        // onEventObject with Object values.
        Map<String, String> map = new HashMap<>();
        map.put("userid", userid);
        map.put("orderid", orderID);
        map.put("item", item);
        map.put("amount", amount);
        MobclickAgent.onEvent(context, "__submit_payment", map);
        // Stored only after the event is sent and only when both checks pass, so finishPay has
        // nothing to report unless this ran.
        userID = userid;
        orderNo = orderID;
        itemName = item;
        price = amount;

        MobclickAgent.onProfileSignOff();
    }

    public static void finishPay(int paySource) {
        // Printed before the checks, so the call shows in the log even when it returns early.
        LogUtil.print("UmengDelegate umeng finishPay");
        if (context == null) return;
        if (appKey == null || appKey.isEmpty()) return;
        // Returns early unless an earlier startPay stored a non-empty user id.
        if (userID == null || userID.isEmpty()) return;
        LogUtil.print("umeng finishPay userID = "+userID+" order id: "+orderNo);

        Map<String, Object> map = new HashMap<>();
        map.put("userid", userID);
        map.put("orderid", orderNo);
        map.put("item", itemName);
        map.put("amount", price);
        // The integer source is boxed into the Object map next to the stored string fields.
        map.put("source", paySource);
        MobclickAgent.onEventObject(context, "__finish_payment", map);
        //用户登出
        MobclickAgent.onProfileSignOff();
    }
    /**
     * Sends the same "__finish_payment" event as finishPay, but from its arguments, without
     * reading or changing the stored order fields.
     */
    public static void serverFinishPay(String userId, String orderId, String item, String amount, int paySource){
        LogUtil.print("UmengDelegate serverFinishPay userId："+userId+" orderId:"+orderId+" itemName:"+item+" price:"+amount+" source:"+paySource);
        if (context == null) return;
        if (appKey == null || appKey.isEmpty()) return;
        if (userId == null || userId.isEmpty()) return;
        LogUtil.print("umeng finishPay userID = "+userId+" order id: "+orderId);

        Map<String, Object> map = new HashMap<>();
        map.put("userid", userId);
        map.put("orderid", orderId);
        map.put("item", item);
        map.put("amount", amount);
        map.put("source", paySource);
        MobclickAgent.onEventObject(context, "__finish_payment", map);
        //用户登出
        MobclickAgent.onProfileSignOff();
    }
}
