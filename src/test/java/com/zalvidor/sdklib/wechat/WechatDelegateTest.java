/*
 * Drives the app's WeChat sign-in, sharing and payment under Robolectric, through host.call,
 * wxShare broadcasts and PlatformSDK's static calls. Requests are read back from the next started
 * activity, which must target com.tencent.mm, and are rebuilt with the open SDK's request classes.
 * Answers go back through wechatAnswers, which packs a response the way the SDK's message channel
 * does and runs WXEntryActivity on it. Started activities are read in order, so each request must
 * be consumed before the next one is checked.
 */
package com.zalvidor.sdklib.wechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;

import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelpay.PayResp;
import com.zalvidor.Host;
import com.zalvidor.game.common.PayPlatformType;
import com.zalvidor.shentu.PlatformSDK;
import com.swiftpass.pay.WftPayActivity;
import com.zalvidor.shentu.kuaiwanst.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class WechatDelegateTest {
    private final Host host = new Host();

    /** What WeChat does with an answer: sends it to the app's callback activity, which then runs. */
    private void wechatAnswers(BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        // The open SDK's handleIntent checks this token before it reads a response, so without it
        // WXEntryActivity would not take the answer.
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = host.app.getPackageName();
        // Answers go to <package>.wxapi.WXEntryActivity, the callback class name the open SDK
        // requires.
        args.targetClassName = host.app.getPackageName() + ".wxapi.WXEntryActivity";
        args.content = "weixin://sendresp";
        args.bundle = bundle;
        MMessageActV2.send(host.app, args);
        // Under Robolectric, send only records the intent; building WXEntryActivity from that
        // intent with setup is what makes the app handle the answer.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(host.app).getNextStartedActivity()).setup();
        Host.idle();
    }

    /**
     * Consumes one started intent, failing unless it targets WeChat's package, and returns its
     * extras so a test can rebuild the request from them.
     */
    private Bundle sentToWechat() {
        Intent sent = shadowOf(host.app).getNextStartedActivity();
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        return sent.getExtras();
    }

    @Test
    public void signsInThroughWechatAndPushesItsAnswerToDart() throws Exception {
        host.mainScreen();
        // Login answers false while WeChat has not been set up with initWechat.
        assertEquals(false, host.call("wechatLogin", null));
        host.call("initWechat", "wx1");
        Host.idle();
        // After init the app still reports WeChat as missing until the package is installed.
        assertEquals(false, host.call("wechatHasInstalled", null));
        host.install("com.tencent.mm");
        assertEquals(true, host.call("wechatHasInstalled", null));
        assertEquals(true, host.call("wechatLogin", null));
        assertEquals("snsapi_userinfo", new SendAuth.Req(sentToWechat()).scope);

        SendAuth.Resp granted = new SendAuth.Resp();
        granted.code = "C1";
        // The two answers go in this order, so pushes[0] is the grant and pushes[1] the denial.
        wechatAnswers(granted);
        SendAuth.Resp denied = new SendAuth.Resp();
        denied.errCode = BaseResp.ErrCode.ERR_AUTH_DENIED;
        wechatAnswers(denied);
        assertEquals("WechatLoginCallBack", host.pushes.get(0).method);
        // The grant keeps the default errCode 0, which is pushed as the string "0" with its code
        // as authCode.
        assertEquals(Map.of("code", "0", "authCode", "C1"), host.pushes.get(0).arguments);
        // The denial's errCode ERR_AUTH_DENIED comes through as the string "-4".
        assertEquals("-4", ((Map<?, ?>) host.pushes.get(1).arguments).get("code"));
    }

    @Test
    public void sharesLinksTextAndImagesToTheSceneGiven() throws Exception {
        host.mainScreen();
        // Common prefix (app id wx1, scene 1); each case appends its type and fields and closes
        // the object, so the text share is {...,"type":1,"text":"hi"}.
        String share = "{\"wxAppId\":\"wx1\",\"sceneType\":1,";
        host.app.sendBroadcast(new Intent("wxShare").putExtra("data", share + "\"type\":1,\"text\":\"hi\"}"));
        Host.idle();
        assertNull("without WeChat nothing is sent", shadowOf(host.app).getNextStartedActivity());

        host.install("com.tencent.mm");
        File image = new File(host.app.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String[] shares = {"\"type\":0,\"url\":\"https://st.example/g\",\"title\":\"t\",\"desc\":\"d\"}",
                "\"type\":1,\"text\":\"hi\"}", "\"type\":2,\"path\":\"" + image.getPath() + "\"}"};
        // objects[i] is the media class expected for shares[i]: type 0 gives a web page, 1 text,
        // and 2 an image.
        String[] objects = {"WXWebpageObject", "WXTextObject", "WXImageObject"};
        for (int i = 0; i < shares.length; i++) {
            host.app.sendBroadcast(new Intent("wxShare").putExtra("data", share + shares[i]));
            Host.idle();
            SendMessageToWX.Req req = new SendMessageToWX.Req(sentToWechat());
            assertEquals(1, req.scene);
            assertTrue(req.message.mediaObject.getClass().getName().endsWith(objects[i]));
            // Only the text share (i == 1) goes without thumbData; the link and image shares must
            // carry it.
            assertEquals(i != 1, req.message.thumbData != null);
        }
    }

    @Test
    public void answersReachTheGame() throws Exception {
        host.gameScreen();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.code = "C2";
        // Each answer kind reaches its own game callback: auth code C2 as onWechatAuthResult 0 C2,
        // a share answer as onWeChatShare true, and a payment answer as onPayResult 0 with its
        // prepayId P1.
        assertTrue(Host.gameOutput("game: onWechatAuthResult 0 C2", () -> wechatAnswers(auth)).length() > 0);
        assertTrue(Host.gameOutput("game: onWeChatShare true", () -> wechatAnswers(new SendMessageToWX.Resp())).length() > 0);
        PayResp pay = new PayResp();
        pay.prepayId = "P1";
        assertTrue(Host.gameOutput("game: onPayResult 0 P1", () -> wechatAnswers(pay)).length() > 0);
    }

    @Test
    public void wechatPaymentsEndUnpaid() throws Exception {
        Activity game = host.gameScreen().get();
        PlatformSDK.pay(PayPlatformType.WECHAT.value(), "order1");
        ShadowActivity.IntentForResult wft = shadowOf(game).getNextStartedActivityForResult();
        assertEquals(WechatDelegate.WFT_PAY_REQUEST, wft.requestCode);
        // Robolectric neither runs a screen started for a result nor returns that result, so the
        // test builds WftPayActivity itself and feeds its result back to the game.
        Activity payScreen = Robolectric.buildActivity(WftPayActivity.class, wft.intent).setup().get();
        shadowOf(game).receiveResult(wft.intent, shadowOf(payScreen).getResultCode(), shadowOf(payScreen).getResultIntent());
        // The cancelled SwiftPass result shows as the log line "wechat not pay" under tag STLog.
        assertTrue(ShadowLog.getLogsForTag("STLog").stream().anyMatch(item -> item.msg.equals("wechat not pay")));
        assertTrue(Host.gameOutput("game: onPayResult 0 unpaid",
                () -> PlatformSDK.pay(PayPlatformType.WECHAT_NOW_PAY_WAP.value(), "order2")).length() > 0);
        host.install("com.tencent.mm");
        assertTrue(PlatformSDK.hasPayPlatform(PayPlatformType.WECHAT.value()));
        PlatformSDK.wxSignIn();
        // _wxapi_command_type is the extra in which the open SDK stores a request's command type;
        // COMMAND_SENDAUTH marks a sign-in.
        assertEquals(ConstantsAPI.COMMAND_SENDAUTH, sentToWechat().getInt("_wxapi_command_type"));
        PlatformSDK.wxShareText(0, "hi");
        assertEquals("hi", new SendMessageToWX.Req(sentToWechat()).message.description);
        PlatformSDK.wxShareWebpage(0, "https://st.example/g", "t", "d");
        // Unlike the link shared by broadcast above, a link shared from the game carries no
        // thumbnail.
        assertNull("no picture for the game's links", new SendMessageToWX.Req(sentToWechat()).message.thumbData);
    }
}
