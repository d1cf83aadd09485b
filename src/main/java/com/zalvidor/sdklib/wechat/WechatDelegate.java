/*
 * Wraps the WeChat open SDK and two third-party payment plugins. init must run first: it stores
 * the context and builds the registered IWXAPI that signIn, the share methods and isWXAppInstalled
 * all use, and shareWebpage needs the context to load its thumbnail. Sign-in, share and WeChat pay
 * results do not come back to these methods; they arrive later as bundles, which onAuthResponse
 * and onPayResponse turn into string maps. The IPayNow result is posted straight to EventBus
 * instead.
 */
package com.zalvidor.sdklib.wechat;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.ipaynow.plugin.NowPay;
import com.shentu.commonlib.event.PayEvent;
import com.shentu.commonlib.utils.LogUtil;
import com.swiftpass.pay.WftPay;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * WeChat sign-in, sharing and the WeChat pay channels. WeChat answers through the app's wxapi
 * callback activity, which broadcasts the answer; onAuthResponse and onPayResponse read it.
 */
public class WechatDelegate {
    /**
     * Thumbnail width in pixels; the height follows the image's aspect ratio.
     */
    private static final int THUMB_SIZE = 150;
    /**
     * Request code for the SwiftPass screen, to be matched in onActivityResult.
     */
    public static final int WFT_PAY_REQUEST = 10001;
    private IWXAPI api;
    private Context context;

    public void init(Context context, String appId) {
        this.context = context;
        // The false argument turns off signature checking of WeChat's answers.
        api = WXAPIFactory.createWXAPI(context, appId, false);
        api.registerApp(appId);
    }

    public boolean isWXAppInstalled() {
        return api.isWXAppInstalled();
    }

    public void signIn() {
        SendAuth.Req req = new SendAuth.Req();
        // snsapi_userinfo asks for the user-profile scope; WeChat echoes the state value back in
        // its answer.
        req.scope = "snsapi_userinfo";
        req.state = "st_login";
        api.sendReq(req);
    }

    public void shareText(int scene, String text) {
        WXMediaMessage msg = new WXMediaMessage(new WXTextObject(text));
        msg.description = text;
        send("text", msg, scene);
    }

    public void shareCapture(int scene, String imagePath) {
        Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
        // decodeFile returns null for a missing or unreadable file; in that case the share is
        // dropped and only a log line is written.
        if (bitmap == null) {
            LogUtil.print("wechat share: no image at " + imagePath);
            return;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        // Integer arithmetic keeps the aspect ratio; for example, a 1080 by 1920 image gets a 150
        // by 266 thumbnail, because 150 * 1920 / 1080 rounds down.
        msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE * bitmap.getHeight() / bitmap.getWidth(), true));
        send("img", msg, scene);
    }

    /**
     * thumbId 0 shares the link without a picture.
     */
    public void shareWebpage(int scene, String url, String title, String desc, int thumbId) {
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = url;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = title;
        msg.description = desc;
        if (thumbId != 0) {
            // The thumbnail is decoded from the app's resources through the context stored by
            // init.
            msg.setThumbImage(BitmapFactory.decodeResource(context.getResources(), thumbId));
        }
        send("webpage", msg, scene);
    }

    private void send(String type, WXMediaMessage msg, int scene) {
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The type prefix plus the current time in milliseconds gives each transaction its own id,
        // so sends can be told apart in WeChat's answers.
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }

    /**
     * WeChat pay through SwiftPass; the result comes back to the activity's onActivityResult.
     */
    public void wftPay(String payInfo, Activity activity) {
        // Starts the plugin's pay screen for a result under WFT_PAY_REQUEST.
        WftPay.pay(activity, payInfo, WFT_PAY_REQUEST);
    }

    /**
     * WeChat pay through IPayNow's web page; the result is posted as a PayEvent on channel 2.
     */
    public void nowWapPay(String payInfo, Activity activity) {
        NowPay.pay(activity, payInfo, new NowPay.Callback() {
            @Override
            public void onResult(String respCode, String respMsg) {
                // Any response code other than NowPay.SUCCESS counts as a failure; the message is
                // passed on as given.
                EventBus.getDefault().post(new PayEvent(2, NowPay.SUCCESS.equals(respCode), respMsg));
            }
        });
    }

    /**
     * The error code and the sign-in code of WeChat's auth answer.
     */
    public Map<String, String> onAuthResponse(Bundle bundle) {
        SendAuth.Resp resp = new SendAuth.Resp(bundle);
        Map<String, String> map = new HashMap<>();
        // errCode 0 means success; the code is stored as text so that the map holds only strings.
        map.put("code", String.valueOf(resp.errCode));
        // resp.code is the sign-in code that the server exchanges for a token.
        map.put("auth", resp.code);
        return map;
    }

    /**
     * The error code, the prepay id as receipt, and "1" or "0" for success.
     */
    public Map<String, String> onPayResponse(Bundle bundle) {
        PayResp resp = new PayResp(bundle);
        Map<String, String> map = new HashMap<>();
        map.put("code", String.valueOf(resp.errCode));
        map.put("receipt", resp.prepayId);
        // For example, errCode -2 gives code "-2" and success "0"; only ERR_OK gives "1".
        map.put("success", resp.errCode == BaseResp.ErrCode.ERR_OK ? "1" : "0");
        return map;
    }
}
