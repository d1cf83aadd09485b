/*
 * Serves a bound Android service whose binder passes calls made through the IYidunAidlInterface
 * contract on to YiDunDelegate and to the Umeng, ByteDance, Baidu and OpenInstall delegates. Each
 * bind creates a new YidunBinder, and the binder holds no state of its own. getData reads the text
 * held in YiDunInfoReceiver.receiverInfo and clears it under that class's lock. Payment, role and
 * login calls each report to several delegates in a fixed order.
 */
package com.zalvidor.game.services;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.shentu.commonlib.utils.LogUtil;
import com.zalvidor.game.IYidunAidlInterface;
import com.zalvidor.sdklib.baidu.BaiDuDelegate;
import com.zalvidor.sdklib.bytedance.ByteDanceDelegate;
import com.zalvidor.sdklib.open_install.OpenInstallDelegate;
import com.zalvidor.sdklib.umeng.UmengDelegate;
import com.zalvidor.sdklib.yidun.YiDunDelegate;
import com.zalvidor.sdklib.yidun.YiDunInfoReceiver;

public class YidunService extends Service {
    public YidunService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // A fresh binder per bind is enough because YidunBinder has no fields; all state lives in
        // the delegates and YiDunInfoReceiver.
        return new YidunBinder();
    }

    static class YidunBinder extends IYidunAidlInterface.Stub {
        @Override
        public String getData() {
            // Reading and clearing inside one synchronized block keeps two concurrent getData
            // calls from both returning the same value.
            synchronized (YiDunInfoReceiver.lockObj) {
                // The caller gets "" rather than null when nothing is pending.
                String data = "";
                if (YiDunInfoReceiver.receiverInfo != null) {
                    data = YiDunInfoReceiver.receiverInfo;
                    YiDunInfoReceiver.receiverInfo = null;
                }
                return data;
            }
        }

        @Override
        public void setRoleInfo(String roleId, String roleName, String roleAccount, String roleServer, String gameJson) {
            LogUtil.print("YidunService roleId:"+roleId +" roleName:"+roleName +" roleAccount:"+roleAccount+" roleServer:"+roleServer + " gameJson:"+gameJson);
            YiDunDelegate.newInstance().setRoleInfo(roleId,roleName,roleAccount,roleServer,gameJson);
            // Every setRoleInfo call also reports BaiDuDelegate.onCreateRole, so calling it again
            // for the same role reports it again.
            BaiDuDelegate.onCreateRole();
        }

        @Override
        public void setHTPImpIoctl(int gamePlayId, int sceneId) {
            LogUtil.print("YidunService gamePlayId:"+gamePlayId +" sceneId:"+sceneId);
            YiDunDelegate.newInstance().setHTPImpIoctl(gamePlayId,sceneId);
        }

        @Override
        public void startPay(String orderId, String productName, String productId, String payMoney) {
            UmengDelegate.startPay(orderId, productName, productId, payMoney);
            OpenInstallDelegate.report("startPay");
            ByteDanceDelegate.setPayMoney(payMoney);
            BaiDuDelegate.onPay();
        }

        @Override
        public void finishPay(int paySource) {
            UmengDelegate.finishPay(paySource);
            // The pay source is stored as text before onEventPurchase runs; serverFinishPay keeps
            // the same order.
            ByteDanceDelegate.setPaySource(String.valueOf(paySource));
            ByteDanceDelegate.onEventPurchase();
            OpenInstallDelegate.report("finishPay");
            BaiDuDelegate.onFinishPay();
        }

        @Override
        public void serverFinishPay(String orderId, String productName, String productId, String payMoney, int paySource) {
            UmengDelegate.serverFinishPay(orderId, productName, productId, payMoney, paySource);
            ByteDanceDelegate.setPaySource(String.valueOf(paySource));
            ByteDanceDelegate.onEventPurchase();
            OpenInstallDelegate.report("finishPay");
            BaiDuDelegate.onFinishPay();
        }

        @Override
        public void login(String accountId) {
            UmengDelegate.login(accountId);
            ByteDanceDelegate.setUserUniqueID(accountId);
        }

        @Override
        public void setGuid(long guid) {

        }
    }
}
